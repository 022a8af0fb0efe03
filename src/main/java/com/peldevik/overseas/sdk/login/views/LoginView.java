/*
 * Login screen of the SDK. It builds the account/password form, the one-key button and the
 * optional VK, Facebook and Google buttons, and routes clicks to sub-views or to login requests.
 * Credentials pass through static fields: performLogin fills username and password (or copies
 * thirdPartyUserId, set by the third-party callbacks) and starts LoginTask, which reads them on a
 * worker thread. setViewContents switches between a one-key layout and an account layout; the
 * screen starts in the account layout when AccountStore has a saved account. The saved-account
 * dropdown is rebuilt on every open, and attaching and detaching apply and undo the window, theme
 * and title-bar settings.
 */
package com.peldevik.overseas.sdk.login.views;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.config.AppSignature;
import com.peldevik.overseas.sdk.common.config.FeatureFlags;
import com.peldevik.overseas.sdk.common.session.AccountInfo;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.common.util.NetworkUtil;
import com.peldevik.overseas.sdk.common.util.ScreenUtil;
import com.peldevik.overseas.sdk.common.util.UiBackgroundTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.api.AccountStore;
import com.peldevik.overseas.sdk.login.api.InputValidator;
import com.peldevik.overseas.sdk.login.api.AccountDbHelper;
import com.peldevik.overseas.sdk.login.facebook.FacebookLoginHelper;
import com.peldevik.overseas.sdk.login.google.GoogleLoginHelper;
import com.peldevik.overseas.sdk.login.vk.VkLoginHelper;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;

/**
 * Button clicks arrive through onClick, which the BaseLoginView type must provide since
 * setOnClickListener(this) compiles; this class adds the item-click handler for the account
 * dropdown.
 */
public class LoginView extends BaseLoginView implements AdapterView.OnItemClickListener {

    private PopupWindow accountPopup = null;
    private ListView accountListView = null;
    /**
     * Created on the first dropdown open and then reused, refreshed with updateData.
     */
    AccountAdapter accountAdapter = null;

    EditText passwordEdit;
    EditText usernameEdit;

    private boolean dialogMode = false;

    private RelativeLayout accountDropdownContainer;

    /**
     * Rows shown in the dropdown. onItemClick indexes this list by position, so it must stay the
     * same list, in the same order, that the adapter was given.
     */
    ArrayList accountList = new ArrayList();
    /**
     * storedAccounts holds database rows and savedAccounts holds AccountStore records; both are
     * only used while accountList is rebuilt.
     */
    ArrayList storedAccounts = new ArrayList();
    ArrayList savedAccounts = new ArrayList();

    RelativeLayout passwordLayout;
    RelativeLayout userInfoLayout;
    private ImageView logoImage;
    private ImageView passwordImage;
    private Button oneKeyButton;
    /**
     * Set and shown only when a Google app id is configured; otherwise it stays null.
     */
    SignInButton googleSignInButton;
    private Button vkButton;
    private Button registerButton;
    private Button submitButton;
    private TextView contactText;
    private TextView findPasswordText;
    private TextView modifyPasswordText;
    private TextView protocolText;
    private ImageView userImage;
    ImageView eyeImage;
    ImageView arrowImage;
    private TextView tipText;
    RelativeLayout thirdPartyLayout;
    private View thirdSpaceView = null;
    /**
     * Set only when a Facebook app id is configured; cancelRequests and ThirdPartyLoginCallback
     * toggle its enabled state.
     */
    public LoginButton facebookButton = null;
    private GoogleLoginHelper googleLoginHelper;
    private VkLoginHelper vkLoginHelper = null;
    public FacebookLoginHelper facebookHelper;
    private CheckBox rememberCheckBox;
    private LinearLayout termsLayout;
    /**
     * Measured from the username row on every dropdown open, but the popup keeps the width it had
     * when it was first created.
     */
    private int popupWidth;
    BaseActivity activity;
    LayoutInflater inflater;
    AccountDbHelper accountDb;
    /**
     * The last started requests are kept so cancelRequests can flag them.
     */
    AsyncRequestTask loginTask;
    AsyncRequestTask oneKeyTask;
    UiBackgroundTask autoLoginTask;
    /**
     * Read once at construction. It decides the first layout and fills in the two fields.
     */
    private AccountInfo cachedAccount;
    public static volatile boolean busy = false;
    /**
     * These three statics are shared with LoginTask and the third-party callbacks; performLogin
     * writes username and password right before it starts the task.
     */
    public static String thirdPartyUserId = "";
    public static String username = "";
    public static String password = "";
    private static int loginMode = 1;

