package com.peldevik.overseas.sdk.login.views;

import android.view.MotionEvent;
import android.view.View;

import com.peldevik.overseas.sdk.login.ManagementCenterActivity;

class ManagementCenterTouchListener implements View.OnTouchListener {
    final ManagementCenterView panel;

    ManagementCenterTouchListener(ManagementCenterView panel) {
        this.panel = panel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A press tints highlightView and passes false to onEmptyFlag, a release or a cancelled
        // gesture clears it. Returning false lets the touch reach other listeners.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((ManagementCenterActivity) this.panel.activity).onEmptyFlag(false);
            this.panel.highlightView.setBackgroundColor(-658195);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            ((ManagementCenterActivity) this.panel.activity).onEmptyFlag(true);
            this.panel.highlightView.setBackgroundColor(0);
        }
        return false;
    }

}
