/*
 * Keeps the accounts a user has logged in with in two places: a database reached through
 * AccountDbHelper, and an AES-encrypted text file on external storage. saveLoginRecord checks a
 * successful login, inserts or updates it in the database, then passes it to writeAccount.
 * writeAccount merges it into the file's list, sorts the list and rewrites the whole file.
 * getSavedAccount reads the first database row and uses readAccounts, and so the file, only when
 * the database has no rows. Both file methods use the same path and the record format
 * username:password:valid:lastLoginTime, with records joined by commas.
 */
package com.peldevik.overseas.sdk.login.api;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.peldevik.overseas.sdk.common.session.AccountInfo;
import com.peldevik.overseas.sdk.common.session.SdkPrefs;
import com.peldevik.overseas.sdk.common.util.AesCipher;
import com.peldevik.overseas.sdk.common.util.DeviceStorage;
import com.peldevik.overseas.sdk.common.util.Logger;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.views.LoginView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Store account and password normally
 *
 */
public class AccountStore {

    /**
     * Status values written to a record's valid field and to the entity's status;
     * readAccounts(context, true) keeps only records equal to VALID_STATUS.
     */
    public static int VALID_STATUS = 1;
    public static int INVALID_STATUS = 0;

    /**
     * Get the last one saved account info
     */
    public static AccountInfo getSavedAccount(Context context) {
        AccountInfo userAccount;
        AccountDbHelper dbHelper = AccountDbHelper.getInstance(context);
        ArrayList<AccountEntity> entities = dbHelper.queryAccounts();
        // Database rows come first; the file is read only when queryAccounts returns an empty
        // list.
        if (entities.size() > 0) {
            Logger.log("Get Login Account from DB");
            // The first row returned is used, in whatever order queryAccounts gives.
            AccountEntity entity = entities.get(0);
            userAccount = new AccountInfo();
            userAccount.userName = entity.userName;
            userAccount.password = entity.password;
            // Both flags below need autoLogin 1, a password that is not blank after trimming, and
            // LoginActivity.showLoginPanel false; LoginView.busy is cleared only when SdkPrefs
            // also reports login type 1.
            if(entity.autoLogin == 1 && !"".equals(entity.password.trim()) && !LoginActivity.showLoginPanel && SdkPrefs.getLoginType(context) == 1) {
                LoginView.busy = false;
            }
            if (entity.autoLogin == 1 && !"".equals(entity.password.trim()) && !LoginActivity.showLoginPanel) {
                // loggedIn marks the account for automatic login; when any condition fails, the
                // account is still returned with loggedIn left untouched.
                userAccount.loggedIn = true;
            }
        } else {
            userAccount = null;
            // Only records marked valid are taken from the file, and the last one in file order is
            // chosen; that order is the one writeAccount leaves after Collections.sort.
            ArrayList<SavedAccount> accounts = readAccounts(context, true);
            if (accounts.size() > 0) {
                Logger.log("Get Login Account from Accounts file");
                SavedAccount a = accounts.get(accounts.size() - 1);
                userAccount = new AccountInfo();
                userAccount.userName = a.username;
                userAccount.password = a.password;
            }
        }
        // Null when neither the database nor the file yields an account.
        return userAccount;
    }

    /**
     * Read the accounts from the encrypted accounts file on external storage.
     *
     * @param dontShowInvalid only return accounts marked valid
     */
    public static ArrayList<SavedAccount> readAccounts(Context context, boolean dontShowInvalid) {
        ArrayList<SavedAccount> accounts = new ArrayList<SavedAccount>();
        if (DeviceStorage.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return accounts;
        }
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsoluteFile() + "/Android/data/code/ENACTS.DAT");
        // A missing or empty file gives an empty list, never null, so callers can test size()
        // directly.
        if (!file.exists()) {
            return accounts;
        }

        int len = (int) file.length();
        if (len == 0) {
            return accounts;
        }

        // The buffer is the file length plus ten spare bytes and is filled by a single read; only
        // the byteCount bytes actually read are passed to decrypt.
        len += 10;
        byte[] buffer = new byte[len];

