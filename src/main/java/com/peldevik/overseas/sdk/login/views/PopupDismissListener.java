/*
 * Restores the down-arrow drawable on the login view's arrow image whenever the popup it is
 * registered on closes, so the arrow matches the popup's state.
 */
package com.peldevik.overseas.sdk.login.views;

import android.widget.PopupWindow;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Turns the drop-down arrow back down when the saved-accounts popup closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    final LoginView view;

    PopupDismissListener(LoginView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.arrowImage.setBackgroundResource(ResUtil.getDrawableId(view.activity, "cmge_arrow_down"));
    }
}
