/*
 * Checks login form input against fixed patterns. Each String-returning method gives RESULT_OK on
 * success, or else a localized message looked up by resource name through ResUtil and MessageUtil.
 * Callers therefore compare the result with RESULT_OK and show any other value to the user.
 * validateEmailFormat is the only one that returns an int code, and it is the loose email test
 * used inside validateUsernameOrEmail.
 */
package com.peldevik.overseas.sdk.login.api;

import android.content.Context;

import com.peldevik.overseas.sdk.common.util.MessageUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class InputValidator {

    /**
     * Callers such as AccountStore.saveLoginRecord compare against this with equals.
     */
    public static String RESULT_OK = "OK";

    /**
     * 检查email格式
     *
     * @return 1:null/no input, 0:true, 2:false
     */
    public static int validateEmailFormat(String email) {
        // Starts at 2, so any non-empty input that misses the pattern reports false.
        int result = 2;
        if (email == null || "".equals(email)) {
            result = 1;
        } else {
            // Only needs some text on each side of an @: "a@b" gives 0, "ab" gives 2.
            String regax = ".+@.+";
            if (email.matches(regax)) {
                result = 0;
            }
        }
        return result;
    }

    public static String validateEmail(String email, Context context) {
        int id;
        if (email == null || email.equals("")) {
            id = ResUtil.getStringId(context, "cmge_username_empty_error");
            return MessageUtil.getString(context, id);
        } else {
            if (!email.matches("\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
                id = ResUtil.getStringId(context, "cmge_username_cons_error");
                return MessageUtil.getString(context, id);
            }
        }
        return RESULT_OK;
    }

    public static String validateUsername(String username, Context context) {
        int id;
        if (username == null || username.equals("")) {
            id = ResUtil.getStringId(context, "cmge_username_empty_error");
            return MessageUtil.getString(context, id);
        } else {
            // Six to twenty ASCII letters or digits; "user_01" fails because of the underscore.
            if (!username.matches("[a-zA-Z0-9]{6,20}")) {
                id = ResUtil.getStringId(context, "cmge_username_cons_error");
                return MessageUtil.getString(context, id);
            }
        }
        return RESULT_OK;
    }

    public static String validateUsernameOrEmail(String input, Context context) {
        int id;
        if (input == null || input.equals("")) {
            id = ResUtil.getStringId(context, "cmge_username_empty_error");
            return MessageUtil.getString(context, id);
        } else {
            // Passes if either rule holds: "abc123" passes as a username, and "x@y" passes the
            // loose email test even though it is shorter than six characters.
            if (!input.matches("[a-zA-Z0-9]{6,20}") && validateEmailFormat(input) != 0) {
                id = ResUtil.getStringId(context, "cmge_username_cons_error");
                return MessageUtil.getString(context, id);
            }
        }
        return RESULT_OK;
    }

    public static String validatePassword(String password, Context context) {
        int id;
        if (password == null || password.equals("")) {
            id = ResUtil.getStringId(context, "cmge_password_empty_error");
            return MessageUtil.getString(context, id);
        } else {
            // Six to thirty-two ASCII letters or digits; symbols and spaces are rejected.
            if (!password.matches("[a-zA-Z0-9]{6,32}")) {
                id = ResUtil.getStringId(context, "cmge_password_cons_error");
                return MessageUtil.getString(context, id);
            }
        }
        return RESULT_OK;
    }

    public static String validatePhone(String phone, Context context) {
        int id;
        if (phone == null || phone.equals("")) {
            id = ResUtil.getStringId(context, "cmge_input_phone_null");
            return MessageUtil.getString(context, id);
        } else {
            // Empty input is already handled, so this accepts any non-empty run of digits of any
            // length; a leading + or a space fails.
            if (!phone.matches("[0-9]*")) {
                id = ResUtil.getStringId(context, "cmge_input_phone_error");
                return MessageUtil.getString(context, id);
            }
        }
        return RESULT_OK;
    }

    public static String validateVerificationCode(String vCode, Context context) {
        int id;
        // Only checks that a code was entered, not its format.
        if (vCode == null || vCode.equals("")) {
            id = ResUtil.getStringId(context, "cmge_input_vcode_null");
            return MessageUtil.getString(context, id);
        }
        return RESULT_OK;
    }
}
