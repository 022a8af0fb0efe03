/*
 * Holds one custom permission name as a constant that code can reference.
 */
package com.telteto.ggplay.zhsjcb;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.demoapp.fcmpush.permission.C2D_MESSAGE";
  }
}
