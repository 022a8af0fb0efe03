/*
 * Connects Lua game script calls to a mobile login, payment and floating-control SDK, and reads a
 * push token. Each SDK entry point first moves onto the Android UI thread through
 * AppActivity.instance, so that instance must exist before any call. SDK callbacks send results
 * back through the push helpers, which move to the GL thread to call the Lua function registered
 * under funcId and then release it. Lua receives a JSON string of account fields or "quit" after a
 * login, and "SUCCESS" or "FAILED" after a payment.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.xiaonan.fcmpush.FcmPush;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKTools {
    /**
     * Only writes a log line; it starts no SDK work.
     */
    public static void initData(){
        Log.d("cmge","init");
    }

    /**
     * funcId is a Lua function handle owned by this request. Only a result of 0 or -2 calls it and
     * releases it. Any other result code leaves it uncalled and unreleased.
     */
    public static void SDKLogin(final int funcId){
        // The SDK login screen is launched from the UI thread because it opens an activity on
        // AppActivity.instance.
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CmgeSdkManager.getInstance().launchLoginActivity(AppActivity.instance,
                        new ILoginCallback() {
                            @Override
                            public void callback(int result, String tip, LoginResult loginResult) {
                                // result为登录结果状态码
                                // 登录成功后结果码为：0，登录界面发起退出广播：-2

                                Log.e("resultCode====", String.valueOf(result));

                                if (result == 0) {
                                    // 登录成功
                                    Log.e("cmge_sdk_login_succeeded", tip);

                                    // Every value is converted to a String, so the JSON that Lua
                                    // receives holds only string values. For example, a timestamp
                                    // of 1700000000 arrives as "1700000000".
                                    HashMap<String,String> params = new HashMap<String, String>();
                                    params.put("userId",loginResult.userId);
                                    params.put("userName",loginResult.userName);
                                    params.put("isVip",String.valueOf(loginResult.isVIP));
                                    params.put("supportSmsPrices",loginResult.supportSmsPrices);
                                    params.put("timestamp",String.valueOf(loginResult.timestamp));
                                    params.put("sign",loginResult.sign);

                                    // The JSON is built on the SDK callback thread, and only the
                                    // delivery to Lua is moved to the GL thread.
                                    String luaJson = SDKTools.getToLuaJson(params);
                                    SDKTools.pushLoginResultToLua(funcId,luaJson);
                                } else if (result == -2) {
                                    // 用户触发退出广播
                                    Log.e("cmge_sdk_login_user_quit", tip);

                                    // Sends the plain word "quit" instead of JSON, so Lua must
                                    // check for it before parsing.
                                    SDKTools.pushLoginResultToLua(funcId,"quit");
                                }
                            }
                        }, true);
            }
        });
    }

    /**
     * Lua functions must only be invoked on the GL thread, so the call is posted there rather than
     * run on the SDK callback thread.
     */
    public static void pushLoginResultToLua(final int funcId,final String json){
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcId,json);
                // Releases the handle right after the single call, so each funcId can receive only
                // one result. Reusing it later would refer to a released function.
                Cocos2dxLuaJavaBridge.releaseLuaFunction(funcId);
            }
        });
    }

    /**
     * Uses the same result contract as SDKLogin, but switchLoginAccount is called instead of
     * launchLoginActivity. A success here gives Lua a fresh set of account fields and a fresh
     * sign.
     */
    public static void switchAccount(final int funcId){
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CmgeSdkManager.getInstance().switchLoginAccount(AppActivity.instance,
                        new ILoginCallback() {
                            @Override
                            public void callback(int result, String tip, LoginResult loginResult) {
                                // result为登录结果状态码
                                // 登录成功后结果码为：0，登录界面发起退出广播：-2
                                Log.e("resultCode====", String.valueOf(result));

                                if (result == 0) {
                                    // 登录成功
                                    Log.e("cmge_sdk_login_succeeded", tip);

                                    HashMap<String,String> params = new HashMap<String, String>();
                                    params.put("userId",loginResult.userId);
                                    params.put("userName",loginResult.userName);
                                    params.put("isVip",String.valueOf(loginResult.isVIP));
                                    params.put("supportSmsPrices",loginResult.supportSmsPrices);
                                    params.put("timestamp",String.valueOf(loginResult.timestamp));
                                    params.put("sign",loginResult.sign);
                                    String luaJson = SDKTools.getToLuaJson(params);
                                    SDKTools.pushLoginResultToLua(funcId,luaJson);
                                } else if (result == -2) {
                                    // 用户触发退出广播
                                    Log.e("cmge_sdk_login_user_quit", tip);
                                    SDKTools.pushLoginResultToLua(funcId,"quit");
                                }
                            }
                        }, true);
            }
        });
    }

    /**
     * luaFuncId is released after one result, so each payment needs a newly registered Lua
     * function.
     */
    public static void PayStart(final String serverId,final String serverName, final String roleId,
                                final String roleName, final String purchaseId, final String orderId
            ,final int luaFuncId) {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * serverId: 服务器Id
                 * serverName：服务器名称
                 * roleId: 游戏内角色 Id
                 * roleName: 游戏内角色名称
                 * purchaseId: 购买道具id
                 * purchaseName: 道具名称
                 * orderId: 订单id
                 * payListener: 支付结果接口
                 */
                CmgeSdkManager.getInstance().pay(AppActivity.instance, serverId, serverName, roleId, roleName, purchaseId, "",
                        orderId, new CmgePayListener() {

                            /**
                             * 支付结果回调
                             * @param info 支付结果信息
                             */
                            @Override
                            public void onPayFinish(PayCallbackInfo info) {
                                int statusCode = info.statusCode;  //支付结果，0：成功

                                // Any status other than STATUS_SUCCESS, including a cancelled
                                // purchase, reaches Lua as the same "FAILED" string.
                                if (statusCode == PayCallbackInfo.STATUS_SUCCESS) {
                                    SDKTools.pushPayResultToLua(luaFuncId,"SUCCESS");

                                } else {
                                    SDKTools.pushPayResultToLua(luaFuncId,"FAILED");

                                }
                            }
                        });
            }
        });
    }


    /**
     * Works the same way as pushLoginResultToLua: it makes one call on the GL thread and then
     * releases the handle. The json parameter carries the bare words "SUCCESS" or "FAILED", not
     * JSON.
     */
    public static void pushPayResultToLua(final int funcId,final String json){
        AppActivity.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcId,json);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(funcId);
            }
        });
    }

    /**
     * Calls the SDK quit hook on the UI thread and gives no result back to Lua.
     */
    public static void SDKLoginOut(){
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CmgeSdkManager.getInstance().onGameQuit(AppActivity.instance);
            }
        });
    }

    /**
     * posX and posY are used only when isShow is true. Hiding ignores them.
     */
    public static void ShowDragonController(final boolean isShow, final int posX, final int posY) {
        AppActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(isShow){
                    CmgeSdkManager.getInstance()
                            .showDragonController(AppActivity.instance, posX, posY);
                }else{
                    CmgeSdkManager.getInstance().hideDragonController(AppActivity.instance);
                }
            }
        });
    }


    /**
     * Copies each entry of the map into a fastjson object, so the keys come out in HashMap
     * iteration order, not in insertion order. For example, {"userId":"42","sign":"ab"} may be
     * written with sign first, so Lua must look values up by key.
     */
    static String getToLuaJson(HashMap<String,String> params){
        JSONObject json = new JSONObject();
        for(String key: params.keySet()){
            String obj =  params.get(key);
            json.put(key,obj);
        }


        String data = json.toJSONString();

        return data;
    }


    /**
     * Runs on the caller's thread without a thread switch, and returns whatever FcmPush.getToken()
     * gives, including null.
     */
    public static String getNotificationToken(){
        String token = FcmPush.getToken();
        Log.d("xiaonan_push","push token:" + token);
        return token;
    }
}
