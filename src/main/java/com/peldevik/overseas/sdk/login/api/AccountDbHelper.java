/*
 * Keeps each saved login as one row of a single SQLite table and turns rows to and from
 * AccountEntity objects. All access goes through one process-wide instance, and every public data
 * method is synchronized on it, so single calls never overlap. insert adds a row without looking
 * for an existing one, so callers use contains to choose between insert and update. Errors are
 * logged and swallowed: reads then give an empty list or false, and writes change nothing.
 */
package com.peldevik.overseas.sdk.login.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldevik.overseas.sdk.common.util.Logger;

import java.util.ArrayList;

/**
 * SQLite store of the saved logins (AccountEntity rows), one row per account name. Account names
 * are matched ignoring case.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    /**
     * Changing the file name opens a new, empty database, and the old file is no longer read.
     */
    private static final String DB_NAME = "cmge_accounts.db";
    /**
     * Raising this runs onUpgrade, which drops the table, so every saved login is lost.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE = "accounts";
    private static final String COL_USER_NAME = "user_name";
    private static final String COL_PASSWORD = "password";
    private static final String COL_AUTO_LOGIN = "auto_login";
    private static final String COL_LOGIN_TYPE = "login_type";
    private static final String COL_STATUS = "status";
    private static final String COL_LOGIN_TIME = "login_time";

    /** Matches a row by account name, ignoring case. */
    private static final String WHERE_USER_NAME = COL_USER_NAME + " = ? COLLATE NOCASE";

    private static AccountDbHelper instance = null;

    private AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized AccountDbHelper getInstance(Context context) {
        if (instance == null) {
            // Holds the application context rather than the caller's activity, so the shared
            // instance does not keep a destroyed screen alive.
            instance = new AccountDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // user_name has no unique constraint; keeping one row per name depends on callers checking
        // contains before insert. _id only breaks ties in the query order.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_USER_NAME + " TEXT NOT NULL, "
                + COL_PASSWORD + " TEXT NOT NULL DEFAULT '', "
                + COL_AUTO_LOGIN + " INTEGER NOT NULL DEFAULT 0, "
                + COL_LOGIN_TYPE + " INTEGER NOT NULL DEFAULT 0, "
                + COL_STATUS + " INTEGER NOT NULL DEFAULT 0, "
                + COL_LOGIN_TIME + " INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: the old rows are discarded and the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * All saved logins, the most recent login first. An unreadable database gives an empty list.
     */
    public synchronized ArrayList<AccountEntity> queryAccounts() {
        ArrayList<AccountEntity> accounts = new ArrayList<AccountEntity>();
        Cursor cursor = null;
        try {
            // Sorting by login_time and then by _id, both descending, puts the newest login first
            // and, among equal times, the row inserted last. Example: A(time 5, _id 1), B(time 5,
            // _id 2) and C(time 9) come back as C, B, A.
            cursor = getReadableDatabase().query(TABLE,
                    new String[] { COL_USER_NAME, COL_PASSWORD, COL_AUTO_LOGIN, COL_LOGIN_TYPE,
                            COL_STATUS, COL_LOGIN_TIME },
                    null, null, null, null, COL_LOGIN_TIME + " DESC, _id DESC");
            while (cursor.moveToNext()) {
                AccountEntity entity = new AccountEntity();
                entity.userName = cursor.getString(0);
                // A NULL password is returned as an empty string, so callers never get null here.
                entity.password = cursor.isNull(1) ? "" : cursor.getString(1);
                entity.autoLogin = cursor.getInt(2);
                entity.loginType = cursor.getInt(3);
                entity.status = cursor.getInt(4);
                entity.loginTime = cursor.getLong(5);
                accounts.add(entity);
            }
        } catch (Exception e) {
            // An error part-way through the loop returns the rows read before it, not an empty
            // list.
            Logger.log("AccountDbHelper.queryAccounts()", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    /**
     * True when a row with the entity's account name (ignoring case) is saved.
     */
    public synchronized boolean contains(AccountEntity entity) {
        Cursor cursor = null;
        try {
            // Only _id is fetched, because the answer is just whether any row matches.
            cursor = getReadableDatabase().query(TABLE, new String[] { "_id" }, WHERE_USER_NAME,
                    new String[] { entity.userName }, null, null, null);
            // moveToFirst is false on an empty result, so no match gives false.
            return cursor.moveToFirst();
        } catch (Exception e) {
            Logger.log("AccountDbHelper.contains()", e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds a row even when the name is already saved; use update for known names. A failure is
     * only logged.
     */
    public synchronized void insert(AccountEntity entity) {
        try {
            getWritableDatabase().insert(TABLE, null, toValues(entity));
        } catch (Exception e) {
            Logger.log("AccountDbHelper.insert()", e.getMessage());
        }
    }

    /**
     * Overwrites the row of the entity's account name (ignoring case) with the entity's values.
     */
    public synchronized void update(AccountEntity entity) {
        try {
            // Every column is rewritten, user_name included, so the stored name takes the entity's
            // casing. When no row matches, nothing changes and no row is added.
            getWritableDatabase().update(TABLE, toValues(entity), WHERE_USER_NAME,
                    new String[] { entity.userName });
        } catch (Exception e) {
            Logger.log("AccountDbHelper.update()", e.getMessage());
        }
    }

    /**
     * Maps every field to its column. A null password becomes an empty string so that the NOT NULL
     * column accepts it.
     */
    private static ContentValues toValues(AccountEntity entity) {
        ContentValues values = new ContentValues();
        values.put(COL_USER_NAME, entity.userName);
        values.put(COL_PASSWORD, entity.password == null ? "" : entity.password);
        values.put(COL_AUTO_LOGIN, entity.autoLogin);
        values.put(COL_LOGIN_TYPE, entity.loginType);
        values.put(COL_STATUS, entity.status);
        values.put(COL_LOGIN_TIME, entity.loginTime);
        return values;
    }
}
