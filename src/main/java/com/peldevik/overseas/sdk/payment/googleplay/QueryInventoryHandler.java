/*
 * Decides the next step after the inventory query that opens a PurchaseActivity purchase. On
 * failure it reports "queryfailed" unless the user cancelled, and shows an error. If the inventory
 * still holds an unconsumed purchase of the wanted sku, that purchase is reported as a success
 * through ChargePollThread and consumed. ConsumeFinishedHandler then launches the purchase flow.
 * Otherwise the flow is launched here at once. Both paths set purchaseLaunched, so only one launch
 * happens.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.common.entity.AvailablePayTypes;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResultRequest;
import com.peldevik.overseas.sdk.payment.common.poll.ChargePollThread;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabException;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.Inventory;
import com.peldevik.overseas.sdk.payment.googleplay.util.QueryInventoryListener;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;
import com.peldevik.overseas.sdk.payment.googleplay.util.SkuDetails;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * @Description: 查询库存结果监听
 */
class QueryInventoryHandler implements QueryInventoryListener {

    final PurchaseActivity activity;

    QueryInventoryHandler(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isFailure()) {
            Logger.log("---google play查询失败---");

            // A query failure after the user cancelled is not reported, but the error message is
            // still shown.
            if (!activity.cancelled) {
                activity.reportResult("queryfailed");
            }
            activity.showMessage(activity.getResources().getString(ResUtil.getStringId(activity.self,"cmge_pay_purchase_failure")));
            return;
        } else {
            Logger.log("---google play查询成功---");
        }

        // 查询SkuDetails
        SkuDetails skuDetails = inventory.getSkuDetails(activity.sku);
        // Sku details are only logged, and a null result does not stop the purchase.
        if(skuDetails!=null){
            Logger.log("SkuDetails - "+skuDetails);
        }

        // 查询到当前需要购买的商品
        Purchase purchase = inventory.getPurchase(activity.sku);
        if (purchase != null) {
            Logger.log("---google play查询到当前商品未消耗---" + purchase.toString());
            ChargeResultRequest request = new ChargeResultRequest();
            // The pending purchase is reported with the payload stored in the purchase itself
            // rather than the activity's payload.
            request.setDeveloperPayload(purchase.getDeveloperPayload());
            request.setPayType(AvailablePayTypes.TYPE_GOOGLE_PLAY);
            request.setStatus("0");
            request.setResponseCode(String.valueOf(result.getResponse()));
            request.setResultData(purchase.getOriginalJson());
            // The progress dialog stays up on this path, and ConsumeFinishedHandler dismisses it
            // when the consume ends.
            new ChargePollThread(activity.self, activity.payRequest, request).start();
            try {
                activity.iabHelper.consumeAsync(purchase, activity.consumeFinishedListener);
            } catch (IabException e) {
                activity.showMessage("Error consuming gas. Another async operation in progress.");
            }
            return;
        } else {
            Logger.log("---google play查询到当前商品可以进行购买 （无需进行购买前的消耗）---");
            ProgressDialogUtil.dismiss(activity.progressDialog);
            // The flag is set before the launch so that a later consume callback cannot start a
            // second flow. A cancelled activity stops here, with the dialog gone and no purchase
            // screen.
            activity.purchaseLaunched = true;
            if (!activity.cancelled) {
                Logger.log("---google play启动购买页面---");
                try {
                    activity.iabHelper.launchPurchaseFlow(activity.self, activity.sku, PurchaseActivity.REQUEST_CODE, activity.purchaseFinishedListener, activity.payload);
                } catch (IabException e) {
                    // An IabException here is treated as another async operation still running, as
                    // the message says, and no flow is started.
                    activity.showMessage("Error launching purchase flow. Another async operation in progress.");
                }
            }
        }
    }
}
