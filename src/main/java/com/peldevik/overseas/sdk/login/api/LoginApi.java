/*
 * Sends the SDK's login, account and payment requests to the backend. Each method builds a JSON
 * body with LoginParamBuilder or PaymentParamBuilder and gets a URL from RequestType. It posts the
 * body through HttpClient, logs what it sends and receives, and then either parses the reply into
 * a typed result with JsonParser or returns the raw string. Role recording and the payment calls
 * use getBackupUrl; the other calls use getUrl. All calls share the static appContext held by the
 * singleton, and most typed methods return null when post returns null, so callers must check for
 * null.
 */
package com.peldevik.overseas.sdk.login.api;

import android.content.Context;

import com.peldevik.overseas.sdk.common.config.RequestType;
import com.peldevik.overseas.sdk.common.session.ApiResponse;
import com.peldevik.overseas.sdk.common.session.BaseResponse;
import com.peldevik.overseas.sdk.common.util.HttpClient;
import com.peldevik.overseas.sdk.common.util.JsonParser;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.login.request.BindInfoRequest;
import com.peldevik.overseas.sdk.login.response.FacebookAppIdResult;
import com.peldevik.overseas.sdk.login.response.GenerateAccountResult;
import com.peldevik.overseas.sdk.login.response.GoogleSignInAppIdResult;
import com.peldevik.overseas.sdk.login.response.OneKeyGameResult;
import com.peldevik.overseas.sdk.login.response.UserLoginResult;
import com.peldevik.overseas.sdk.login.response.UserRegResult;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeResultRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.ChargeStyleRequest;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameChargeRequest;
import com.peldevik.overseas.sdk.payment.common.entity.MyCardIngameChargeResult;
import com.peldevik.overseas.sdk.payment.common.entity.PayRequest;
import com.peldevik.overseas.sdk.payment.googleplay.ChargeResult;

import org.json.JSONObject;

public class LoginApi {

	/**
	 * Singleton instance; it is rebuilt by getInstance whenever appContext has become null.
	 */
	private static LoginApi instance = null;
	/**
	 * Public and static, so code outside this class can read or clear it. Every request passes it
	 * to the param builders and to HttpClient.
	 */
	public static Context appContext = null;

	private LoginApi(Context context) {
		// The constructor writes the static field, so each new instance replaces the context used
		// by every later call.
		appContext = context;
	}

	/**
	 * getInstance:</br> get an instance of this LoginApi.</br>
	 */
	public static synchronized LoginApi getInstance(Context context) {
		// After the first call the context argument is ignored unless appContext was set to null.
		// In that case a new instance is built, and the argument becomes the shared context.
		if (instance == null || appContext == null) {
			instance = new LoginApi(context);
		}
		return instance;
	}

