package com.peldevik.overseas.sdk.payment.common.entity;

import com.peldevik.overseas.sdk.common.config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the payment types switched on by FeatureFlags.
 */
public class AvailablePayTypes {

    public static final int TYPE_GOOGLE_PLAY = 51;
    public static final int TYPE_PAYPAL = 65;
    public static final int TYPE_HALO = 75;

    /**
     * Each type is added only when its flag is nonzero, always in the order Google Play, PayPal, Halo.
     * With every flag at 0 the list is empty, not null.
     */
    public static List getAvailableTypes() {
        List types = new ArrayList();
        if (FeatureFlags.googlePlayFlag != 0) {
            types.add(TYPE_GOOGLE_PLAY);
        }
        if (FeatureFlags.payPalFlag != 0) {
            types.add(TYPE_PAYPAL);
        }
        if (FeatureFlags.haloFlag != 0) {
            types.add(TYPE_HALO);
        }

        return types;
    }
}
