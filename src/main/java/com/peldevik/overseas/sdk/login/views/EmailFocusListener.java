/*
 * Mirrors an input field's focus onto an icon: the icon is selected while the field has focus and
 * deselected when the field loses it.
 */
package com.peldevik.overseas.sdk.login.views;

import android.view.View;
import android.widget.ImageView;

public class EmailFocusListener implements View.OnFocusChangeListener
{

    ImageView icon;

    public EmailFocusListener(ImageView icon)
    {
        this.icon = icon;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            this.icon.setSelected(true);
        }
        else
        {
            this.icon.setSelected(false);
        }
    }
}
