/*
 * Wraps the Play billing service's AIDL interface behind listener-based calls. Setup binds the
 * service and fills service and setupDone, and every later call checks both. asyncOperation,
 * guarded by flagStartAsync and flagEndAsync, lets only one inventory query, purchase flow or
 * consume run at a time. Inventory and consume work runs on a new thread per call, and results
 * return through postToUi, which drops them once dispose has run. A purchase ends in
 * handleActivityResult, to which the host activity must forward its results.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Google Play in-app billing service (API version 3) for one-time ("inapp") items.
 * startSetup binds the service; then one async operation at a time: queryInventoryAsync,
 * launchPurchaseFlow (finished by handleActivityResult) or consumeAsync. Every purchase the service
 * reports is checked against the app's public key; listeners are called on the UI thread.
 */
public class IabHelper {
    // Billing service response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // Codes of failures found by the helper itself
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    /**
     * Also the code of the IabException thrown when flagStartAsync refuses a second operation.
     */
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String VENDING_PACKAGE = "com.android.vending";
    /**
     * Passed with every service call; isBillingSupported checks it during setup.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Bundle keys of the billing service's requests and replies.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String RESPONSE_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    private static final String RESPONSE_DETAILS_LIST = "DETAILS_LIST";
    private static final String ITEM_ID_LIST = "ITEM_ID_LIST";

    private static final String TAG = "IabHelper";

    private final Context context;
    private final String publicKey;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, whichever
     * thread posts it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog = false;
    /**
     * volatile because worker threads and the service connection callbacks read and write these
     * fields without a lock.
     */
    private volatile IInAppBillingService service;
    private ServiceConnection connection;
    private volatile boolean setupDone = false;
    private volatile boolean disposed = false;
    /** Name of the async operation running, or null. */
    private String asyncOperation;
    /**
     * Zero until a purchase flow starts; handleActivityResult checks it together with
     * purchaseListener.
     */
    private int purchaseRequestCode;
    /**
     * Non-null only while a purchase flow waits for its activity result; cleared when the flow
     * finishes or fails and by dispose.
     */
    private PurchaseFinishedListener purchaseListener;