        try (FileInputStream fis = new FileInputStream(file)) {
            SavedAccount account = null;
            int byteCount = fis.read(buffer, 0, buffer.length);
            if (byteCount != -1) {
                AesCipher cipher = AesCipher.getInstance();
                // Uses the same shared AesCipher instance that writeAccount encrypts with, so both
                // sides of the file format stay in step.
                buffer = cipher.decrypt(buffer, 0, byteCount);
                String data = new String(buffer, "utf-8");
                if (null != data && !"".equals(data)) {
                    // Example: decrypted text "amy123:pw1234:1:50,bob456:pw9999:0:60" splits into
                    // two records; with dontShowInvalid true, only amy123 is returned, because
                    // bob456 has valid 0.
                    String[] accountList = data.split(",");
                    if (accountList != null && accountList.length > 0)
                        for (int i = 0; i < accountList.length; ++i) {
                            String[] one = accountList[i].split(":");
                            // A malformed record is skipped, so the records after it are still read.
                            if (one.length < 4 || !one[2].matches("-?\\d+") || !one[3].matches("-?\\d+"))
                                continue;
                            account = new SavedAccount();
                            account.username = one[0];
                            account.password = one[1];
                            if (account.password.trim().equals("null"))
                                // a stored "null" password means no password
                                account.password = "";
                            // The regex checks above let these parses go ahead; a digit string too
                            // large for int or long still throws, and the outer catch then keeps
                            // the records already added.
                            account.valid = Integer.parseInt(one[2]);
                            account.lastLoginTime = Long.parseLong(one[3]);
                            if (dontShowInvalid) {
                                if (account.valid == VALID_STATUS) {
                                    accounts.add(account);
                                }
                            } else {
                                accounts.add(account);
                            }
                        }
                }
            }
        } catch (Exception e) {
            // Any read, decryption or parse failure is only logged; the caller gets whatever
            // records were collected before it, possibly none.
            Logger.log("getLocalAccountsAsArrayList(。。。。)- ",
                    e.getLocalizedMessage());
        }
        return accounts;
    }

    /**
     * Add or update an account in the accounts file.
     */
    public static void writeAccount(Context context, SavedAccount userAccount) {
        if (!(DeviceStorage.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) || Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
            return;
        }
        // Null accounts, and accounts SavedAccount reports as incomplete, are ignored.
        if (userAccount == null || userAccount.isIncomplete()) {
            return;
        }
        // New entries are stored lowercased, but the match below ignores case, so "Amy123" updates
        // an existing "amy123" entry and keeps that entry's spelling.
        String username = userAccount.username.toLowerCase();
        String password = userAccount.password;
        int valid = userAccount.valid;
        long loginTime = userAccount.lastLoginTime;
        // Invalid records are read as well, so rewriting the file does not drop them.
        ArrayList<SavedAccount> accounts = readAccounts(context, false);
        // 寻找输入的帐号是否已保存过，若已保存，直接更新即可；若未保存，新增到队列尾即可
        boolean doesExist = false;
        for (int i = 0; i < accounts.size(); i++) {
            SavedAccount a = accounts.get(i);
            if (a.username.equalsIgnoreCase(username)) { // 已存在
                doesExist = true;
                // 更新值
                a.valid = valid;
                a.password = password;
                // A loginTime of 0 keeps the old lastLoginTime, so a caller can change the
                // password or validity without touching the time.
                if (loginTime != 0) {
                    a.lastLoginTime = loginTime;
                }
                break;
            }
        }

        if (!doesExist) {
            // An unknown account is appended with the lowercased name and the given time, even
            // when that time is 0.
            accounts.add(new SavedAccount(username, password, valid, loginTime));
        }

        // Sorted by SavedAccount's own ordering before writing; this decides which record
        // getSavedAccount later picks as the last one.
        Collections.sort(accounts);

        try {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/Android/data/code/ENACTS.DAT");
            File dir = file.getParentFile();
            if (!dir.exists())
                dir.mkdirs();
            // The file is deleted and created again, so the write replaces all of its content
            // instead of adding to it.
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream stream = new FileOutputStream(file);
            String data = "";
            // Builds the format readAccounts parses: fields joined by colons, records by commas,
            // with none after the last, e.g. "amy123:pw1234:1:50,bob456:pw9999:0:60".
            for (int i = 0; i < accounts.size(); ++i) {
                SavedAccount a = accounts.get(i);
                if (i == accounts.size() - 1) {
                    data += a.username + ":" + a.password + ":" + a.valid + ":"
                            + a.lastLoginTime;
                } else {
                    data += a.username + ":" + a.password + ":" + a.valid + ":"
                            + a.lastLoginTime + ",";
                }
            }

            byte[] ciphertext = null;
            ciphertext = data.getBytes("utf-8");
            AesCipher cipher = AesCipher.getInstance();
            // Encrypted with the same shared AesCipher instance that readAccounts decrypts with.
            ciphertext = cipher.encrypt(ciphertext);
            try {
                stream.write(ciphertext);
                stream.flush();
            } finally {
                // Closed in finally, so a failed write still releases the file.
                stream.close();
            }
        } catch (Exception e) {
            // Failures are only logged and are not reported to the caller.
            Logger.log(e.getLocalizedMessage());
        }
    }

    /**
     * 保存登录成功的记录
     * Save login record after login success
     */
    public static void saveLoginRecord(Context context, String username, String password, int loginType, long ctime) {
        // Both checks must return InputValidator.RESULT_OK, or nothing is stored anywhere and the
        // method returns silently; for example, username "ab" fails the 6 to 20 character rule.
        String usernameResult = InputValidator.validateUsernameOrEmail(username, context);
        String pswResult = InputValidator.validatePassword(password, context);
        if (!usernameResult.equals(InputValidator.RESULT_OK) || !pswResult.equals(InputValidator.RESULT_OK))
            return;
        AccountDbHelper dbHelper = AccountDbHelper.getInstance(context);
        AccountEntity entity = new AccountEntity();
        // autoLogin 1 and valid status are what later let getSavedAccount mark this account for
        // automatic login.
        entity.autoLogin = 1;
        entity.userName = username;
        entity.password = password;
        entity.loginType = loginType;
        entity.status = VALID_STATUS;
        entity.loginTime = ctime;

        // contains picks update or insert so one account keeps a single row; how rows are matched
        // is up to AccountDbHelper.
        if (dbHelper.contains(entity)) {
            dbHelper.update(entity);
        } else {
            dbHelper.insert(entity);
        }
        // The file copy is written after the database, with the username as given; writeAccount
        // lowercases it only when it adds a new entry.
        writeAccount(context, new SavedAccount(username, password, VALID_STATUS, ctime));
    }
}