	public BaseResponse validUser() {
		// The body carries device base info, runtime info and the stored session, with no extra
		// payload.
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.sessionOnlyParams();
		BaseResponse response = null;
		Logger.log("doValidUser() - Request_Jason", callParams.toString());
		String url = RequestType.VALID_USER.getUrl();
		Logger.log("doValidUser() - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		// If post returns null, the method returns null without parsing. Otherwise the reply is
		// parsed into a BaseResponse.
		if (responseStr != null) {
			Logger.log("doValidUser() - Response_Jason_String", responseStr);
			response = JsonParser.parse(BaseResponse.class, responseStr);
		}
		return response;
	}

	public BaseResponse recordUserRole(PayRequest roleInfo) {
		// When roleInfo is null, sessionParams leaves out the payload, and only device and session
		// data are sent.
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.sessionParams(roleInfo);
		BaseResponse response = null;
		Logger.log("doRecordUserRole() - Request_Jason", callParams.toString());
		// Goes to the backup URL of RECORD_USERROLE, not its primary URL.
		String url = RequestType.RECORD_USERROLE.getBackupUrl();
		Logger.log("doRecordUserRole() - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());

		if (responseStr != null) {
			Logger.log("doRecordUserRole() - Response_Jason_String", responseStr);
			response = JsonParser.parse(BaseResponse.class, responseStr);
		}
		return response;
	}

	/**
	 * The email is passed in bindParams' second (value) slot, with an empty account and empty
	 * extra. This call and bindAccountToEmail share the BIND_RELATED URL and differ only in the slots
	 * used and the bind code (FIND_PASSWORD_BY_EMAIL here, BIND_EMAIL there).
	 */
	public FacebookAppIdResult findPasswordByEmail(String email) {
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.bindParams("", email, "", BindInfoRequest.FIND_PASSWORD_BY_EMAIL);
		FacebookAppIdResult response = null;
		Logger.log("doFindPasswrodByEmail - Request_Jason", callParams.toString());
		String url = RequestType.BIND_RELATED.getUrl();
		Logger.log("doFindPasswrodByEmail - Request_Url", url);

		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());

		if (responseStr != null) {
			Logger.log("doFindPasswrodByEmail - Response_Jason_String", responseStr);
			// Parsed into the same result type as bindAccountToEmail, so callers read the same
			// fields for both bind operations.
			response = JsonParser.parse(FacebookAppIdResult.class, responseStr);
		}
		return response;
	}

	public FacebookAppIdResult bindAccountToEmail(String userName,
			String email) {
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.bindParams(userName, email, "", BindInfoRequest.BIND_EMAIL);
		FacebookAppIdResult response = null;
		Logger.log("doAccountBindToEmail - Request_Jason", callParams.toString());
		String url = RequestType.BIND_RELATED.getUrl();
		Logger.log("doAccountBindToEmail - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		if (responseStr != null) {
			Logger.log("doAccountBindToEmail - Response_Jason_String", responseStr);
			response = JsonParser.parse(FacebookAppIdResult.class, responseStr);
		}
		return response;
	}

	public UserLoginResult userLogin(String account, String password,
			int loginType) {
		// loginType is passed unchanged into the UserLoginRequest. Unlike most calls here, the
		// request body is not logged; only the URL and the response are.
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.loginParams(account, password, loginType);
		UserLoginResult response = null;
		String url = RequestType.USER_LOGIN.getUrl();
		Logger.log("doUserLogin() - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		if (responseStr != null) {
			Logger.log("doUserLogin() - Response_Jason_String", responseStr);
			response = JsonParser.parse(UserLoginResult.class, responseStr);
		}
		return response;
	}

	public UserRegResult userRegister(String userName, String userPwd,
			String email) {
		// Registration adds extended device info next to the UserReg block, and no session is
		// sent.
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.registerParams(userName, userPwd, email);

		String url = RequestType.USER_REGISTER.getUrl();
		Logger.log("doUserRegister() - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());

		Logger.log("doUserRegister() - Response_Jason_String", responseStr);

		UserRegResult response = null;

		// Unlike the other typed calls, there is no null check before parsing. What a null reply
		// turns into depends on JsonParser.parse.
		response = JsonParser.parse(UserRegResult.class, responseStr);

		return response;

	}

	public MyCardIngameChargeResult myCardIngameCharge(PayRequest payInfo,
			MyCardIngameChargeRequest chargeInfo) {
		// Pay and charge details are merged by PaymentParamBuilder, and the reply is parsed into
		// MyCardIngameChargeResult.
		JSONObject callParams = PaymentParamBuilder.getInstance(appContext)
				.buildMyCardParams(payInfo, chargeInfo);
		MyCardIngameChargeResult response = null;
		Logger.log("doMyCardIngameCharge() - Request_Jason", callParams.toString());
		String url = RequestType.MYCARD_INGAME_CHARGE.getBackupUrl();
		Logger.log("doMyCardIngameCharge() - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		if (responseStr != null) {
			Logger.log("doMyCardIngameCharge() - Response_Jason_String", responseStr);
			response = JsonParser.parse(MyCardIngameChargeResult.class, responseStr);
		}
		return response;
	}

	/**
	 * Returns the raw reply without parsing, and null or empty is passed through unchanged. The
	 * response is logged only when it is non-empty.
	 */
	public String getPayList(ChargeStyleRequest styleInfo) {
		JSONObject callParams = PaymentParamBuilder.getInstance(appContext)
				.buildPayListParams(styleInfo);

		Logger.log("请求支付列表 Request_Jason：" + callParams.toString());

		String url = RequestType.GET_PAYLIST.getBackupUrl();
		Logger.log("Request_Url:" + url);

		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());

		if (responseStr != null && !"".equals(responseStr)) {
			Logger.log("请求支付列表  Response_Jason - " + responseStr);
		}

		return responseStr;
	}

	public String getChargeOrderNo(PayRequest payInfo,
			ChargeRequest chargeInfo) {
		// Builds the same body as paypalCharge and googlePlayCharge and posts to the same
		// GET_CHARGE backup URL. Here the raw reply is returned as is, including null.
		JSONObject callParams = PaymentParamBuilder.getInstance(appContext)
				.buildChargeParams(payInfo, chargeInfo);

		Logger.log("非卡类获取订单号 Request_Jason：" + callParams.toString());

		String url = RequestType.GET_CHARGE.getBackupUrl();
		Logger.log("Request_Url：" + url);

		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		Logger.log("response:  >>>>> " + responseStr);

		return responseStr;
	}

	public String returnChargeResult(PayRequest payInfo,
			ChargeResultRequest chargeResultInfo) {
		// Reports a charge outcome and returns the server's raw reply, which may be null.
		JSONObject callParams = PaymentParamBuilder.getInstance(appContext)
				.buildReturnChargeParams(payInfo, chargeResultInfo);

		Logger.log("支付返回结果 Request_Jason：" + callParams.toString());

		String url = RequestType.RETURN_CHARGERESULT.getBackupUrl();
		Logger.log("Request_Url：" + url);

		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());

		Logger.log("rsp：" + responseStr);

		return responseStr;
	}

