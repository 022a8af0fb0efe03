/*
 * Click handler for the eye icon that switches the password field between hidden and visible text.
 * The icon's selected state records which mode is active, and its drawable is swapped to match.
 */
package com.peldevik.overseas.sdk.login.views;

import android.text.InputType;
import android.view.View;

import com.peldevik.overseas.sdk.utils.ResUtil;

class PasswordToggleListener implements View.OnClickListener {

    final LoginView view;


    PasswordToggleListener(LoginView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
            // Selected means the text is visible now, so the click hides it again with the eye_off
            // icon; otherwise it reveals the text with eye_on. setInputType replaces the whole
            // type, so TYPE_CLASS_TEXT is repeated in both branches.
            if (view.eyeImage.isSelected()) {
                view.eyeImage.setSelected(false);
                view.eyeImage.setBackgroundResource(ResUtil.getDrawableId(view.activity, "cmge_eye_off"));
                view.passwordEdit
                        .setInputType(InputType.TYPE_CLASS_TEXT
                                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                view.eyeImage.setSelected(true);
                view.eyeImage.setBackgroundResource(ResUtil.getDrawableId(view.activity, "cmge_eye_on"));
                view.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
    }
}
