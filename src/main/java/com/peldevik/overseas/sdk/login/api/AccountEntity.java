/*
 * Plain data holder for one saved login, filled by AccountDbHelper.queryAccounts and written back
 * through its insert and update; the fields are public and are not checked.
 */
package com.peldevik.overseas.sdk.login.api;

/**
 * One saved login as AccountDbHelper stores it: the account name and password, whether it may log
 * in by itself, how it logged in and when.
 */
public class AccountEntity {

    public String userName = "";
    public String password = "";
    /** 1 when the account may log in automatically. */
    public int autoLogin = 0;
    /** The login mode of the saved login (1 = account and password). */
    public int loginType = 0;
    /** AccountStore.VALID_STATUS or AccountStore.INVALID_STATUS. */
    public int status = 0;
    /** Time of the last successful login, in milliseconds. */
    public long loginTime = 0L;
}
