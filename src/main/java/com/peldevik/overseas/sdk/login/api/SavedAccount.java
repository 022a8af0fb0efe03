/*
 * Holds one remembered login in memory and orders such logins by last login time. The constructors
 * that take a name store it lower-cased; the no-argument one keeps the defaults. compareTo is
 * ascending, so Collections.sort puts the oldest login first.
 */
package com.peldevik.overseas.sdk.login.api;

public class SavedAccount implements Comparable {
    public String username = "";
    public String password = "";
    public int valid = 1;
    public long lastLoginTime = 0;

    public SavedAccount() {
    }

    public SavedAccount(String username, String password) {
        this.username = username.toLowerCase();
        this.password = password;
    }

    public SavedAccount(String username, String password, int valid) {
        this.username = username.toLowerCase();
        this.password = password;
        this.valid = valid;
    }

    public SavedAccount(String username, String password, int valid, long lastLoginTime) {
        this.username = username.toLowerCase();
        this.password = password;
        this.valid = valid;
        this.lastLoginTime = lastLoginTime;
    }


    /**
     * Compares the values directly instead of subtracting them, so large times cannot overflow the
     * int result.
     */
    public int compareByLoginTime(SavedAccount other) {
        if (this.lastLoginTime < other.lastLoginTime)
            return -1;
        else if (this.lastLoginTime == other.lastLoginTime)
            return 0;
        else
            return 1;
    }

    /**
     * True when either field is empty; a null field does not count as empty here.
     */
    public boolean isIncomplete() {
        return "".equals(username) || "".equals(password);
    }

    @Override
    public int compareTo(Object another) {
        return compareByLoginTime((SavedAccount) another);
    }

    @Override
    public String toString() {
        return "username=" + username + ",password=" + password
                + ",valid=" + valid + ",last_login_time=" + lastLoginTime;
    }
}
