/*
 * Stand-in for the VK Android SDK (not rebuilt here). It signs in only the user id a test or run
 * sets in VKSdk.signedInUserId.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public final class VKSdk {
    /** Request code of the login activity; its result goes to onActivityResult. */
    public static final int REQUEST_CODE = 61992;

    /** Test/run hook: the user a RESULT_OK login signs in; null makes every login fail. */
    public static String signedInUserId;

    private VKSdk() {
    }

    public static void login(Activity activity, String... scopes) {
        // The scopes are ignored, unlike the VK SDK, which asks the user to grant them.
        activity.startActivityForResult(new Intent("com.vk.stub.LOGIN"), REQUEST_CODE);
    }

    /**
     * For REQUEST_CODE: RESULT_OK with signedInUserId set signs that user in, RESULT_CANCELED is
     * VK_CANCELED, anything else VK_REQUEST_NOT_PREPARED. Other request codes are not VK's.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,
            VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        String userId = signedInUserId;
        if (resultCode == Activity.RESULT_OK && userId != null) {
            callback.onResult(new VKAccessToken(userId));
        } else {
            callback.onError(new VKError(resultCode == Activity.RESULT_CANCELED
                    ? VKError.VK_CANCELED : VKError.VK_REQUEST_NOT_PREPARED));
        }
        return true;
    }
}
