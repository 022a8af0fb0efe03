/*
 * Keeps device and install values (IMSI, a project id, contact info and an auto-login flag) in
 * AES-encrypted files under the external storage directory and in AES-encrypted Base64 entries of
 * a private preferences file. getImsi and getProjectId look first in the file, then in
 * preferences, then at a fresh source, and write the value they settle on back to the other
 * stores, so a value once found keeps being returned. File reads and writes happen only when
 * WRITE_EXTERNAL_STORAGE is granted and storage is mounted; otherwise only preferences are used.
 * An MD5 hex helper and a two-second rate limit are also included.
 */
package com.peldevik.overseas.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.peldevik.overseas.sdk.common.session.ContactInfo;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class DeviceStorage {
	
	private static final String IMSI_KEY = "imsi";
	private static final String PROJECT_ID_KEY = "projectID";
	/**
	 * A static timestamp shared by all callers of isRateLimitPassed in the process.
	 */
	private static long lastActionTime = 0L;
	
	public static boolean hasPermission(Context ctx, String permission) {
		return ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Passes at most once per window and only updates the time on a pass. Calls at 10000, 11000
	 * and 12500 ms give true, false, true, because 11000-10000 is not above 2000 while 12500-10000
	 * is. A gap of exactly 2000 fails. The first call always passes because the start value is 0.
	 */
	public static boolean isRateLimitPassed() {
		long currTime = System.currentTimeMillis();
		if (currTime - lastActionTime > 2 * 1000) {
			lastActionTime = currTime;
			return true;
		}
		return false;
	}

    /**
     * 加密内容并写入文件
     */
    public static boolean writeEncryptedFile(Context ctx, String content, String filePath) {
        boolean result = false;
        // Null or empty content or path returns false without touching the disk.
        if(content == null || "".equals(content) || filePath == null || "".equals(filePath))return result;
        File file = new File(filePath);
        try {
            byte[] xdata = content.getBytes("utf-8");
            // Encryption happens before the permission check. A null result means no file is
            // written and false is returned.
            byte[] ret = AesCipher.getInstance().encrypt(xdata);
            if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if(null != ret && ret.length > 0) {
                    File saveDir = file.getParentFile();
                    if(!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // The old file is deleted and recreated, so the new ciphertext fully replaces
                    // it and never appends.
                    if(file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        fos.write(ret);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    result = true;
                }else{
                    result = false;
                }
            }
        } catch (Exception e) {
            // Any exception deletes the file at the path, so a failed write leaves no file rather
            // than a partial one.
            result = false;
            Logger.log("saveAccount(...) - ", e.getLocalizedMessage());
            if(null!=file && file.exists()) {
                file.delete();
            }
        }
        return result;
    }

	/**
	 * 读取加密文件
	 */
	public static String readEncryptedFile(Context ctx, String filePath) {
		String result = null;
		if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File file = new File(filePath);
			if (file.exists()) {
				// Only what a single read returns, at most 2048 bytes, is decrypted. A longer file
				// is not read past that point.
				byte[] dataReceived = new byte[2048];
				try (FileInputStream fin = new FileInputStream(file)) {
					int len = fin.read(dataReceived, 0, dataReceived.length);
					// The len > 0 test also excludes -1, so an empty file yields null.
					if (len != -1 && len > 0) {
						byte[] retData = AesCipher.getInstance()
								.decrypt(dataReceived, 0, len);
						if (null != retData && retData.length > 0) { // get it
							result = new String(retData, "utf-8");
						}
					}
				} catch (Exception e) {
					result = null;
					Logger.log("getContentFromFile(...) - ",
							e.getLocalizedMessage());
				}
			}
		}
		return result;
	}

	/**
     * 获取项目号
     */
    public static String getProjectId(Context ctx) {
        String projectId = "";
        String filePath = "";
        String tempProjectID = "";
        // A resource id of 0 means the string resource is absent, and the bundled value stays "".
        int id = ResUtil.getStringId(ctx, "cmge_project_id");
        if (id != 0) {
            tempProjectID =  ctx.getString(id).trim();
        }
        if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The path contains the package name, so each app has its own project id file.
            filePath =  Environment.getExternalStorageDirectory() + "/Android/data/code/" + ctx.getPackageName() + "/ENPID.DAT";
        }
        if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File pidFile = new File(filePath);
            // First source: a non-empty file wins and is copied into preferences before returning.
            if (pidFile.exists() && pidFile.length() > 0) {
                String projectIdFromFile = DeviceStorage.readEncryptedFile(ctx, filePath);
                if (projectIdFromFile != null && !"".equals(projectIdFromFile)) {
                    Logger.log("Get Project Id From new sdcard File",
                            "project id = " + projectIdFromFile);
                    saveEncryptedPref(ctx, PROJECT_ID_KEY, projectIdFromFile);
                    return projectIdFromFile;
                }
            }
        }
        // Second source: preferences. The bundled resource is used only when preferences are
        // empty, and it is then saved. For example, with no file, preferences "P1" and resource
        // "P2", the method returns "P1" and writes "P1" to the file.
        String projectIDFromXML = getEncryptedPref(ctx, PROJECT_ID_KEY);
        if (projectIDFromXML != null && !"".equals(projectIDFromXML)) {
            projectId = projectIDFromXML;
        } else if (tempProjectID != null && !"".equals(tempProjectID)) {
            projectId = tempProjectID;
            saveEncryptedPref(ctx, PROJECT_ID_KEY, projectId);
        }
        if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (projectId != null && !"".equals(projectId)) {
                // The file is rewritten on every call that reaches this point, which recreates it
                // if it was deleted.
                DeviceStorage.writeEncryptedFile(ctx, projectId, filePath);
            }
        }
        return projectId;
    }


	/**
     * 加密保存内容到XML
     */
    public static void saveEncryptedPref(Context ctx, String key, String value) {
        // Blank values are skipped, so an existing entry is never overwritten with a blank one.
        if (Misc.isBlank(value)) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences("cmge_enndq", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = prefs.edit();
            byte[] xdata = value.getBytes("utf-8");
            byte[] ret = AesCipher.getInstance().encrypt(xdata);
            // If encrypt returns null, encodeToString throws; the catch only logs, so nothing is
            // stored.
            editor.putString(key, Base64.encodeToString(ret, Base64.DEFAULT))
                    .commit();
            Logger.log("Save " + key + " to XML");
        } catch (Exception e) {
            Logger.log("saveContentToXML(...) - ", e.getLocalizedMessage());
        }
    }

	/**
     * 加载联系人信息
     */
    public static ContactInfo loadContactInfo(Context ctx) {
        ContactInfo contactInfo = new ContactInfo();
        boolean bMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && bMounted) {
            // readEncryptedFile repeats the permission and mount check itself; this file path
            // includes the package name.
            String fileContent = readEncryptedFile(ctx, Environment.getExternalStorageDirectory() + "/Android/data/code/" + ctx.getPackageName() + "/ENPQE.DAT");
            if (fileContent != null && !"".equals(fileContent)) {
                contactInfo = ContactInfo.fromString(fileContent);
            }
        }
        // The log line includes the full contact info text.
        Logger.log("get contacts info - " + contactInfo.toString());
        return contactInfo;
    }


	/**
	 * 获取加密pref
	 */
	public static String getEncryptedPref(Context ctx, String key) {
		String result = null;
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(
				"cmge_enndq", Context.MODE_PRIVATE);
		// null as the default separates a missing key from a stored value, and the method returns
		// null in that case.
		result = sharedPreferences.getString(key, null);
		if (result != null) { // get it
			try {
				byte[] dataReceived = Base64.decode(result, Base64.DEFAULT);
				byte[] ret = AesCipher.getInstance().decrypt(dataReceived, 0,
						dataReceived.length);
				// A null decrypt result makes this constructor throw, and the catch turns that
				// into null.
				result = new String(ret, "utf-8");
				Logger.log("Get " + key + " From XML");
			} catch (Exception e) {
				result = null;
				Logger.log("getContentFromXML(...) - ",
						e.getLocalizedMessage());
			}
		}
		return result;
	}

    /**
     * 保存IMSI到sdcard
     */
    public static void saveImsi(Context ctx, String imsi) {
        if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && imsi != null && !"".equals(imsi)) {
            // Unlike the project id file, this path has no package name, so every app using this
            // path reads and writes the same IMSI file.
            writeEncryptedFile(ctx, imsi, Environment.getExternalStorageDirectory()
                    + "/Android/data/code/ENIMSI.DAT");
        }
        // Preferences are written only when they hold no IMSI yet, whereas the file above is
        // overwritten on every call.
        String imsiFromXML = getEncryptedPref(ctx, IMSI_KEY);
        if ((imsiFromXML == null || "".equals(imsiFromXML)) && imsi != null && !"".equals(imsi)) {
            saveEncryptedPref(ctx, IMSI_KEY, imsi);
        }
    }

    /**
     * 设置自动登录
     */
    public static void setAutoLogin(Context ctx, boolean enable) {
        ctx.getSharedPreferences("cmge_enndq", Context.MODE_PRIVATE)
                .edit().putBoolean("autologin", enable).commit();
    }

    /**
     * 保存联系人信息
     */
    public static void saveContactInfo(Context ctx,ContactInfo contactInfo) {
        boolean bMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && bMounted) {
            String savePath =  Environment.getExternalStorageDirectory() + "/Android/data/code/" + ctx.getPackageName() + "/ENPQE.DAT";
            writeEncryptedFile(ctx, contactInfo.toString(), savePath);
            Logger.log("save-update contacts info - " + contactInfo.toString());
        }
    }

	public static String getImsi(Context ctx) {
		String imsi = "";
		if (DeviceStorage.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// From Android 10 on, an app that targets it gets a SecurityException here, not the IMSI.
			try {
				// getSubscriberId may also return null, which later steps treat like "".
				imsi = tm.getSubscriberId();
			} catch (SecurityException e) {
				Logger.log("getImsi(...) - ", e.getLocalizedMessage());
			}
		}
		String filePath = "";
		if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// filePath stays "" without permission or storage, but the blocks that use it are
			// guarded by the same check.
			filePath = Environment.getExternalStorageDirectory() + "/Android/data/code/ENIMSI.DAT";
		}
		if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File imsiFile = new File(filePath);
			// The file beats the live value. If the file holds X and the device now reports Y, X
			// is returned and copied into preferences.
			if (imsiFile.exists() && imsiFile.length() > 0) {
				String imsiFromFile = DeviceStorage.readEncryptedFile(ctx, filePath);
				if (imsiFromFile != null && !"".equals(imsiFromFile)) {
					Logger.log("Get imsi From sdcard new file", "imsi = " + imsiFromFile);
					saveEncryptedPref(ctx, IMSI_KEY, imsiFromFile);
					return imsiFromFile;
				}
			}
		}
		// Without a file value, a stored preference wins over the live IMSI, and the live IMSI is
		// saved only when preferences are empty.
		String imsiFromXML = getEncryptedPref(ctx, IMSI_KEY);
		if (imsiFromXML != null && !"".equals(imsiFromXML)) {
			imsi = imsiFromXML;
		} else if (imsi != null && !"".equals(imsi)) {
			saveEncryptedPref(ctx, IMSI_KEY, imsi);
		}
		if (DeviceStorage.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			if (imsi != null && !"".equals(imsi)) {
				// The chosen IMSI is rewritten to the shared file on each call.
				DeviceStorage.writeEncryptedFile(ctx, imsi, filePath);
			}
		}
		return imsi;
	}

	/**
	 * 判断是否开启了自动登录
	 */
	public static boolean isAutoLogin(Context ctx) {
		// Defaults to true when setAutoLogin has never been called.
		return ctx.getSharedPreferences("cmge_enndq", Context.MODE_PRIVATE)
				.getBoolean("autologin", true);
	}

	public static String md5Hex(String value) {
		String result = "";
		if (null != value && !"".equals(value)) {
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				byte[] encryptedByte = messageDigest.digest(value.getBytes("utf-8"));
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < encryptedByte.length; i++) {
					// Single-digit bytes get a leading zero, so byte 0x0a becomes "0a" and the
					// result is always 32 hex characters.
					if ((encryptedByte[i] & 0xff) < 0x10) {
						builder.append("0");
					}
					builder.append(Integer.toHexString(encryptedByte[i] & 0xff));
				}
				result = builder.toString();
			} catch (Exception e) {
				// Null or empty input also gives "", as does any failure.
				return "";
			}
		}
		return result;
	}


}
