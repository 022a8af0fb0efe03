/*
 * Fetches the payment channel list in the background and builds PayActivity's first page from it.
 * doInBackground sends the activity's payOrder through LoginApi.getPayList. onPostExecute passes
 * the raw response string to handleResult, which dismisses the progress dialog, parses the
 * response and filters the channels. If at least one usable channel remains, it pushes a
 * PayListView; otherwise it pushes an error view.
 */
package com.peldevik.overseas.sdk.payment;

import android.app.Activity;

import com.peldevik.overseas.sdk.common.session.BaseResponse;
import com.peldevik.overseas.sdk.common.util.AsyncRequestTask;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.util.StringUtil;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.login.api.LoginApi;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeList;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyleResp;
import com.peldevik.overseas.sdk.payment.common.views.PayListView;
import com.peldevik.overseas.sdk.utils.ResUtil;

class PayListTask extends AsyncRequestTask {

    PayListTask(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground() {
        return fetchPayList();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    protected String fetchPayList() {
        Logger.log("--start to get the payment lists from server--");
        LoginApi api = LoginApi.getInstance(activity.context);
        return api.getPayList(activity.payOrder);
    }

    /**
     * The error text defaults to cmge_pay_paylist_fail; only a nonzero code with a nonempty
     * message replaces it. Success needs code 0, a parsed ChargeStyleResp with nonempty charge
     * lists, and a nonempty filtered array.
     */
    protected void handleResult(String result) {
        ProgressDialogUtil.dismiss(activity.progressDialog);
        String errMsg = activity.context.getResources().getString(ResUtil.getStringId(activity.context, "cmge_pay_paylist_fail"));
        ChargeStyleResp chargeStyleResp;
        ChargeList[] payChannels;
        if (!StringUtil.isEmpty(result)) {
            BaseResponse response = (BaseResponse) JsonParser.parseObject(
                    BaseResponse.class, result);
            // The same JSON is parsed twice: first as BaseResponse for the code and message, then
            // through parseData for the ChargeStyleResp payload.
            if (response != null && response.code == 0&&
                    (chargeStyleResp = (ChargeStyleResp) JsonParser.parseData(
                    ChargeStyleResp.class, result)
            ) != null && !StringUtil.isEmpty(chargeStyleResp.getChargeLists())) {
                payChannels = (ChargeList[]) JsonParser.parseArray(
                        ChargeList.class, chargeStyleResp.getChargeLists());
                ChargeList[] supportChannels = activity.filterPayChannels(payChannels);
                // The return skips the error fallback below. Code 0 with no usable channel falls
                // through with the default message.
                if(supportChannels != null && supportChannels.length > 0) {
                    activity.initViews();
                    activity.pushView(new PayListView(activity, chargeStyleResp, supportChannels));
                    return;
                }

            } else if (response != null && response.code != 0 && response.message != null && response.message.length() != 0) {
                errMsg = response.message;
            }
        }
        // Reached on empty input, a failed parse, a server error, or no usable channel; initViews
        // must run before showError pushes a view.
        activity.initViews();
        activity.showError(errMsg);
    }
}
