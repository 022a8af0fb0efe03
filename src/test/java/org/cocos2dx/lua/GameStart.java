/*
 * Runs the steps in the order they depend on. The Lua function handle is made first, so SDKLogin
 * has a callback to report to. The next activity started is taken as the login screen. The click
 * waits until the one-key button can be found, and only then is the value recorded for the handle
 * printed.
 */
package org.cocos2dx.lua;

import com.peldevik.overseas.sdk.SdkTestBase;
import com.peldevik.overseas.sdk.login.LoginActivity;

import org.junit.Test;

/**
 * The game started under Robolectric, doing only the engine's part: AppActivity starts, Lua calls
 * SDKTools.SDKLogin, a player takes the one-key login, and what Lua is handed is printed. Run with
 * `mvn test -Dtest=GameStart`; mvn test alone skips it.
 */
public class GameStart extends SdkTestBase {

    @Test
    public void play() throws Exception {
        int loginFunction = newLuaFunction();
        SDKTools.SDKLogin(loginFunction);
        final LoginActivity login = startNext(LoginActivity.class);
        waitFor(() -> view(login, "cmge_onekey_bt") != null);
        System.out.println("Screen reached: " + login.getClass().getSimpleName() + ", login view");
        view(login, "cmge_onekey_bt").performClick();
        System.out.println("Lua function " + loginFunction + " was handed: " + luaReceived(loginFunction));
    }
}
