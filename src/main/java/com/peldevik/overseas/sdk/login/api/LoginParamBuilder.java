/*
 * Builds the JSON request bodies for the login and account calls. Each method starts a new
 * JSONObject holding the device base and runtime info blocks. Depending on the call, it then adds
 * extended device info, the current session from SessionStore, or a request object serialized
 * under a fixed key. The three device info objects are created once when the singleton is built
 * and reused for every body. If a put throws JSONException, the stack trace is printed and the
 * partly filled object is returned rather than null.
 */
package com.peldevik.overseas.sdk.login.api;

import android.content.Context;

import com.peldevik.overseas.sdk.common.session.DeviceBaseInfo;
import com.peldevik.overseas.sdk.common.session.DeviceExtInfo;
import com.peldevik.overseas.sdk.common.session.DevRunInfo;
import com.peldevik.overseas.sdk.common.session.SessionStore;
import com.peldevik.overseas.sdk.login.request.BindInfoRequest;
import com.peldevik.overseas.sdk.login.request.UpdatePasswordRequest;
import com.peldevik.overseas.sdk.login.request.UserLoginRequest;
import com.peldevik.overseas.sdk.login.request.UserRegRequest;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * description：用于构建请求用户登录信息的json格式数据包 <br>
 * （1）注册 <br>
 * （2）登录 <br>
 * （3）重置密码 <br>
 * （4）账号绑定
 */
public class LoginParamBuilder {
	private static LoginParamBuilder instance = null;
	/**
	 * Created once in the constructor and shared by every body this builder makes.
	 */
	private DeviceBaseInfo deviceBase = null;
	private Context context;
	private DevRunInfo deviceRun;
	private DeviceExtInfo deviceExt;

	private LoginParamBuilder(Context context) {
		this.context = context;
		deviceBase = new DeviceBaseInfo(this.context);
		deviceRun = new DevRunInfo();
		deviceExt = new DeviceExtInfo(this.context);
	}

	public static synchronized LoginParamBuilder getInstance(Context context) {
		// Only the first call's context is used to build the device info objects. Contexts passed
		// in later calls are ignored.
		if (instance == null) {
			instance = new LoginParamBuilder(context);
		}
		return instance;
	}

	public JSONObject baseParams() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// Uses literal key names, while the other builders take their keys from getTag().
			jsonObject.put("DevBase", deviceBase.toJson());
			jsonObject.put("DevRun", deviceRun.toJson());
			jsonObject.put("DevExt", deviceExt.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject sessionParams(PayRequest payInfo) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceBase.getTag(), deviceBase.toJson());
			jsonObject.put(deviceRun.getTag(), deviceRun.toJson());
			// The session is read from SessionStore at call time, so the body reflects the current
			// session.
			jsonObject
					.put("Session", SessionStore.getSessionJson());
			// A null payInfo is skipped; otherwise it is stored under the key that payInfo itself
			// supplies.
			if (payInfo != null) {
				jsonObject.put(payInfo.getKey(), payInfo.toJson());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject loginParams(String userName, String userPwd, int loginType) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceBase.getTag(), deviceBase.toJson());
			jsonObject.put(deviceRun.getTag(), deviceRun.toJson());
			// The credentials and login type are wrapped in a UserLoginRequest under "UserLogin".
			// No session is added because none is sent.
			jsonObject.put("UserLogin", new UserLoginRequest(
					userName, userPwd, loginType).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject registerParams(String account, String userPwd,
			String email) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceBase.getTag(), deviceBase.toJson());
			jsonObject.put(deviceRun.getTag(), deviceRun.toJson());
			// Only registerParams, baseParams and extParams include extended device info.
			jsonObject.put(deviceExt.getTag(), deviceExt.toJson());
			jsonObject.put("UserReg", new UserRegRequest(
					account, userPwd, email).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject bindParams(String account, String value, String extra,
			int bindCode) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceBase.getTag(), deviceBase.toJson());
			jsonObject.put(deviceRun.getTag(), deviceRun.toJson());
			jsonObject
					.put("Session", SessionStore.getSessionJson());
			// The meaning of each slot depends on bindCode. For example, LoginApi sends
			// FIND_PASSWORD_BY_EMAIL with an empty account and extra and the email as the value.
			jsonObject.put(
					"BindInfo",
					new BindInfoRequest(account, value, extra, bindCode)
							.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject deviceParams() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceBase.getTag(), deviceBase.toJson());
			jsonObject.put(deviceRun.getTag(), deviceRun.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject updatePasswordParams(String userName,
			String oldPassword, String newPassword) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceBase.getTag(), deviceBase.toJson());
			jsonObject.put(deviceRun.getTag(), deviceRun.toJson());
			jsonObject
					.put("Session", SessionStore.getSessionJson());
			// The user name and both passwords go into one UpdatePwd block beside the session.
			jsonObject.put("UpdatePwd",
					new UpdatePasswordRequest(userName, oldPassword,
							newPassword).toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject extParams() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceBase.getTag(), deviceBase.toJson());
			jsonObject.put(deviceRun.getTag(), deviceRun.toJson());
			jsonObject.put(deviceExt.getTag(), deviceExt.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Same as sessionParams called with null payInfo: device base, runtime info and session only.
	 */
	public JSONObject sessionOnlyParams() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put(deviceBase.getTag(), deviceBase.toJson());
			jsonObject.put(deviceRun.getTag(), deviceRun.toJson());
			jsonObject
					.put("Session", SessionStore.getSessionJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
