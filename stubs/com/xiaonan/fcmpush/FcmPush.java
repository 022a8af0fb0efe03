/*
 * Stand-in for the Xiaonan FCM push SDK (not rebuilt here). It signs in no user and registers
 * with no server: the push token is made once per process.
 */
package com.xiaonan.fcmpush;

import java.util.UUID;

public final class FcmPush {
    private static final String TOKEN = "stub-fcm-" + UUID.randomUUID();

    private FcmPush() {
    }

    public static String getToken() {
        return TOKEN;
    }
}
