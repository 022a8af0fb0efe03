/*
 * Stand-in for the VK Android SDK (not rebuilt here). It signs in only the user id a test or run
 * sets in VKSdk.signedInUserId.
 */
package com.vk.sdk;

public final class VKAccessToken {
    public final String userId;

    VKAccessToken(String userId) {
        this.userId = userId;
    }
}
