/*
 * Handles the Google Play purchase result for PurchaseActivity. Every result, success or failure,
 * is packed into a ChargeResultRequest carrying the activity's payload, the pay type and the
 * response code. That request is passed, with the activity's payRequest, to a newly started
 * ChargePollThread. A failure then shows an error message, or closes the activity quietly when the
 * user cancelled. A success for the expected sku consumes the purchase, closes the activity and
 * reports success through PurchaseActivity.payActivity.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResultRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.peldevik.overseas.sdk.payment.common.poll.ChargePollThread;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabHelper;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.PurchaseFinishedListener;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * @Description: 购买结果监听
 */
class PurchaseFinishedHandler implements PurchaseFinishedListener {

    final PurchaseActivity activity;

    PurchaseFinishedHandler(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Logger.log("google play 购买操作完成: " + result + ", 购买的产品: " + purchase);

        int responseCode = result.getResponse();
        ChargeResultRequest request = new ChargeResultRequest();
        request.setDeveloperPayload(activity.payload);
        request.setPayType(AvailablePayTypes.TYPE_GOOGLE_PLAY);
        // The response code is stored as text, so a code of 7 becomes "7".
        request.setResponseCode(""+responseCode);

        if (result.isFailure()) {
            Logger.log("---google play 购买失败---");

            // Status "-1" marks a failure, and the success branch uses "0"; the IabResult message
            // becomes the result data.
            request.setStatus("-1");
            request.setResultData(result.getMessage());
            new ChargePollThread(activity, activity.payRequest, request).start();

            // Only a user cancel dismisses the progress dialog and finishes without an error
            // message.
            if (responseCode != IabHelper.IABHELPER_USER_CANCELLED) {// 非用户自行取消
                activity.showMessage(activity.getResources().getString(ResUtil.getStringId(activity.self,"cmge_pay_purchase_failure")));
            } else {// 用户取消
                ProgressDialogUtil.dismiss(activity.progressDialog);
                activity.finish();
            }
            return;
        } else {
            Logger.log("---google play 购买成功---");
            request.setStatus("0");
            if (purchase != null) {
                request.setOrderId(purchase.getOrderId());
                request.setResultData(purchase.getOriginalJson());
            }
            new ChargePollThread(activity, activity.payRequest, request).start();

            // A purchase for a different sku is reported but is neither consumed nor closed here,
            // so the activity stays open.
            if (purchase.getSku().equals(activity.sku)) {
                try {
                    // The consume result goes to ConsumeFinishedHandler, which does nothing more
                    // because purchaseLaunched is already true. A consume error is only printed,
                    // so the success path still runs.
                    activity.iabHelper.consumeAsync(purchase, activity.consumeFinishedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ProgressDialogUtil.dismiss(activity.progressDialog);
                activity.finish();

                // Success is reported with the fee point of the static payInfo and a localized
                // description.
                PayCallbackInfo info = new PayCallbackInfo();
                info.statusCode = PayCallbackInfo.STATUS_SUCCESS;
                info.feePointId = PurchaseActivity.payInfo.getFeePointId();
                info.desc = activity.self.getResources().getString(ResUtil.getStringId(activity.self, "cmge_pay_success_des"));
                PurchaseActivity.payActivity.showPayResult(info);

            }

        }
    }
}
