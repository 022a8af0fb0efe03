// A stand-in for the Google Play billing service; it answers unpaid unless a test's own call sets it.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the unconsumed purchases per sku and the answer the next buy flow gives. It has no key and
 * signs nothing: purchase data comes back with the signature a test supplied, or none.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    /** sku -> {purchase data JSON, signature (may be null), purchase token}; removed when consumed. */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private int purchaseResponse = RESULT_USER_CANCELED;
    private String purchaseData;
    private String purchaseSignature;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** Test hook: the answer of the buy flow (by default the user cancels and nothing is paid). */
    public synchronized void setPurchaseResult(int responseCode, String purchaseDataJson, String signature) {
        purchaseResponse = responseCode;
        purchaseData = purchaseDataJson;
        purchaseSignature = signature;
    }

    /** Test hook: an item the user already owns and has not consumed. */
    public synchronized void addOwnedPurchase(String purchaseDataJson, String signature) throws JSONException {
        JSONObject purchase = new JSONObject(purchaseDataJson);
        owned.put(purchase.getString("productId"),
                new String[] {purchaseDataJson, signature, purchase.optString("purchaseToken")});
    }

    /** The resultCode the buy activity finishes with: RESULT_CANCELED for a user cancel. */
    public synchronized int purchaseResultCode() {
        return purchaseResponse == RESULT_USER_CANCELED ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
    }

    /** The data the buy activity finishes with; a paid purchase becomes owned until consumed. */
    public synchronized Intent purchaseResultIntent() throws JSONException {
        Intent data = new Intent();
        data.putExtra("RESPONSE_CODE", purchaseResponse);
        if (purchaseData != null) {
            data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
        }
        if (purchaseSignature != null) {
            data.putExtra("INAPP_DATA_SIGNATURE", purchaseSignature);
        }
        if (purchaseResponse == RESULT_OK && purchaseData != null) {
            addOwnedPurchase(purchaseData, purchaseSignature);
        }
        return data;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Subscriptions ("subs") always get 3 here, while the Google Play service answers 0 for
        // them where the device supports subscriptions.
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** The stand-in has no product catalogue, so no sku has details. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = new Bundle();
        if (skusBundle == null || skusBundle.getStringArrayList("ITEM_ID_LIST") == null) {
            reply.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return reply;
        }
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle reply = new Bundle();
        if (owned.containsKey(sku)) {
            reply.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
            return reply;
        }
        // Any sku gets a buy intent, with no check that it exists; Google Play answers 4 (item
        // unavailable) for an unknown sku.
        Intent buy = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("sku", sku).putExtra("developerPayload", developerPayload);
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return reply;
    }

    /** Every owned item fits on one page, so no continuation token is returned. */
    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Map.Entry<String, String[]> entry : owned.entrySet()) {
            skus.add(entry.getKey());
            data.add(entry.getValue()[0]);
            // A purchase added without a signature is listed with an empty one; Google Play
            // returns a signature for every purchase it lists.
            signatures.add(entry.getValue()[1] == null ? "" : entry.getValue()[1]);
        }
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", RESULT_OK);
        reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Iterator<String[]> it = owned.values().iterator();
        while (it.hasNext()) {
            if (it.next()[2].equals(purchaseToken)) {
                it.remove();
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
