/*
 * Base for SDK screens that draw their own title bar. Views are found by resource name through
 * ResUtil, and each setter skips its view when the layout lacks it. Subclasses supply the title
 * bar visibility, steps, logo and menu; setTitleBar combines their setTitleBarVisible with
 * ViewController's setTitleDesc, which subclasses may override.
 */
package com.peldevik.overseas.sdk.common.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * An activity that shows BaseLoginView pages under a title bar (cmge_title_bar with the back
 * button cmge_back, the text cmge_title_desc and the image cmge_title_img).
 */
public abstract class BaseActivity extends Activity implements ViewController {

	public abstract void setStepsVisible(int visible, int step);

	public abstract void setLogoVisible(int visible);

	public abstract void setTitleBarVisible(boolean visible);

	public abstract void setMenuSelection(int visible, int view);

	public abstract void popView();

	public abstract void setStep1Text(String text);

	public abstract void setStep2Text(String text);

	/**
	 * Returns null when the current layout has no view with this name.
	 */
	private View titleView(String name) {
		return findViewById(ResUtil.getId(this, name));
	}

	@Override
	public void setBackButtonVisibility(int visibility) {
		View back = titleView("cmge_back");
		if (back != null) {
			back.setVisibility(visibility);
		}
	}

	@Override
	public void setBackEnabled(boolean enabled) {
		// Disabling leaves the button visible but makes it ignore taps.
		View back = titleView("cmge_back");
		if (back != null) {
			back.setEnabled(enabled);
		}
	}

	public void setTitleBarEnabled(boolean enabled) {
		View titleBar = titleView("cmge_title_bar");
		if (titleBar != null) {
			titleBar.setEnabled(enabled);
		}
	}

	/**
	 * Shows or hides the title image; an image number above 0 picks drawable cmge_title_img_N.
	 */
	@Override
	public void setTitleImage(int visibility, int image) {
		// The view must be an ImageView, or the cast fails.
		ImageView titleImage = (ImageView) titleView("cmge_title_img");
		if (titleImage != null) {
			titleImage.setVisibility(visibility);
			// With 0 or less, only the visibility changes and the current drawable stays.
			if (image > 0) {
				titleImage.setImageResource(ResUtil.getDrawableId(this, "cmge_title_img_" + image));
			}
		}
	}

	/**
	 * Shows or hides the title bar together with its text.
	 */
	public void setTitleBar(int visibility, String title) {
		// Any visibility other than VISIBLE, INVISIBLE included, hides the whole bar.
		setTitleBarVisible(visibility == View.VISIBLE);
		setTitleDesc(visibility, title);
	}
}
