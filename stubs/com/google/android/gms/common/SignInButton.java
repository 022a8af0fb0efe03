/*
 * Stand-in for Google Play services sign-in (Google+ API, not rebuilt here). It signs in only the
 * person id a test or run sets in GoogleApiClient.signedInPersonId.
 */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SignInButton extends FrameLayout {
    public static final int SIZE_ICON_ONLY = 2;

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        // Adds no child view, so nothing is drawn, unlike the Play services button.
        super(context, attrs);
    }

    /** The stand-in draws no Google artwork, so the size changes nothing. */
    public void setSize(int buttonSize) {
    }
}
