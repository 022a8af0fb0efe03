/*
 * Holds one lazily created AES key spec plus two Cipher objects, one set up for encryption and one
 * for decryption, both built once from a fixed key string. The static helpers add UTF-8 conversion
 * and Base64 so that strings can go into text storage. The byte methods turn every failure into
 * null and the string helpers turn it into "", logging instead of throwing. Other classes call
 * getInstance().encrypt and decrypt directly for files and preferences.
 */
package com.peldevik.overseas.sdk.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

	private static AesCipher instance = null;
	/**
	 * The ASCII bytes of this string become the key, so its byte length must be a valid AES key
	 * size of 16, 24 or 32. Otherwise initCiphers only logs, the ciphers stay null, and encrypt
	 * and decrypt always return null.
	 */
	private static String aesKey = "AES_KEY_16_CHARS";
	private SecretKeySpec keySpec;
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	private AesCipher() {
		initCiphers();
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance and run initCiphers
	 * only once.
	 */
	public static synchronized AesCipher getInstance() {
		if (instance == null)
			instance = new AesCipher();
		return instance;
	}

    public static String encryptToBase64(String sourceString) {
        String resultReturned = "";
        if (sourceString == null) {
            return resultReturned;
        }
        try {
            byte[] xdata = sourceString.getBytes("utf-8");
            // An empty string makes encrypt return null, the Base64 step then fails, and the catch
            // turns the result into "". Base64.DEFAULT inserts line breaks, which
            // decryptFromBase64 accepts.
            resultReturned = Base64.encodeToString(getInstance().encrypt(xdata),
                    Base64.DEFAULT);
        } catch (Exception e) {
            Logger.log("SE.DO_ENCRYPT_BASE64(...)", e.getLocalizedMessage());
            resultReturned = "";
        }
        return resultReturned;
    }

    /**
     * 解密Base64字符串
     */
    public static String decryptFromBase64(String sourceString) {
        String resultReturned = "";
        if (sourceString == null) {
            return resultReturned;
        }
        try {
            byte[] xdata = Base64.decode(sourceString, Base64.DEFAULT);
            // If decrypt returns null because the input was empty or decryption failed, building
            // the String throws, and the catch returns "".
            byte[] retData = getInstance().decrypt(xdata, 0, xdata.length);
            resultReturned = new String(retData, "utf-8");
        } catch (Exception e) {
            Logger.log("SE.DO_DECRYPT_BASE64(...)", e.getLocalizedMessage());
            resultReturned = "";
        }
        return resultReturned;
    }

	private void initCiphers() {
		try {
			byte[] keys = aesKey.getBytes("ASCII");
			keySpec = new SecretKeySpec(keys, "AES");
			encryptCipher = Cipher.getInstance("AES");
			encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
			decryptCipher = Cipher.getInstance("AES");
			decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
		} catch (Exception e) {
			Logger.log("init() - ", e.getLocalizedMessage());
		}
	}

	/**
	 * Returns null for null or empty input and on any cipher failure, so callers must null-check
	 * before using the result.
	 */
	public byte[] encrypt(byte[] plainData) {
		byte[] retData = null;
		try {
			if (null != plainData && plainData.length > 0) {
				retData = encryptCipher.doFinal(plainData);
			} else {
				retData = null;
			}
		} catch (Exception e) {
			Logger.log("SE.encrypt(...)", e.getLocalizedMessage());
		}
		return retData;
	}

	/**
	 * Only len is validated. An out-of-range offset or len causes an exception, which is caught
	 * and turned into null.
	 */
	public byte[] decrypt(byte[] encryptedData, int offset, int len) {
		byte[] retData = null;
		try {
			if (null != encryptedData && len > 0) {
				retData = decryptCipher.doFinal(encryptedData, offset, len);
			} else {
				retData = null;
			}
		} catch (Exception e) {
			Logger.log("SE.decrypt(...)", e.getLocalizedMessage());
		}
		return retData;
	}

}
