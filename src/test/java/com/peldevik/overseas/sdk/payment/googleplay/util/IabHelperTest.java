/*
 * Tests IabHelper's setup and purchase handling against BillingServiceStandIn, without the app's
 * screens. A 2048-bit RSA key pair is made once per class. Its Base64 X.509 public key is given to
 * each helper, and sign makes SHA1withRSA signatures with the private key, so purchase data signed
 * over itself is accepted and data signed over other text is refused. buy runs the steps in the
 * order the helper needs: startSetup, an idle main looper to deliver the bound service,
 * launchPurchaseFlow on a host activity, then handleActivityResult with the service's result,
 * which lands in purchaseResult and purchase.
 */
package com.peldevik.overseas.sdk.payment.googleplay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

/** IabHelper against the billing stand-in, with purchases signed by the test's own key pair. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    private static final String SKU = "gem_60";
    private static final int REQUEST_CODE = 10001;
    private static KeyPair testKeys;
    private static String testPublicKey;

    private Application app;
    /**
     * These stay null until a listener runs, so the asserts can tell whether a callback has
     * happened.
     */
    private IabResult setupResult;
    private IabResult purchaseResult;
    private Purchase purchase;

    @BeforeClass
    public static void generateKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        testKeys = generator.generateKeyPair();
        testPublicKey = Base64.getEncoder().encodeToString(testKeys.getPublic().getEncoded());
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void setupWithoutBillingServiceFailsWithBillingUnavailable() {
        IabHelper helper = new IabHelper(app, testPublicKey);
        helper.startSetup(result -> setupResult = result);
        // Setup reports only after the main looper runs. With nothing resolving the bind intent,
        // it reports BILLING_UNAVAILABLE.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(setupResult);
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, setupResult.getResponse());
    }

    @Test
    public void purchaseSignedWithTheKeyIsAccepted() throws Exception {
        BillingServiceStandIn billing = installBillingService(app);
        String data = purchaseData("order-1", "payload-1");
        billing.setPurchaseResult(0, data, sign(testKeys.getPrivate(), data));

        buy(billing, "payload-1");

        assertTrue(purchaseResult.toString(), purchaseResult.isSuccess());
        assertEquals(SKU, purchase.getSku());
        assertEquals("order-1", purchase.getOrderId());
        assertEquals("payload-1", purchase.getDeveloperPayload());
        assertEquals(data, purchase.getOriginalJson());
    }

    @Test
    public void purchaseWithBadSignatureIsRefused() throws Exception {
        BillingServiceStandIn billing = installBillingService(app);
        String data = purchaseData("order-2", "payload-2");
        // Signed by the test key, but over other data than the service returns.
        billing.setPurchaseResult(0, data, sign(testKeys.getPrivate(), purchaseData("order-3", "payload-2")));

        buy(billing, "payload-2");

        // The signature does not match the data, so the helper reports
        // IABHELPER_VERIFICATION_FAILED and gives no Purchase.
        assertEquals(IabHelper.IABHELPER_VERIFICATION_FAILED, purchaseResult.getResponse());
        assertNull(purchase);
    }

    @Test
    public void cancelledPurchaseGivesUserCancelled() throws Exception {
        BillingServiceStandIn billing = installBillingService(app);

        // No purchase result is set on the service, so the buy screen's result is read as a
        // cancel.
        buy(billing, "payload-4");

        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, purchaseResult.getResponse());
        assertNull(purchase);
    }

    /**
     * Installs the stand-in the way Play is found on a device: a service answering the bind intent
     * in package com.android.vending, whose binder bindService delivers.
     */
    public static BillingServiceStandIn installBillingService(Application app) {
        BillingServiceStandIn billing = new BillingServiceStandIn(app);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // The bind intent must resolve in the package manager so a query for it finds the service;
        // binding that component then delivers billing as the service.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), billing);
        return billing;
    }

    /** Sets up a helper, launches the buy flow and hands the buy screen's result back to it. */
    private void buy(BillingServiceStandIn billing, String payload) throws Exception {
        IabHelper helper = new IabHelper(app, testPublicKey);
        helper.startSetup(result -> setupResult = result);
        shadowOf(Looper.getMainLooper()).idle();
        // If setup failed, the assert message shows the setup result.
        assertTrue(String.valueOf(setupResult), setupResult.isSuccess());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        helper.launchPurchaseFlow(host, SKU, REQUEST_CODE, (result, p) -> {
            purchaseResult = result;
            purchase = p;
        }, payload);
        // The purchase flow starts the buy screen for a result on the host; that intent's request
        // code is handed back below.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("buy screen not started", started);
        // Nothing is reported until the buy screen's result is handed back.
        assertNull(purchaseResult);

        // handleActivityResult must claim the request code, and its outcome is reported before it
        // returns, so purchaseResult is already set.
        assertTrue(helper.handleActivityResult(started.requestCode, billing.purchaseResultCode(),
                billing.purchaseResultIntent()));
        assertNotNull(purchaseResult);
        helper.dispose();
    }

    private static String purchaseData(String orderId, String payload) {
        return "{\"orderId\":\"" + orderId + "\",\"packageName\":\"com.telteto.ggplay.zhsjcb\","
                + "\"productId\":\"" + SKU + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"developerPayload\":\"" + payload + "\",\"purchaseToken\":\"token-" + orderId + "\"}";
    }

    private static String sign(PrivateKey key, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        // SHA1withRSA over the data's UTF-8 bytes, then Base64-encoded, is the form that
        // purchaseSignedWithTheKeyIsAccepted shows the helper accepts.
        signer.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signer.sign());
    }
}
