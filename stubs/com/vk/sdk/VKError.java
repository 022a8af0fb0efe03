/*
 * Stand-in for the VK Android SDK (not rebuilt here). It signs in only the user id a test or run
 * sets in VKSdk.signedInUserId.
 */
package com.vk.sdk;

public final class VKError {
    public static final int VK_CANCELED = -102;
    public static final int VK_REQUEST_NOT_PREPARED = -1;

    public final int errorCode;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }
}