    /**
     * @param base64PublicKey the app's licence key from the Play console (Base64 X.509 RSA); every
     *        purchase must carry a valid signature under it
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept so the binding does not depend on the passed-in
        // activity; ctx itself is used when no application context is available.
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
        publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds the billing service and checks it supports in-app items. The listener hears code 3
     * (billing unavailable) when no service answers the bind intent.
     */
    public void startSetup(final SetupFinishedListener listener) {
        checkNotDisposed();
        // Only a successful setup sets setupDone, so after a failed setup startSetup may be called
        // again.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        Intent serviceIntent = new Intent(BIND_ACTION);
        // Limiting the intent to the Play Store package means only its billing service can be
        // bound.
        serviceIntent.setPackage(VENDING_PACKAGE);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        // The result is posted rather than delivered directly, so in this case the listener runs
        // after startSetup returns.
        if (services == null || services.isEmpty()) {
            postSetupResult(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored and no listener is called.
                if (disposed) {
                    return;
                }
                logDebug("Billing service connected.");
                IInAppBillingService billing = IInAppBillingService.Stub.asInterface(binder);
                if (billing == null) {
                    listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                try {
                    int response = billing.isBillingSupported(API_VERSION, context.getPackageName(),
                            ITEM_TYPE_INAPP);
                    // Any non-zero answer, such as 3 for billing unavailable, is passed to the
                    // listener as it is, and the helper stays not set up.
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onSetupFinished(new IabResult(response,
                                "Error checking for billing v3 support."));
                        return;
                    }
                } catch (RemoteException e) {
                    listener.onSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                // service is set before setupDone so that any call passing checkSetupDone finds a
                // service reference.
                service = billing;
                setupDone = true;
                listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Only the reference is cleared; the connection stays registered for dispose to
                // unbind.
                service = null;
            }
        };
        // connection is kept only when the bind succeeded, so dispose unbinds only a real binding.
        if (context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE)) {
            connection = conn;
        } else {
            postSetupResult(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Unbinds the service; no listener is called afterwards. */
    public void dispose() {
        logDebug("Disposing.");
        // disposed is set first so queued postToUi runnables and a late onServiceConnected see it.
        disposed = true;
        setupDone = false;
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
        purchaseListener = null;
    }

    /**
     * Reads the owned (unconsumed) items, each with a verified signature, and the details of those
     * skus on a worker thread.
     *
     * @throws IabException while another async operation runs
     */
    public void queryInventoryAsync(final QueryInventoryListener listener) throws IabException {
        // Throws IllegalStateException before setup or after dispose; only then does
        // flagStartAsync reserve the slot, throwing IabException if another operation holds it.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Captured on the calling thread so the worker uses the service as it was when the call
        // was made.
        final IInAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(billing);
                } catch (IabException e) {
                    // A failed query leaves the inventory null and reports the failure's own code.
                    result = e.getResult();
                }
                // The slot is released on the worker before the listener is posted, so the
                // listener can start another operation at once.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }, "IabHelper-inventory").start();
    }

    /**
     * Starts Google Play's buy screen for sku; its result must be passed to handleActivityResult,
     * which then tells the listener. A refusal of the buy intent (e.g. code 7 item already owned)
     * is told to the listener at once.
     *
     * @throws IabException while another async operation runs
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            PurchaseFinishedListener listener, String developerPayload) throws IabException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        // Set on every path that does not start the buy screen; the shared code after the try
        // reports it.
        IabResult failure;
        try {
            logDebug("Constructing buy intent for " + sku);
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku,
                    ITEM_TYPE_INAPP, developerPayload);
            int response = getResponseCode(buyIntentBundle);
            // The bundle may be null; getResponseCode then already gave -1002, so pendingIntent is
            // never used.
            PendingIntent pendingIntent = buyIntentBundle == null ? null
                    : (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                failure = new IabResult(response, "Unable to buy item");
            } else if (pendingIntent == null) {
                failure = new IabResult(IABHELPER_BAD_RESPONSE, "No buy intent in the response.");
            } else {
                // Stored before the buy screen starts so handleActivityResult can match its
                // result.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                // The async slot stays taken here; handleActivityResult frees it.
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // On failure the slot is freed and the listener is called directly on the caller's thread
        // with a null purchase.
        purchaseListener = null;
        flagEndAsync();
        logDebug("Purchase flow not started: " + failure);
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Finishes the purchase flow started with requestCode: a user cancel gives -1005, a paid
     * purchase whose signature is missing or invalid -1003.
     *
     * @return false when the result is not for the pending purchase flow
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or any result when no flow is pending, are left for the
        // caller to handle.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // The slot is freed before the outcome is decided, so every path below ends the flow.
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        // RESULT_CANCELED is checked before data, so a cancel with no data still reads as a user
        // cancel.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB activity result.");
        } else if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_UNKNOWN_ERROR, "Unknown purchase response.");
        } else {
            // A reply without RESPONSE_CODE counts as OK through getResponseCode.
            int response = getResponseCode(data.getExtras());
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new IabResult(response, "Problem purchasing item.");
            } else if (purchaseData == null) {
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned no purchase data.");
            } else if (!verifyPurchase(publicKey, purchaseData, signature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
            } else {
                try {
                    purchase = new Purchase(purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        }
        logDebug("Purchase finished: " + result);
        // Called directly, on the thread that delivered the activity result.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Consumes the purchase on a worker thread so its sku can be bought again.
     *
     * @throws IabException while another async operation runs
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener)
            throws IabException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        final IInAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // consume throws instead of returning a code, so both outcomes end up in one
                    // IabResult.
                    consume(billing, purchase);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                } catch (IabException e) {
                    result = e.getResult();
                }
                flagEndAsync();
                final IabResult finalResult = result;
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }, "IabHelper-consume").start();
    }

    private void consume(IInAppBillingService billing, Purchase purchase) throws IabException {
        String token = purchase.getToken();
        // Without a token there is nothing to send, so the service is never called.
        if (TextUtils.isEmpty(token)) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION,
                    "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = billing.consumePurchase(API_VERSION, context.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error consuming sku " + purchase.getSku());
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
        }
    }

    private Inventory queryInventory(IInAppBillingService billing) throws IabException {
        Inventory inventory = new Inventory();
        try {
            // Owned items are read first because the details query asks only for the skus they
            // produced.
            int response = queryPurchases(billing, inventory);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            response = querySkuDetails(billing, inventory);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying prices of items).");
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    /** Adds every owned item with a valid signature; -1003 when any signature failed. */
    private int queryPurchases(IInAppBillingService billing, Inventory inventory)
            throws RemoteException, JSONException {
        boolean verificationFailed = false;
        String continuationToken = null;
        // The service returns owned items in pages; each reply's continuation token requests the
        // next page, and an empty or missing token ends the loop.
        do {
            Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP,
                    continuationToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // A failed page ends the query at once, and queryInventory then discards whatever
                // earlier pages added.
                return response;
            }
            ArrayList<String> skus = owned.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
            ArrayList<String> purchases = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            // Purchases and signatures are read pairwise by index, so the two lists must be the
            // same length; skus is only checked for presence.
            if (skus == null || purchases == null || signatures == null
                    || purchases.size() != signatures.size()) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchases.size(); i++) {
                if (verifyPurchase(publicKey, purchases.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(purchases.get(i), signatures.get(i)));
                } else {
                    logDebug("Owned item with an invalid signature: " + purchases.get(i));
                    // A bad signature skips only that item and the pages are still read to the
                    // end, but the method then returns -1003 and queryInventory reports the whole
                    // inventory as failed.
                    verificationFailed = true;
                }
            }
            continuationToken = owned.getString(RESPONSE_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continuationToken));
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /** Adds the store details of the owned skus. */
    private int querySkuDetails(IInAppBillingService billing, Inventory inventory)
            throws RemoteException, JSONException {
        List<String> skus = inventory.getAllOwnedSkus();
        // Example: owning no items returns OK without calling the service, leaving an inventory
        // with no purchases and no details.
        if (skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList(ITEM_ID_LIST, new ArrayList<String>(skus));
        Bundle details = billing.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
        ArrayList<String> list = details == null ? null : details.getStringArrayList(RESPONSE_DETAILS_LIST);
        if (list == null) {
            int response = getResponseCode(details);
            // A missing list with an OK code still counts as a bad reply, so a success always
            // comes with a details list.
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : list) {
            inventory.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * True when signature is a valid SHA1withRSA signature (Base64) of signedData under
     * base64PublicKey (Base64 X.509 RSA). Anything missing or malformed fails.
     */
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Example: an empty signature returns false before any key is built.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // Any failure decoding the key or signature, or an unknown algorithm, lands in the
            // catch and returns false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    /** RESPONSE_CODE of a service reply; a reply without it means OK, a missing reply is bad. */
    private static int getResponseCode(Bundle bundle) {
        if (bundle == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        // Example: a Long 0 becomes 0, while a String "0" is neither type and gives -1002.
        Object code = bundle.get(RESPONSE_CODE);
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            // Long values are narrowed to int, which keeps the low 32 bits.
            return (int) ((Long) code).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    private void postSetupResult(final SetupFinishedListener listener, final IabResult result) {
        postToUi(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    /** Runs r on the UI thread unless the helper has been disposed by then. */
    private void postToUi(final Runnable r) {
        // The disposed check runs when the runnable executes, not when it is posted, so a result
        // queued just before dispose is still dropped.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    r.run();
                }
            }
        });
    }

    /**
     * synchronized because the UI thread starts operations while worker threads end them.
     */
    private synchronized void flagStartAsync(String operation) throws IabException {
        if (asyncOperation != null) {
            throw new IabException(IABHELPER_UNKNOWN_ERROR, "Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = null;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        // Debug messages are off by default; failures in verifyPurchase are logged either way.
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }
}
