/*
 * Sends a request body to the server as JSON text over HTTP and returns the reply text.
 */
package com.peldevik.overseas.sdk.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts JSON text to the server and returns the reply text, or null when the server can't be
 * reached or answers with an HTTP error.
 */
public class HttpClient {

	/**
	 * Applied separately to connecting and to reading, so one call can take up to about thirty
	 * seconds.
	 */
	private static final int TIMEOUT_MS = 15000;
	private static HttpClient instance = null;

	/**
	 * The context plays no part; every caller shares one client.
	 */
	public static synchronized HttpClient getInstance(Context context) {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	/**
	 * Blocks on the network, so it must not run on the UI thread.
	 */
	public String post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("utf-8"));
			out.close();
			// Any status other than 200 counts as failure, including other 2xx codes.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.log("HttpClient.post - HTTP " + connection.getResponseCode() + " from " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			in.close();
			return reply.toString("utf-8");
		} catch (Exception e) {
			Logger.log("HttpClient.post - ", e.toString());
			return null;
		} finally {
			// Disconnects on every path, the failures included.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
