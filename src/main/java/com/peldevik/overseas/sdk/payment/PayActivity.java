/*
 * Runs the payment screen. start puts the order details into intent extras and keeps the listener
 * in a static field. onCreate copies the extras into payOrder and payParams, starts PayListTask
 * and shows a progress dialog. When the task finishes, it pushes either the channel list or an
 * error view. Views are kept on a stack whose top fills the scroll area, and backing out of the
 * only view reports a failure to payListener and closes the screen. showPayResult turns a result
 * into a dialog that either reports and closes, or just dismisses.
 */
package com.peldevik.overseas.sdk.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.config.FeatureFlags;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.views.BaseLoginView;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.common.views.ViewController;
import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeList;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyleRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayParams;
import com.peldevik.overseas.sdk.payment.common.views.ErrorView;
import com.peldevik.overseas.sdk.payment.common.views.PaySuccessDialog;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PayActivity extends Activity implements View.OnClickListener,
        ViewController {

    public static final String EXTRA_SERVER = "server";
    public static final String EXTRA_SERVER_ID = "serverId";
    public static final String EXTRA_ROLE = "role";
    public static final String EXTRA_ROLE_ID = "roleId";
    public static final String EXTRA_FEE_POINT_ID = "feePointID";
    private ImageView backButton;
    private TextView titleView;
    private ScrollView contentScroll;
    private LinearLayout logoBar;
    private BaseLoginView currentView;
    /**
     * A raw Stack of the BaseLoginView instances added by pushView; its top is the view on screen,
     * and goBack casts entries back to View and BaseLoginView.
     */
    private Stack viewStack;
    Context context;
    public static final String EXTRA_MONEY = "money";
    public static final String EXTRA_CALLBACK_INFO = "callBackInfo";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_LISTENER = "listener";
    /**
     * Assigned by showPayResult and read by DismissClickListener and PayConfirmListener, so it
     * must hold the dialog whose button was clicked.
     */
    PaySuccessDialog resultDialog;
    /**
     * Shown by onCreate; both PayListTask and showPayResult dismiss it.
     */
    Dialog progressDialog;

    /**
     * Each value goes under the extra key of its name, and onCreate reads it back by the same key.
     * The fee point is the product bought; callBackInfo is the game's order id.
     */
    public static void start(Context context, String serverId, String server, String roleId,
                             String role, String feePointID, String title, double money,
                             String callBackInfo, CmgePayListener listener) {
        Intent intent = new Intent();
        // The listener is stored in the static field, not in an extra, so each call to start
        // replaces the listener that every instance reports to.
        payListener = listener;
        intent.putExtra(EXTRA_SERVER, server);
        intent.putExtra(EXTRA_SERVER_ID, serverId);
        intent.putExtra(EXTRA_ROLE_ID, roleId);
        intent.putExtra(EXTRA_ROLE, role);
        intent.putExtra(EXTRA_FEE_POINT_ID, feePointID);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra(EXTRA_CALLBACK_INFO, callBackInfo);
        intent.putExtra(EXTRA_TITLE, title);
        // Required because context may not be an Activity, and starting an activity from such a
        // context without a new task flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }

    public ChargeStyleRequest payOrder;
    public PayParams payParams;
    /**
     * Shared by all instances; goBack, PayCancelListener and PayConfirmListener each check it for
     * null before reporting.
     */
    public static CmgePayListener payListener;

    public PayActivity() {
        // The stack starts empty, so a back press before any pushView takes goBack's else branch
        // and finishes with a failure.
        viewStack = new Stack<BaseLoginView>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which runs later in initViews once the pay list request
        // completes.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        Intent intent = getIntent();// getIntent
        payOrder = new ChargeStyleRequest();
        payParams = new PayParams();
        // payOrder is the request PayListTask sends to fetch the channels; payParams holds the
        // fields that the title and the failure results read.
        payOrder.setServerId(intent.getStringExtra(EXTRA_SERVER_ID));
        payOrder.setRoleId(intent.getStringExtra(EXTRA_ROLE_ID));
        payOrder.setFeePointId(intent.getStringExtra(EXTRA_FEE_POINT_ID));
        // If the money extra is missing, -1 is stored here and in payParams.
        payOrder.setMoney(intent.getDoubleExtra(EXTRA_MONEY, -1));

        payParams.setOrderNo(intent.getStringExtra(EXTRA_CALLBACK_INFO));
        payParams.setRoleName(intent.getStringExtra(EXTRA_ROLE));
        payParams.setRoleId(intent.getStringExtra(EXTRA_ROLE_ID));
        payParams.setProductId(intent.getStringExtra(EXTRA_FEE_POINT_ID));
        // The fee point id fills both productId and feePointId, and failure results report
        // feePointId.
        payParams.setFeePointId(intent.getStringExtra(EXTRA_FEE_POINT_ID));
        payParams.setServerName(intent.getStringExtra(EXTRA_SERVER));
        payParams.setServerId(intent.getStringExtra(EXTRA_SERVER_ID));
        payParams.setAmount(intent.getDoubleExtra(EXTRA_MONEY, -1));

        payParams.setTitle(intent
                .getStringExtra(EXTRA_TITLE));
        // The title extra fills both title and productName.
        payParams.setProductName(intent.getStringExtra(EXTRA_TITLE));

        // Kept in a field so PayCancelListener can mark the running request as cancelled.
        listTask = new PayListTask(this);
        listTask.execute();
        // The dialog appears after execute. Its cancel listener reports failure and closes the
        // activity, and PayListTask dismisses it when the response is handled.
        progressDialog = ProgressDialogUtil.show(context,new PayCancelListener(this));
    }

    /**
     * Keeps, in input order, the channels whose payment id is in the AvailablePayTypes list. For
     * example, ids 1, 5, 7 checked against an allowed list of 5 and 7 give the last two. Null or
     * empty input returns null, while nonempty input with no match returns an empty array;
     * PayListTask treats both as having no channels.
     */
    ChargeList[] filterPayChannels(ChargeList[] channels) {
        if (channels == null || channels.length == 0)
            return null;
        ArrayList<ChargeList> list = new ArrayList<ChargeList>();
        List<Integer> typeFilters = AvailablePayTypes.getAvailableTypes();
        for (ChargeList supportChannel : channels) {
            if (typeFilters.contains(supportChannel.getPaymentId())) {
                list.add(supportChannel);
            }
        }
        return list
                .toArray(new ChargeList[list.size()]);
    }

    AsyncRequestTask listTask = null;

    /**
     * 点击back按钮时，返回上一页面，如果当前页面是第一页，则主动回调finish
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * The id check sends the title bar's back arrow through the same stack logic as the system
     * back key.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(context, "cmge_pay_back")) {
            onBackPressed();
        }
    }

    /**
     * PayListTask calls this on both the success and the error path before anything is pushed,
     * because contentScroll and titleView exist only after setContentView.
     */
    final void initViews() {
        setContentView(ResUtil.getLayoutId(context,
                "cmge_pay_activity"));
        backButton = (ImageView) findViewById(ResUtil.getId(context,
                "cmge_pay_back"));
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(ResUtil.getId(context,
                "cmge_pay_title"));
        contentScroll = (ScrollView) findViewById(ResUtil.getId(context,
                "cmge_pay_content"));
        contentScroll.requestFocus();
        logoBar = (LinearLayout) findViewById(ResUtil.getId(context,
                "cmge_logo_bar"));
        // Zero hides the logo bar; any other value shows it.
        if (FeatureFlags.logoFlag == 0) {
            logoBar.setVisibility(View.GONE);
        } else {
            logoBar.setVisibility(View.VISIBLE);
        }
        // The title shows whatever start passed as title. resetTitle restores the same text.
        titleView.setText(payParams.getTitle());
    }

    /**
     * The error page goes on the stack, so back from it returns to the previous view, or reports
     * failure if it is the only one.
     */
    public final void showError(String msg) {
        pushView(new ErrorView(context, msg));
    }

    /**
     * Empty ViewController callbacks; this activity moves between its views only through pushView,
     * goBack and the title and content methods.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void showView(int viewId) {

    }

    @Override
    public void pushView(BaseLoginView view) {
        // Locks on the activity so a push and a back press cannot interleave their stack and
        // content updates.
        synchronized (this) {
            currentView = view;
            viewStack.push(view);
            updateContent(view);
        }
    }

    @Override
    public void onViewAction(int action, int value) {

    }

    @Override
    public void onViewMessage(int what, String message) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void showMessage(String message) {
        // Posted to the UI thread so that callers on background threads can show a toast.
        runOnUiThread(new ToastRunnable(this, message));
    }

    @Override
    public void close() {

    }

    @Override
    public void onViewChange(int from, int to) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void goBack() {
        synchronized (this) {
            // With more than one view, the top is popped and the one below is shown. For example,
            // with a list view and an error view on the stack, back removes the error view and
            // shows the list again.
            if (viewStack.size() > 1) {
                // Entries are BaseLoginView, which updateContent accepts as a View, so the cast
                // holds; focus is cleared before the view is replaced.
                View currentView = (View) viewStack.pop();
                currentView.clearFocus();
                this.currentView = (BaseLoginView) viewStack.peek();
                updateContent(this.currentView);
            } else {
                // Backing out of the only view ends the payment: the listener gets a failure with
                // the fee point id and the cmge_pay_fail text, then the activity finishes.
                PayCallbackInfo result = new PayCallbackInfo();
                result.statusCode = PayCallbackInfo.STATUS_FAILURE;
                result.feePointId = payParams.getFeePointId();
                result.desc = getResources().getString(
                        ResUtil.getStringId(context, "cmge_pay_fail"));
                if (payListener != null) {
                    payListener.onPayFinish(result);
                }
                finish();
            }
        }
    }

    @Override
    public void onInput(String input) {

    }

    @Override
    public void finishFlow() {

    }

    /**
     * 更新标题栏
     */
    public void updateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 还原标题栏
     */
    public void resetTitle() {
        titleView.setText(payParams.getTitle());
    }

    /**
     * 更新内容区
     */
    public void updateContent(View content) {
        // A ScrollView takes a single direct child, so the old content is removed before the new
        // view is added.
        contentScroll.removeAllViews();
        contentScroll.addView(content);
    }

    /**
     * Same as showMessage.
     */
    public void showToast(String msg) {
        runOnUiThread(new ToastRunnable(this, msg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示充值结果对话框
     *
     * @param info
     */
    public void showPayResult(PayCallbackInfo info) {
        // The progress dialog is dismissed first. Only a success or a failure status code produces
        // a dialog; any other code shows nothing.
        ProgressDialogUtil.dismiss(progressDialog);
        if (info.statusCode == PayCallbackInfo.STATUS_SUCCESS) {
            String successTip = getResources().getString(
                    ResUtil.getStringId(this, "cmge_pay_success"));
            String mobile = SdkPrefs.getStoredMobile(getBaseContext());
            String serviceNumber = SdkPrefs.getServiceNumber(getBaseContext());
            String results = "";
            // The success text is a format string. Its first argument is the service number in a
            // coloured font tag when both a service number and a non-blank stored mobile exist,
            // and is empty otherwise. For example, service number 12345 with a stored mobile
            // inserts ': ' followed by 12345 inside the tag.
            if (serviceNumber == null || "".equals(serviceNumber)) {
                results = String.format(successTip, "");
            } else {
                mobile = mobile.trim();
                if (mobile.length() == 0) {
                    results = String.format(successTip, "");
                } else {
                    results = String.format(successTip, ": <font color=\"#79b800\">" + serviceNumber + "</font>");
                }
            }
            // Confirming passes this result to payListener and closes the activity.
            resultDialog = new PaySuccessDialog(this, results, new PayConfirmListener(this, info));
            resultDialog.show();
        } else if (info.statusCode == PayCallbackInfo.STATUS_FAILURE) {
            // On failure, info.desc is the format string; the service number argument follows the
            // same rule, with no space after the colon.
            String expiredTxt = info.desc;
            String mobile = SdkPrefs.getStoredMobile(getBaseContext());
            String serviceNumber = SdkPrefs.getServiceNumber(getBaseContext());
            String errorMsg = "";
            if (serviceNumber == null || "".equals(serviceNumber)) {
                errorMsg = String.format(expiredTxt, "");
            } else {
                mobile = mobile.trim();
                if (mobile.length() == 0) {
                    errorMsg = String.format(expiredTxt, "");
                } else {
                    errorMsg = String.format(expiredTxt, ":" + "<font color=\"#79b800\">" + serviceNumber + "</font>");
                }
            }
            // Same dialog class, but its button only dismisses: the activity stays open and
            // nothing is reported.
            resultDialog = new PaySuccessDialog(this, errorMsg, new DismissClickListener(this));
            resultDialog.show();
        }
    }

}
