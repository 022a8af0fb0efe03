/*
 * Keeps, in static fields, the activity that may receive a VK login result and the callback
 * waiting for it. The activity's onCreate, onResume and onDestroy keep currentActivity current,
 * setPendingCallback arms one login, and dispatchActivityResult uses it up. Every change to the
 * fields happens under the class lock.
 */
package com.peldevik.overseas.sdk.login.lifecycle;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;

/**
 * Follows the login activity's life so a VK login result reaches the callback that started it.
 * The activity registered (or last resumed) is the one VK results belong to; VkLoginHelper leaves
 * its callback here before starting a login, and the result hands it to VKSdk.onActivityResult
 * once.
 */
public class LifecycleHelper {

    private static Activity currentActivity = null;
    private static VKCallback<VKAccessToken> pendingCallback = null;

    /**
     * Called from onCreate: a new activity has no VK login waiting.
     */
    public static synchronized void register(Activity activity) {
        currentActivity = activity;
        pendingCallback = null;
    }

    /**
     * Called from onResume: the activity in front gets the results again.
     */
    public static synchronized void resume(Activity activity) {
        // Leaves pendingCallback alone, so a login started before the activity was paused can
        // still finish.
        currentActivity = activity;
    }

    /**
     * Called from onDestroy: forgets the activity and any VK login it was waiting for.
     */
    public static synchronized void unregister(Activity activity) {
        // Only the registered activity clears the state, so destroying an old activity after a new
        // one has registered does not wipe the new one's login.
        if (currentActivity == activity) {
            currentActivity = null;
            pendingCallback = null;
        }
    }

    /**
     * Keeps the callback of the VK login the activity is about to start.
     */
    public static synchronized void setPendingCallback(Activity activity, VKCallback<VKAccessToken> callback) {
        currentActivity = activity;
        pendingCallback = callback;
    }

    /**
     * Hands a VK login result (request code VKSdk.REQUEST_CODE) to the waiting callback. A result
     * for another activity, or with no login waiting, is dropped.
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        VKCallback<VKAccessToken> callback;
        synchronized (LifecycleHelper.class) {
            // This is an identity comparison: another instance of the same activity class counts
            // as a different activity.
            if (activity != currentActivity || pendingCallback == null) {
                return;
            }
            callback = pendingCallback;
            pendingCallback = null;
        }
        // VKSdk is called after leaving the lock, so the callback runs without holding it.
        // requestCode is not checked here and is passed on unchanged.
        VKSdk.onActivityResult(requestCode, resultCode, data, callback);
    }
}
