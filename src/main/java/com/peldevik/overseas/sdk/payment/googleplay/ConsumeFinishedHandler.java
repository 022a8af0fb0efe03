/*
 * Receives the result of consuming a Google Play purchase for the PurchaseActivity whose state it
 * reads and changes. A consume that clears an earlier unconsumed purchase of the wanted sku is
 * what lets the purchase flow start. The activity's purchaseLaunched flag makes sure that flow is
 * launched only once, so a consume that follows a completed purchase falls through without effect.
 */
package com.peldevik.overseas.sdk.payment.googleplay;

import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.common.views.ProgressDialogUtil;
import com.peldevik.overseas.sdk.payment.googleplay.util.ConsumeFinishedListener;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabException;
import com.peldevik.overseas.sdk.payment.googleplay.util.IabResult;
import com.peldevik.overseas.sdk.payment.googleplay.util.Purchase;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * @Description: 消耗结果监听
 */
class ConsumeFinishedHandler implements ConsumeFinishedListener {

    final PurchaseActivity activity;

    ConsumeFinishedHandler(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        Logger.log("消耗操作完成. 产品为: " + purchase + ", 结果: " + result);
        if (result.isSuccess()) {
            // On the first successful consume before any launch, the flag is set before launching
            // so that a later consume callback cannot start a second flow.
            if (!activity.purchaseLaunched) {
                activity.purchaseLaunched = true;
                ProgressDialogUtil.dismiss(activity.progressDialog);
                // When the user has cancelled, the flag is still set and the dialog dismissed, but
                // no purchase screen opens.
                if (!activity.cancelled) {
                    try {
                        activity.iabHelper.launchPurchaseFlow(activity.self, activity.sku, PurchaseActivity.REQUEST_CODE, activity.purchaseFinishedListener, activity.payload);
                    } catch (IabException e) {
                        activity.showMessage(activity.getResources().getString(ResUtil.getStringId(activity.self,"cmge_pay_purchase_failure")));
                        return;
                    }
                }
            }
        } else {
            // A failed consume after the flow has started shows nothing here, because the purchase
            // result is handled by PurchaseFinishedHandler.
            if (!activity.purchaseLaunched) {
                ProgressDialogUtil.dismiss(activity.progressDialog);
                activity.showMessage(activity.getResources().getString(ResUtil.getStringId(activity.self,"cmge_pay_purchase_failure")));
            }
        }
    }
}