    public LoginView(final BaseActivity activity, boolean isDialog) {
        super(activity, ResUtil.getLayoutId(activity, "cmge_login_view"));
        this.activity = activity;
        this.dialogMode = isDialog;
        inflater = LayoutInflater.from(this.getContext());
        accountDb = AccountDbHelper.getInstance(this.getContext());

        // check account of local
        cachedAccount = AccountStore.getSavedAccount(activity);

        // An exception during view setup is printed and not rethrown, so the constructor always
        // returns.
        try {
            initViews();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // validates the input for the given mode and starts a login request
    void performLogin(int mode) {
        // Mode 1 reads the form. The username must pass the username-or-email check and the
        // password the password check; a failure shows the validator's message and stops.
        if (mode == 1) {
            username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();

            String result = InputValidator.validateUsernameOrEmail(username,
                    this.getContext());
            if (!result.equals(InputValidator.RESULT_OK)) {

                activity.showMessage(result);

                return;
            }

            result = InputValidator.validatePassword(password,
                    this.getContext());
            if (!result.equals(InputValidator.RESULT_OK)) {

                activity.showMessage(result);

                return;
            }

        } else if (mode == AppSignature.FACEBOOK_LOGIN || mode == AppSignature.GOOGLE_LOGIN
                || mode == VkLoginCallback.VK_LOGIN) {

            // Third-party modes log in with the provider user id alone and an empty password.
            username = thirdPartyUserId;
            password = "";

        } else {
            // Any other mode returns without a message or a request.
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(this.getContext())) {
            activity.showMessage(MessageUtil.getString(this.getContext(),
                    ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));

            return;
        } else {

            // The number of database accounts is stored in SdkPrefs before each request.
            SdkPrefs.savedAccountCount = accountDb.queryAccounts().size();
            loginTask = new LoginTask(this, mode);
            loginTask.execute();

            // Loading is shown after execute, and LoginTask.handleLoginResponse dismisses it.
            activity.showLoading();
        }
    }

    private void initViews() {
        // The title bar stays disabled until onAttachedToWindow applies the feature flags.
        activity.setTitleBarEnabled(false);

        logoImage = (ImageView) findViewById(ResUtil.getId(activity,
                "cmge_login_logo_img"));
        logoImage.setOnClickListener(new HelpLinkListener(this));

        userImage = (ImageView) findViewById(ResUtil.getId(activity,
                "cmge_login_user_img"));
        usernameEdit = (EditText) findViewById(ResUtil.getId(activity,
                "cmge_login_username_et"));
        usernameEdit.setOnFocusChangeListener(new EmailFocusListener(userImage));

        passwordImage = (ImageView) findViewById(ResUtil.getId(activity,
                "cmge_login_pass_img"));
        passwordEdit = (EditText) findViewById(ResUtil.getId(activity,
                "cmge_login_password_et"));
        passwordEdit.setOnFocusChangeListener(new EmailFocusListener(passwordImage));

        eyeImage = (ImageView) findViewById(ResUtil.getId(activity,
                "cmge_login_eye_img"));
        // The eye starts unselected with the off icon, which matches a hidden password;
        // PasswordToggleListener always flips both together.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_eye_off"));
        eyeImage.setOnClickListener(new PasswordToggleListener(this));
        userInfoLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,
                "cmge_login_user_info_layout"));
        submitButton = (Button) findViewById(ResUtil.getId(activity,
                "cmge_login_submit_bt"));
        // Several views share this object's onClick, which tells them apart by resource id.
        submitButton.setOnClickListener(this);

        registerButton = (Button) findViewById(ResUtil.getId(activity,
                "cmge_register_btn"));
        registerButton.setOnClickListener(this);

        modifyPasswordText = (TextView) findViewById(ResUtil.getId(activity,
                "cmge_modify_password_tv"));
        modifyPasswordText.setOnClickListener(this);

        findPasswordText = (TextView) findViewById(ResUtil.getId(activity,
                "cmge_find_password_tv"));
        findPasswordText.setOnClickListener(this);

        contactText = (TextView) findViewById(ResUtil.getId(activity,
                "cmge_login_contact_tv"));
        contactText.setOnClickListener(this);

        thirdPartyLayout = (RelativeLayout) findViewById(ResUtil.getId(
                activity, "cmge_login_thirdparty_layout"));

        oneKeyButton = (Button) findViewById(ResUtil.getId(activity,
                "cmge_onekey_bt"));
        oneKeyButton.setOnClickListener(this);

        arrowImage = (ImageView) findViewById(ResUtil.getId(activity,
                "cmge_login_down"));

        thirdSpaceView = findViewById(ResUtil.getId(activity,
                "cmge_button_third_space_view"));

        accountDropdownContainer = (RelativeLayout) findViewById(ResUtil.getId(
                activity, "cmge_login_down_container"));
        accountDropdownContainer.setOnClickListener(this);

        passwordLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,
                "cmge_login_passm_layout"));

        termsLayout = (LinearLayout) findViewById(ResUtil.getId(activity,
                "cmge_reg_terms_layout"));

        String protocolValue = SdkPrefs.getTermsUrl(activity);
        // The terms row is shown only when SdkPrefs holds a non-empty terms URL.
        if(protocolValue != null && !"".equals(protocolValue)){
            termsLayout.setVisibility(View.VISIBLE);
        }else{
            termsLayout.setVisibility(View.GONE);
        }

        vkButton = (Button) findViewById(ResUtil.getId(activity,
                "cmge_vk_btn"));
        vkButton.setOnClickListener(this);

        // The VK button and helper exist only when a VK app id is set; onClick checks
        // vkLoginHelper for null before it uses it.
        if (AppSignature.vkAppId != null
                && !"".equals(AppSignature.vkAppId)) {
            vkButton.setVisibility(View.VISIBLE);

            vkLoginHelper = new VkLoginHelper((LoginActivity) activity);

        } else {
            vkButton.setVisibility(View.GONE);
        }

        if (AppSignature.facebookAppId != null
                && !"".equals(AppSignature.facebookAppId)) {
            // The Facebook SDK is initialized before the LoginButton and its helper are set up.
            FacebookSdk.sdkInitialize(activity.getApplicationContext());

            facebookButton = (LoginButton) findViewById(ResUtil.getId(activity,
                    "cmge_facebook_btn"));
            facebookButton.setReadPermissions("user_friends", "user_status",
                    "public_profile");

            facebookButton.setVisibility(View.VISIBLE);

            // The helper reports the user id through ThirdPartyLoginCallback, which starts a
            // Facebook-mode login.
            facebookHelper = new FacebookLoginHelper(this.getContext(),
                    activity, activity, facebookButton,
                    new ThirdPartyLoginCallback(this));
            ((LoginActivity) activity).registerFacebookHelper(facebookHelper);

            // FocusTouchListener logs out of Facebook on every press of this button.
            facebookButton.setOnTouchListener(new FocusTouchListener(this));
        }

        if (AppSignature.googleSignInAppId != null
                && !"".equals(AppSignature.googleSignInAppId)) {

            googleSignInButton = (SignInButton) findViewById(ResUtil.getId(
                    activity, "cmge_g_sign_in_button"));
            googleSignInButton.setVisibility(View.VISIBLE);

            googleSignInButton.setOnClickListener(this);
            googleSignInButton.setSize(SignInButton.SIZE_ICON_ONLY);

            // Sign-in results come back through GoogleLoginCallback, which calls performLogin with
            // GOOGLE_LOGIN.
            googleLoginHelper = new GoogleLoginHelper(activity,
                    new GoogleLoginCallback(this));
            ((LoginActivity) activity).registerGoogleHelper(googleLoginHelper);
        }

        protocolText = (TextView) findViewById(ResUtil.getId(activity,
                "cmge_reg_txt_protocal"));
        protocolText.setOnClickListener(this);
        // protocol bottom line
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // A saved account fills both fields and opens the account layout; without one, the one-key
        // layout is shown.
        if (cachedAccount != null) {
            usernameEdit.setText(cachedAccount.userName);
            passwordEdit.setText(cachedAccount.password);
            setViewContents(true);

        } else {
            setViewContents(false);
        }
    }

    // starts a one-key login request
    private void oneKeyLogin() {

        // Without a network only a message is shown and no task is started.
        if (!NetworkUtil.isNetworkAvailable(this.getContext())) {
            activity.showMessage(MessageUtil.getString(this.getContext(),
                    ResUtil.getStringId(activity, "cmge_no_netwrok_connected")));

            return;
        } else {

            oneKeyTask = new OneKeyLoginTask(this);
            oneKeyTask.execute();

            activity.showLoading();
        }
    }

    /**
     * Rebuilds the dropdown rows and prepares the popup but never shows it; onClick then decides
     * whether to show or dismiss it.
     */
    private void showAccountPopup() {
        View account = findViewById(ResUtil.getId(
                activity, "cmge_login_user_layout"));
        // getWidth gives 0 if the row has not been laid out yet.
        popupWidth = account.getWidth();

        accountList.clear();

        // AccountStore records take priority; the database is read only when AccountStore returns
        // none.
        savedAccounts = AccountStore.readAccounts(this.getContext(), true);
        if (savedAccounts.size() > 0) {
            accountDropdownContainer.setClickable(true);
            // Records are added last to first. With 3 records, indices 2, 1, 0 fill rows 0, 1, 2,
            // so the last stored record is on top.
            for (int i = savedAccounts.size() - 1; i >= 0; i--) {
                com.peldevik.overseas.sdk.login.api.SavedAccount savedAccount = (com.peldevik.overseas.sdk.login.api.SavedAccount) savedAccounts
                        .get(i);
                accountList.add(new AccountInfo(savedAccount.username,
                        savedAccount.password, 1));
            }
        } else {
            storedAccounts = accountDb.queryAccounts();
            if (storedAccounts.size() > 0) {
                accountDropdownContainer.setClickable(true);
                // Database rows keep the order the query returns them in.
                for (int i = 0; i < storedAccounts.size(); i++) {
                    com.peldevik.overseas.sdk.login.api.AccountEntity storedAccount = (com.peldevik.overseas.sdk.login.api.AccountEntity) storedAccounts
                            .get(i);
                    accountList.add(new AccountInfo(storedAccount.userName,
                            storedAccount.password, 1));
                }
            } else {
                // With no accounts at all, the arrow container stops taking clicks.
                accountDropdownContainer.setClickable(false);
            }
        }

        if (accountAdapter == null) {
            accountAdapter = new AccountAdapter(this, accountList);
        } else {
            accountAdapter.updateData(accountList);
        }

        if (accountListView == null) {
            accountListView = new ListView(activity);
        }

        accountListView.setDivider(this.getResources().getDrawable(
                ResUtil.getDrawableId(activity, "cmge_img_line")));
        accountListView.setCacheColorHint(0xffefeee8);
        accountListView.setOnItemClickListener(this);
        accountListView.setAdapter(accountAdapter);

        // The popup is created only once; later opens reuse it with the list view and width it was
        // created with.
        if (accountPopup == null) {
            accountPopup = new PopupWindow(accountListView, popupWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        // A touch outside closes the popup, and PopupDismissListener runs on every dismiss.
        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setOnDismissListener(new PopupDismissListener(this));
        accountPopup.setBackgroundDrawable(this.getResources().getDrawable(
                ResUtil.getDrawableId(activity, "cmge_input_down")));
    }

    /**
     * true shows the account form (user info, password row, register button) with no top margin on
     * the logo. false shows the one-key button and the third-party spacer, with a 10 dp top margin
     * on the logo.
     */
    final void setViewContents(boolean loginMode) {
        if (loginMode) {
            userInfoLayout.setVisibility(View.VISIBLE);
            oneKeyButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            thirdSpaceView.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoImage
                    .getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(activity, 0);

        } else {
            userInfoLayout.setVisibility(View.GONE);
            oneKeyButton.setVisibility(View.VISIBLE);
            registerButton.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            thirdSpaceView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoImage
                    .getLayoutParams();
            params.topMargin = ScreenUtil.dpToPx(activity, 10);

        }
    }

    /**
     * Force canceling all the on-flight requests
     */
    @Override
    public void cancelRequests(boolean force) {
        // Only a started login task is flagged. The Facebook button is re-enabled here because
        // ThirdPartyLoginCallback disabled it for the login.
        if (loginTask != null) {
            Logger.log("Login Request is going to be cancelled");
            loginTask.setCancelled(force);
            if(facebookButton != null){
                facebookButton.setEnabled(true);
            }
        }

        if (oneKeyTask != null) {
            Logger.log("OneKeyGame Request is going to be cancelled");
            oneKeyTask.setCancelled(force);
        }
    }

    @Override
    public boolean handleBack() {
        // Back is consumed, and true returned, only when no account is saved and the account form
        // is showing; the screen then switches to the one-key layout. With a saved account this
        // method always returns false.
        boolean ifOnlyOneKeyLogin = false;
        // without a saved account, the account layout goes back to the one-key layout
        if (AccountStore.getSavedAccount(activity) == null) {
            if (View.GONE == oneKeyButton.getVisibility()) {
                setViewContents(false);
                ifOnlyOneKeyLogin = true;
            }
        }

        return ifOnlyOneKeyLogin;
    }

    public void showAccountDropdown() {
        View account = findViewById(ResUtil.getId(
                activity, "cmge_login_user_layout"));
        // Needs showAccountPopup to have created accountPopup first. The popup opens under the
        // username row, shifted up 2 px.
        accountPopup.showAsDropDown(account, 0, -2);
        arrowImage.setBackgroundResource(ResUtil.getDrawableId(activity, "cmge_arrow_down_sel"));
    }

    public void dismissAccountDropdown() {
        // Needs accountPopup to exist, the same as showAccountDropdown.
        accountPopup.dismiss();
    }

    @Override
    protected void onAttachedToWindow() {
        // in dialog mode
        if (this.dialogMode) { // 游戏内登陆界面的宽与高

            // Dialog mode gives the activity window a fixed size that depends on orientation.
            activity.setTheme(ResUtil.getStyleId(activity, "cmge_dialogtheme"));
            Display d = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();

            if (Configuration.ORIENTATION_PORTRAIT == activity.getResources()
                    .getConfiguration().orientation) {
                // Portrait is 300 dp wide by 470 dp high, with the height capped at the display
                // height. For example, at density 2, 470 dp is 940 px, which is cut to 800 on a
                // display 800 px tall.
                lp.height = ScreenUtil.dpToPx(activity, 470);
                if (lp.height > d.getHeight()) {
                    lp.height = d.getHeight();
                }
                lp.width = ScreenUtil.dpToPx(activity, 300);
            } else {
                // Landscape is 469 dp by 330 dp with the same cap; smaller margins and 35 dp
                // buttons let the form fit the lower height.
                lp.height = ScreenUtil.dpToPx(activity, 330);
                if (lp.height > d.getHeight()) {
                    lp.height = d.getHeight();
                }
                lp.width = ScreenUtil.dpToPx(activity, 469);

                LinearLayout logoImgLL = (LinearLayout) findViewById(ResUtil
                        .getId(activity, "cmge_login_logo_ll"));
                ((ViewGroup.MarginLayoutParams) logoImgLL.getLayoutParams())
                        .topMargin = ScreenUtil.dpToPx(this.getContext(), 4);
                ((ViewGroup.MarginLayoutParams) logoImgLL.getLayoutParams())
                        .bottomMargin = ScreenUtil.dpToPx(this.getContext(),
                                9);

                RelativeLayout bottomRL = (RelativeLayout) findViewById(ResUtil
                        .getId(activity, "cmge_login_bottom"));
                ((ViewGroup.MarginLayoutParams) bottomRL.getLayoutParams())
                        .topMargin = ScreenUtil.dpToPx(this.getContext(),
                                4);

                RelativeLayout thirdPartyRL = (RelativeLayout) findViewById(ResUtil
                        .getId(activity,
                                "cmge_login_thirdparty_layout"));
                ((ViewGroup.MarginLayoutParams) thirdPartyRL.getLayoutParams())
                        .topMargin = ScreenUtil.dpToPx(this.getContext(),
                                4);

                registerButton.getLayoutParams().height = ScreenUtil.dpToPx(
                        this.getContext(), 35);
                oneKeyButton.getLayoutParams().height = ScreenUtil
                        .dpToPx(this.getContext(), 35);
                submitButton.getLayoutParams().height = ScreenUtil
                        .dpToPx(this.getContext(), 35);

            }

            lp.gravity = Gravity.CENTER;

            // The attributes are applied only after width, height and centered gravity are all
            // set.
            activity.getWindow().setAttributes(lp);
        }

        // When titleBarFlag is 0, the title bar shows the login title. Then logoFlag 0 hides the
        // logo, titleOrLogoFlag 0 swaps the title bar for the logo, and titleOrLogoFlag 1 keeps
        // the title and hides the logo. Any other value hides the title bar, and logoFlag alone
        // decides the logo.
        if (FeatureFlags.titleBarFlag == 0) {
            activity.setTitleBarVisible(true);
            activity.setTitleBarEnabled(true);

            activity.setTitleBar(View.VISIBLE, MessageUtil.getString(this.getContext(),
                    ResUtil.getStringId(activity, "cmge_login_title")));
            if (FeatureFlags.logoFlag == 0) {
                logoImage.setVisibility(View.GONE);

            } else if (FeatureFlags.titleOrLogoFlag == 0) {
                activity.setTitleBarVisible(false);
                activity.setTitleBarEnabled(false);

                logoImage.setVisibility(View.VISIBLE);
            } else if (FeatureFlags.titleOrLogoFlag == 1) {
                logoImage.setVisibility(View.GONE);
            }
        } else {
            activity.setTitleBarVisible(false);
            activity.setTitleBarEnabled(false);
            if (FeatureFlags.logoFlag == 0) {
                logoImage.setVisibility(View.GONE);

            } else {
                logoImage.setVisibility(View.VISIBLE);
            }
        }

        // The third-party row is visible when at least one of the VK, Facebook or Google app ids
        // is non-empty.
        if (AppSignature.vkAppId != null
                && !"".equals(AppSignature.vkAppId)) {
            thirdPartyLayout.setVisibility(View.VISIBLE);
        } else {
            if (AppSignature.facebookAppId != null
                    && !"".equals(AppSignature.facebookAppId)) {
                thirdPartyLayout.setVisibility(View.VISIBLE);
            } else {
                if (AppSignature.googleSignInAppId != null
                        && !"".equals(AppSignature.googleSignInAppId)) {
                    thirdPartyLayout.setVisibility(View.VISIBLE);
                } else {
                    thirdPartyLayout.setVisibility(View.GONE);
                }
            }
        }

        super.onAttachedToWindow();

        // A redraw is requested after the layout params above have been changed.
        postInvalidate();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // In the one-key layout, the first tap only switches to the account form. In the account
        // form, the tap logs in with mode 1, but only when DeviceStorage.isRateLimitPassed()
        // returns true.
        if (id == ResUtil.getId(activity, "cmge_login_submit_bt")) {
            if (oneKeyButton.getVisibility() == View.VISIBLE) {
                setViewContents(true);
            } else {
                if (DeviceStorage.isRateLimitPassed()) {
                    performLogin(1);
                }
            }

        } else if (id == ResUtil.getId(activity, "cmge_onekey_bt")) {

            if (DeviceStorage.isRateLimitPassed()) {
                oneKeyLogin();
            }
        } else if (id == ResUtil.getId(activity, "cmge_vk_btn")) {

            if (DeviceStorage.isRateLimitPassed()) {
                if (vkLoginHelper != null) {
                    vkLoginHelper.login(new VkLoginCallback(this));
                }
            }

        } else if (id == ResUtil.getId(activity, "cmge_register_btn")) {
            // RegisterView is given the current size of the container.
            activity.pushView(new RegisterView(
                    activity, containerView.getWidth(), containerView.getHeight()));

        } else if (id == ResUtil.getId(activity, "cmge_modify_password_tv")) {
            // The trimmed username in the field is passed on to ModifyPasswordView.
            activity.pushView(new ModifyPasswordView(
                    activity,
                    usernameEdit.getText().toString().trim(), true));

        } else if (id == ResUtil.getId(activity, "cmge_find_password_tv")) {
            activity.pushView(new FindPasswordView(activity));

        } else if (id == ResUtil.getId(activity, "cmge_login_contact_tv")) {
            activity.pushView(new CustomerServicesView(activity, true));

        } else if (id == ResUtil.getId(activity, "cmge_login_down_container")) {
            // The list is rebuilt on every tap. The popup is then shown only if it is hidden and
            // has rows; otherwise it is dismissed.
            showAccountPopup();

            if (!accountPopup.isShowing() && accountList.size() != 0) {
                showAccountDropdown();
            } else {
                dismissAccountDropdown();
            }

        } else if (id == ResUtil.getId(activity, "cmge_reg_txt_protocal")) {
            activity.pushView(new TermsView(this.getContext(), activity));
        } else if (id == ResUtil.getId(activity, "cmge_g_sign_in_button")) {
            // Start a sign in
            googleLoginHelper.connect();
            // The button stays disabled until GoogleLoginCallback re-enables it on either outcome,
            // which blocks repeat taps meanwhile.
            googleSignInButton.setEnabled(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The common theme is always restored, even though onAttachedToWindow only changes the
        // theme in dialog mode.
        activity.setTheme(ResUtil.getStyleId(activity, "cmge_commonTheme"));

        // Both branches hide and disable the title bar; flag 0 also clears its text.
        if (FeatureFlags.titleBarFlag == 0) {
            activity.setTitleBarVisible(false);
            activity.setTitleBarEnabled(false);
            activity.setTitleBar(View.GONE, "");
        } else {
            activity.setTitleBarVisible(false);
            activity.setTitleBarEnabled(false);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        // position indexes accountList directly, which works because accountList is the list the
        // adapter was given.
        AccountInfo account = (AccountInfo) accountList
                .get(position);

        usernameEdit.setText(account.userName);
        passwordEdit.setText(account.password);

        // Picking an account fills both fields and closes the popup; no login is started.
        dismissAccountDropdown();
    }

}
