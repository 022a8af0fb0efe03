/*
 * Applies one visibility to the support lines of the start view when run.
 */
package com.peldevik.overseas.sdk.login;

/**
 * Shows or hides the support part of the start view (hotline and e-mail lines). It is hidden while
 * the spinner runs and shown once loading stops without a login view (offline or init failed), so
 * the user can reach support. Views that do not exist yet are skipped.
 */
class SupportContactsVisibilityRunnable implements Runnable {

    final LoginActivity activity;
    final int visibility;

    SupportContactsVisibilityRunnable(LoginActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (activity.phoneText != null) {
            activity.phoneText.setVisibility(visibility);
        }
        if (activity.emailText != null) {
            activity.emailText.setVisibility(visibility);
        }
    }
}
