/*
 * Produces the request bodies of the payment server calls from one shared instance. Every build
 * method goes to sessionParams, which writes the device base info, the device run info and the
 * current session, then adds the given request entities in order, each under its own key. The
 * device info objects are made once with the instance, but the session is read from SessionStore
 * again on every call, so each body carries the session current when it is built.
 */
package com.peldevik.overseas.sdk.login.api;

import android.content.Context;

import com.peldevik.overseas.sdk.common.session.DeviceBaseInfo;
import com.peldevik.overseas.sdk.common.session.DevRunInfo;
import com.peldevik.overseas.sdk.common.session.JsonEntity;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResultRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyleRequest;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the payment calls: device info, the current session and the
 * payment entities, each entity under its getKey().
 */
public class PaymentParamBuilder {
	/**
	 * This is a process-wide singleton. The device info objects are built once, from the context
	 * given on the first getInstance call.
	 */
	private static PaymentParamBuilder instance = null;
	private DeviceBaseInfo deviceBase = null;
	private Context context;
	/**
	 * The same object is serialized into every body.
	 */
	private DevRunInfo deviceRun;

	private PaymentParamBuilder(Context context) {
		this.context = context;
		deviceBase = new DeviceBaseInfo(this.context);
		deviceRun = new DevRunInfo();
	}

	/**
	 * The context is only used when the instance is first created; later arguments are ignored.
	 */
	public static synchronized PaymentParamBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentParamBuilder(context);
		}
		return instance;
	}

	/**
	 * Body of the pay list call: device info, session and ChargeStyle.
	 */
	public JSONObject buildPayListParams(ChargeStyleRequest styleInfo) {
		return sessionParams(styleInfo);
	}

	/**
	 * Body of the order call: device info, session, Pay and Charge.
	 */
	public JSONObject buildChargeParams(PayRequest payInfo,
			ChargeRequest chargeInfo) {
		return sessionParams(payInfo, chargeInfo);
	}

	/**
	 * Body of the result report: device info, session, Pay and ChargeResult.
	 */
	public JSONObject buildReturnChargeParams(PayRequest payInfo,
			ChargeResultRequest chargeResultInfo) {
		return sessionParams(payInfo, chargeResultInfo);
	}

	/**
	 * Body of the card charge: device info, session, Pay and MyCardIngameCharge.
	 */
	public JSONObject buildMyCardParams(PayRequest payInfo,
			MyCardIngameChargeRequest chargeInfo) {
		return sessionParams(payInfo, chargeInfo);
	}

	/**
	 * Device info and session, plus each non-null entity's toJson() under its getKey(). Never
	 * returns null; on JSONException it returns whatever was put so far.
	 */
	private JSONObject sessionParams(JsonEntity... entities) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// The two device tags and "Session" are top-level keys. An entity whose key matched
			// one of them would replace that value, since put overwrites.
			jsonObject.put(deviceBase.getTag(), deviceBase.toJson());
			jsonObject.put(deviceRun.getTag(), deviceRun.toJson());
			jsonObject.put("Session", SessionStore.getSessionJson());
			// Null entities are skipped, so buildChargeParams(pay, null) gives a body with the pay
			// entry and no charge entry.
			for (JsonEntity entity : entities) {
				if (entity != null) {
					jsonObject.put(entity.getKey(), entity.toJson());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
