/*
 * Hosts the account management, customer service and bind e-mail screens in one scroll area, with
 * stack-based back navigation. onCreate reads the starting view and the open-source flag from the
 * intent, and showView clears the stack and pushes the root view for that choice; the two menu
 * buttons switch between roots the same way. Back pops one level and shows the previous view. With
 * nothing left, the activity finishes, first calling showDragonController unless it was opened
 * through startManagementCenter.
 */
package com.peldevik.overseas.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.config.FeatureFlags;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.login.dialog.LoadingDialog;
import com.peldevik.overseas.sdk.login.views.BindEmailView;
import com.peldevik.overseas.sdk.login.views.CustomerServicesView;
import com.peldevik.overseas.sdk.login.views.ManagementCenterView;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.Stack;

public class ManagementCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View ids accepted by showView and the VIEW_ID_KEY extra. Any other value pushes nothing and
     * leaves the menu as it was.
     */
    public static final int VIEW_ACCOUNT = 1;
    public static final int VIEW_SERVICE = 2;
    public static final int VIEW_SETTINGS = 4;
	
	public static final String VIEW_ID_KEY = "mc_view_id";
	public static final String OPEN_SOURCE_KEY = "mc_open_source";
	
	/**
	 * Static and overwritten from OPEN_SOURCE_KEY in each onCreate, defaulting to false when the
	 * extra is absent. onBackPressed reads it on the final exit.
	 */
	public static boolean openedFromButton = false;
	
	private ImageView backButton;
	private LinearLayout titleBar;
	private LinearLayout menuItems;
	private TextView titleDesc;
	private Button accountButton;
	private Button serviceButton;
	private ScrollView contentScroll;
	private LinearLayout logoBar;
	
	/**
	 * Replaced in onCreate by the intent extra, with VIEW_ACCOUNT as the default when the extra is
	 * absent.
	 */
	private int viewId = VIEW_ACCOUNT;
	AsyncTask asyncTask = null;

	Stack viewStack = new Stack();

	private FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

	private LoadingDialog loadingDialog = null;
	
	/**
	 * Opens the account view flagged as opened from the button, so leaving it skips
	 * showDragonController. NEW_TASK lets a non-Activity context start it.
	 */
	public static void startManagementCenter(Context context) {
		Intent intent = new Intent(context, ManagementCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(VIEW_ID_KEY, VIEW_ACCOUNT);
		intent.putExtra(OPEN_SOURCE_KEY, true);
		context.startActivity(intent);
	}
	
	public void onEmptyFlag(boolean msg) {
	}

	@Override
	public void setStepsVisible(int visible, int step) {
	}

	@Override
	public void showLoading() {
		dismissLoading();
		// The loading dialog gets a cancel listener bound to this activity.
		loadingDialog = new LoadingDialog(this, new ManagementCancelListener(this));
		loadingDialog.showLoading();
	}

	@Override
	public void dismissLoading() {
		if ((loadingDialog != null) && (loadingDialog.isShowing())) {
			loadingDialog.hideLoading();
		}
		loadingDialog = null;
	}

	@Override
	public void showMessage(final String errorMsg) {
		runOnUiThread(new ManagementToastRunnable(this, errorMsg));
	}

	@Override
	public void setLogoVisible(int visible) {
		if (logoBar != null) {
			if (FeatureFlags.logoFlag == 0) {
				logoBar.setVisibility(View.GONE);
			} else {
				logoBar.setVisibility(visible);
			}
		}
	}

	@Override
	public void setTitleBarVisible(boolean visible) {
		if (visible) {
			if (titleBar != null) {
				titleBar.setVisibility(View.VISIBLE);
			}
		} else if (titleBar != null) {
			titleBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void setMenuSelection(int visible, int view) {
		// Only VIEW_ACCOUNT and VIEW_SERVICE change the selection; VIEW_SETTINGS passes
		// VIEW_ACCOUNT instead.
		menuItems.setVisibility(visible);
		if (view == VIEW_ACCOUNT) {
			accountButton.setSelected(true);
			serviceButton.setSelected(false);
		} else if (view == VIEW_SERVICE) {
			accountButton.setSelected(false);
			serviceButton.setSelected(true);
		} 
	}

	@Override
	public void setTitleDesc(int visible, String content) {
		titleDesc.setVisibility(visible);
		if (content != null) {
			titleDesc.setText(content);
		}
	}

	@Override
	public synchronized void pushView(BaseLoginView v) {
		viewStack.push(v);
		updateContent(v);
	}

	@Override
	public void popView() {
		if (viewStack.size() > 0) {
			viewStack.pop();
		}
	}

	@Override
	public void goBack() {
		onBackPressed();
	}

	@Override
	public void setStep1Text(String text) {
	} 
	
	@Override
	public void setStep2Text(String text) {
	} 
	
	/**
	 * Each case clears the stack first, so switching menus drops the back history. For example,
	 * VIEW_SETTINGS leaves two views: one back press returns to the account view and a second
	 * leaves the activity.
	 */
	public void showView(int viewId) {
		this.viewId = viewId;
		switch(viewId) {
		case VIEW_ACCOUNT:
			viewStack.clear();
			pushView(new ManagementCenterView(this));
			setMenuSelection(View.VISIBLE, VIEW_ACCOUNT);
			break;
		case VIEW_SERVICE:
			viewStack.clear();
			pushView(new CustomerServicesView(this, false));
			setMenuSelection(View.VISIBLE, VIEW_SERVICE);
			break;
		case VIEW_SETTINGS:
			// Open the bind e-mail view on top of the account view
			viewStack.clear();
			pushView(new ManagementCenterView(this));
			pushView(new BindEmailView(this));
			setMenuSelection(View.VISIBLE, VIEW_ACCOUNT);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Must run after setContentView, since the lookups search the current layout. It ends by
	 * showing the view chosen in onCreate.
	 */
	public void initViews() {
		logoBar = ((LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_logo_bar")));
		if (FeatureFlags.logoFlag == 0) {
			logoBar.setVisibility(View.GONE);
		} else {
			logoBar.setVisibility(View.VISIBLE);
		}
		
		titleBar = ((LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_title_bar")));
		titleDesc = ((TextView) findViewById(ResUtil.getId(getBaseContext(), "cmge_title_desc")));

		menuItems = ((LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_items")));
		accountButton = ((Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_acct")));
		accountButton.setOnClickListener(this);
		serviceButton = ((Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_menu_serv")));
		serviceButton.setOnClickListener(this);

		backButton = ((ImageView) findViewById(ResUtil.getId(getBaseContext(), "cmge_back")));
		backButton.setOnClickListener(this);
		
		contentScroll = ((ScrollView) findViewById(ResUtil.getId(getBaseContext(), "cmge_m_content")));
		
		showView(viewId);
	}
	
	@Override
	public void onBackPressed() {
		synchronized (this) {
			// Pops first, so the view below the current one is the one shown next.
			popView();
			if (viewStack.size() > 0) {
				updateContent((View) viewStack.peek());
			} else {
				// Reached only when the stack is empty, which is the final exit from the activity.
				if(openedFromButton == false) {
					CmgeSdkManager.getInstance().showDragonController(this.getBaseContext(), 300, 300);
				}
				// With the stack empty, the default back handling finishes the activity.
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int rId = v.getId();
		if (rId == ResUtil.getId(getBaseContext(), "cmge_back")) {
			onBackPressed();
		} else if (rId == ResUtil.getId(getBaseContext(), "cmge_menu_acct")) {
			showView(VIEW_ACCOUNT);
		} else if (rId == ResUtil.getId(getBaseContext(), "cmge_menu_serv")) {
			showView(VIEW_SERVICE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the soft keyboard hidden when the activity opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_management_center_activity"));
		// The intent is read before initViews because showView uses viewId.
		if(getIntent() != null) {
			viewId = getIntent().getIntExtra(VIEW_ID_KEY, VIEW_ACCOUNT);
			openedFromButton = getIntent().getBooleanExtra(OPEN_SOURCE_KEY, false);
            com.peldevik.overseas.sdk.common.util.Logger.log("ManagementCenterActivity Opened with viewid=" + viewId + " isOpenedFromButton=" + openedFromButton);
		}
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces the scroll view's child and leaves the background unchanged.
	 */
	public void updateContent(View newContent) {
		contentScroll.removeAllViews();
		contentScroll.addView(newContent, contentLayoutParams);
	}
}
