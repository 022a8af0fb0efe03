/*
 * Shows the Paypal pay page in a web view and reports how the payment ended. A caller uses start,
 * which keeps the calling PayActivity in a static field and passes URL, title, order id and amount
 * as extras; onCreate reads them and initViews sets up the views and loads the page. The page ends
 * the flow through the JsAndroid bridge into reportPayResult, while back, the back button or
 * cancelling the loading dialog go through reportQuit. Both reports build requests from the static
 * PayActivity's pay parameters and send them on a ChargePollThread.
 */
package com.peldevik.overseas.sdk.payment.paypal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.config.FeatureFlags;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.PayActivity;
import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResultRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;
import com.peldevik.overseas.sdk.payment.common.poll.ChargePollThread;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class PaypalWebViewActivity extends Activity implements View.OnClickListener {
    private static final String EXTRA_PAY_URL = "payurl";
    private static final String EXTRA_DES_TITLE = "destitle";
    private static final String EXTRA_ORDER_ID = "orderid";
    private static final String EXTRA_MONEY = "money";

    /**
     * Shared by all instances: set by start, read by both reports for pay parameters, cleared by
     * onDestroy. Starting a second pay screen replaces it.
     */
    private static PayActivity payActivity = null;

    private Context context; //自身上下文方便调用
    Dialog loadingDialog;
    String payUrl = "";
    String title = "";
    String orderId = "";
    /**
     * Set from the extra in onCreate; -1 when the caller passed none.
     */
    double money = 0;

    //WebView 成员
    WebView webView;
    //Logo 图片区域
    private LinearLayout logoBar;
    //标题内容区
    private LinearLayout titleBar;
    //标题文字空间
    private TextView titleDesc;
    //返回按钮
    private ImageView backButton;

    /**
     * Must run before the activity is created, since reportQuit and reportPayResult rely on the
     * static payActivity it sets.
     */
    public static void start(PayActivity activity, String payUrl, String orderId, double money, String title) {
        payActivity = activity;
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PAY_URL, payUrl);
        intent.putExtra(EXTRA_DES_TITLE, title);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_MONEY, money);
        //增加启动PayView的调用flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(payActivity, PaypalWebViewActivity.class);
        payActivity.startActivity(intent);
    }


    private void initViews() {
        //处理可见性
        logoBar = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_logo_bar"));
        // Any logoFlag other than 0 leaves the logo bar as the layout defines it.
        if (FeatureFlags.logoFlag == 0)
            logoBar.setVisibility(View.GONE);
        titleBar = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_title_bar"));
        titleBar.setVisibility(View.VISIBLE);
        titleDesc = (TextView) findViewById(ResUtil.getId(this, "cmge_title_desc"));
        titleDesc.setVisibility(View.VISIBLE);
        titleDesc.setText(title);
        backButton = (ImageView) findViewById(ResUtil.getId(this, "cmge_back"));
        backButton.setOnClickListener(this);

        Logger.log("trying to open Paypal WebView with [ URL=" + payUrl + ",orderId=" + orderId + ",money=" + money + ",title=" + title + "]");


        //关闭缓存与本地存储
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with LOAD_NO_CACHE, these keep the page from caching or storing data on the
        // device between pay sessions.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setDomStorageEnabled(false);
        //启用JS，支付结果通过JS接口回调
        webView.getSettings().setJavaScriptEnabled(true);
        //允许JS自动打开窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //开启编码设定
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //滚动条覆盖在内容之上
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //添加JS至Android的回调接口
        webView.addJavascriptInterface(new PaypalJsInterface(this), "JsAndroid");

        //添加WebView客户端截断任意的loadUrl操作
        webView.setWebViewClient(new PaypalPageClient(this));

        // With an empty URL nothing loads and no dialog is shown, so loadingDialog stays null and
        // the screen waits for back. The dialog is shown after loadUrl; page callbacks reach the
        // client on this UI thread only after onCreate returns, so onPageFinished cannot dismiss
        // it before it exists.
        if (null != payUrl && !"".equals(payUrl)) {
            //直接使用onPageFinished的回调方法实现客户端loading的关闭
            webView.loadUrl(payUrl);
            //添加取消监听，当用户自行关闭界面时也通知取消消息给服务
            loadingDialog = ProgressDialogUtil.show(this, new DialogCancelListener(this));
        }

    }

    /**
     * 上报过程结束的情况，用户自行关闭时上报为失败
     */
    public void reportQuit() {
        //若存在orderId，说明已产生了订单，之后发生的退出事件都视为失败
        if (null != orderId && !"".equals(orderId) && null != payActivity) {

            // Reached only with a nonempty order id and a PayActivity still held; without either,
            // quitting reports nothing. The request mirrors reportPayResult's but always carries
            // result code -1 with the description userquit.
            PayRequest payRequest = new PayRequest();
            payRequest.setExtra(payActivity.payParams.getExtra());
            payRequest.setPayType(AvailablePayTypes.TYPE_PAYPAL);
            payRequest.setProductId(payActivity.payParams.getProductId());
            payRequest.setRoleId(payActivity.payParams.getRoleId());
            payRequest.setServerId(payActivity.payParams.getServerId());
            payRequest.setOrderNo(payActivity.payParams.getOrderNo());
            payRequest.setAmount(money);
            ChargeResultRequest chargeRequest = new ChargeResultRequest();
            chargeRequest.setOrderId(orderId);
            chargeRequest.setPayType(AvailablePayTypes.TYPE_PAYPAL);
            chargeRequest.setResultCode("-1");
            chargeRequest.setDesc("userquit");
            // Started on its own thread so the finish that both callers run right after reportQuit
            // is not held up.
            ChargePollThread pollThread = new ChargePollThread(this, payRequest, chargeRequest);
            //启动上报线程
            pollThread.start();
        }
    }

    /**
     * 上报支付过程结束的情况给服务器，并结束当前Activity
     */
    public void reportPayResult(String resultCode, String desc) {
        // Once onDestroy has cleared payActivity there is no pay screen left to report to.
        if (null == payActivity) {
            return;
        }
        PayRequest payRequest = new PayRequest();
        payRequest.setExtra(payActivity.payParams.getExtra());
        payRequest.setPayType(AvailablePayTypes.TYPE_PAYPAL);
        payRequest.setProductId(payActivity.payParams.getProductId());
        payRequest.setRoleId(payActivity.payParams.getRoleId());
        payRequest.setServerId(payActivity.payParams.getServerId());
        payRequest.setOrderNo(payActivity.payParams.getOrderNo());
        payRequest.setAmount(money);
        ChargeResultRequest chargeRequest = new ChargeResultRequest();
        chargeRequest.setOrderId(orderId);
        chargeRequest.setPayType(AvailablePayTypes.TYPE_PAYPAL);
        // The page's raw code goes into the status, while the result code below is reduced to 0 or
        // -1.
        chargeRequest.setStatus(resultCode);
        chargeRequest.setDesc(desc);
        //构建回调数据
        PayCallbackInfo callback = new PayCallbackInfo();
        callback.feePointId = payActivity.payParams.getFeePointId();
        callback.money = money;

        // Matching ignores case: Success or success_timeout both count as success, giving result
        // code 0 and the success text; any other code, such as CANCEL, gives -1.
        if (resultCode.equalsIgnoreCase("SUCCESS") || resultCode.equalsIgnoreCase("SUCCESS_TIMEOUT")) {
            chargeRequest.setResultCode("0");
            callback.statusCode = PayCallbackInfo.STATUS_SUCCESS;
            callback.desc = payActivity.getResources().getString(ResUtil.getStringId(payActivity, "cmge_pay_success_des"));
        } else {
            chargeRequest.setResultCode("-1");
            callback.statusCode = PayCallbackInfo.STATUS_FAILURE;
            // A failure with a description from the page shows that text; a null or empty one
            // falls back to the purchase failure string.
            if (desc != null && !"".equals(desc)) {
                // showPayResult uses desc as a format string, so a '%' in the page's text is escaped.
                callback.desc = desc.replace("%", "%%");
            } else {
                callback.desc = payActivity.getResources().getString(ResUtil.getStringId(payActivity, "cmge_pay_purchase_failure"));
            }
        }
        // The thread gets payActivity as its context, since this activity is finished on the next
        // step. The thread starts before finish, and showPayResult runs last, on the pay screen
        // left behind.
        ChargePollThread pollThread = new ChargePollThread(payActivity, payRequest, chargeRequest);
        //启动上报线程
        pollThread.start();
        //结束当前Activity
        finish();
        //回调界面
        payActivity.showPayResult(callback);
    }


    /**
     * 返回事件触发
     */
    @Override
    public void onBackPressed() {
        // Back, the back button and cancelling the loading dialog all take this same path: report
        // a quit, then close.
        reportQuit();
        finish();
    }

    /**
     * 界面点击事件触发
     */
    @Override
    public void onClick(View v) {
        // The id is looked up by name on each click, matching the back button that initViews wired
        // to this listener.
        if (v.getId() == ResUtil.getId(this, "cmge_back")) {
            this.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载视图文件
        setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_paypal_webview_act"));
        //获取自身上下文
        context = this.getBaseContext();
        //加载WebView
        webView = (WebView) findViewById(ResUtil.getId(this, "cmge_paypal_wv"));
        //接受相关传入数据
        Intent intent = getIntent();
        //需要访问的URL地址
        String tempUrl = intent.getStringExtra(EXTRA_PAY_URL);
        // Missing or empty extras keep the empty-string defaults; all three are set before
        // initViews, which reads them.
        if (tempUrl != null && !"".equals(tempUrl)) {
            payUrl = tempUrl;
        }
        //加载标题描述
        String tempTitle = intent.getStringExtra(EXTRA_DES_TITLE);
        if (tempTitle != null && !"".equals(tempTitle)) {
            title = tempTitle;
        }
        //加载订单号
        String tempOrderId = intent.getStringExtra(EXTRA_ORDER_ID);
        if (tempOrderId != null && !"".equals(tempOrderId)) {
            orderId = tempOrderId;
        }

        //加载金额
        money = intent.getDoubleExtra(EXTRA_MONEY, -1);
        //调用方法加载所有界面数据
        initViews();
    }

    /**
     * Runs after either report's finish, so the static is cleared only once the report threads
     * have already started.
     */
    @Override
    protected void onDestroy() {
        //界面销毁后，立刻还原静态变量
        this.payActivity = null;
        // A result can finish the activity before the page has loaded, with the loading still shown.
        ProgressDialogUtil.dismiss(loadingDialog);
        super.onDestroy();
    }
}