	public ApiResponse gameLogin() {
		// baseParams sends device base, runtime and extended info with no session block.
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.baseParams();
		ApiResponse response = null;
		Logger.log("doGameLogin() - Request_Jason", callParams.toString());
		String url = RequestType.GAME_LOGIN.getUrl();
		Logger.log("doGameLogin() - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		if (responseStr != null) {
			Logger.log("doGameLogin() - Response_Jason_String", responseStr);
			response = JsonParser.parse(ApiResponse.class, responseStr);
		}
		return response;
	}

	public GoogleSignInAppIdResult modifyPassword(String userName, String oldPwd,
			String newPwd) {
		// The body holds the session plus an UpdatePwd block with both passwords. As in userLogin,
		// the request body is not logged.
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.updatePasswordParams(userName, oldPwd, newPwd);
		GoogleSignInAppIdResult response = null;
		String url = RequestType.MODIFY_PASSWORD.getUrl();
		Logger.log("doModifyPassword() - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		if (responseStr != null) {
			Logger.log("doModifyPassword() - Response_Jason_String", responseStr);
			response = JsonParser.parse(GoogleSignInAppIdResult.class, responseStr);
		}
		return response;
	}

	public String paypalCharge(PayRequest payInfo, ChargeRequest chargeRequest) {
		JSONObject callParams = PaymentParamBuilder.getInstance(appContext)
				.buildChargeParams(payInfo, chargeRequest);
		Logger.log("doPaypal Request_Jason - " + callParams.toString());
		String url = RequestType.GET_CHARGE.getBackupUrl();
		Logger.log("doPaypal Request_Url - " + url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		// An empty reply is turned into null, so callers test for one failure value: "" becomes
		// null, and "{...}" is returned unchanged.
		if (responseStr != null && !"".equals(responseStr)) {

			Logger.log("doPaypal Response_Jason - " + responseStr);
		} else {
			Logger.log("doPaypal Response - NULL");
			responseStr = null;
		}
		return responseStr;
	}

	public GenerateAccountResult generatedAccount() {
		// Sends only device base and runtime info, with neither a session nor extended info, and
		// parses the reply into GenerateAccountResult.
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.deviceParams();
		GenerateAccountResult response = null;
		Logger.log("doGeneratedAccount() - Request_Jason", callParams.toString());
		String url = RequestType.GET_GENERATED_ACCOUNT.getUrl();
		Logger.log("doGeneratedAccount() - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		if (responseStr != null) {
			Logger.log("doGeneratedAccount() - Response_Jason_String", responseStr);
			response = JsonParser
					.parse(GenerateAccountResult.class, responseStr);
		}
		return response;
	}

	public ChargeResult googlePlayCharge(PayRequest payInfo,
			ChargeRequest chargeRequest) {
		JSONObject callParams = PaymentParamBuilder.getInstance(appContext)
				.buildChargeParams(payInfo, chargeRequest);
		Logger.log("doGooglePlay Request_Jason - " + callParams.toString());
		String url = RequestType.GET_CHARGE.getBackupUrl();
		Logger.log("doGooglePlay Request_Url - " + url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());
		ChargeResult response = null;
		// A null or empty reply skips parsing and returns null. Only non-empty text reaches
		// JsonParser.
		if (responseStr != null && !"".equals(responseStr)) {

			Logger.log("doGooglePlay Response_Jason - " + responseStr);
			response = JsonParser.parse(ChargeResult.class, responseStr);
		} else {
			Logger.log("doGooglePlay Response - NULL");
		}
		return response;
	}

	public OneKeyGameResult oneKeyGame() {
		// extParams adds extended device info to the base and runtime blocks, with no session.
		JSONObject callParams = LoginParamBuilder.getInstance(appContext)
				.extParams();

		Logger.log("doOneKeyGame() - Request_Jason", callParams.toString());
		String url = RequestType.ONE_KEY_GAME.getUrl();
		Logger.log("doOneKeyGame() - Request_Url", url);
		String responseStr = HttpClient.getInstance(appContext).post(url,
				callParams.toString());

		OneKeyGameResult response = null;
		if (responseStr != null) {
			Logger.log("doOneKeyGame() - Response_Jason_String", responseStr);
			response = JsonParser.parse(OneKeyGameResult.class, responseStr);
		}
		return response;
	}

}
