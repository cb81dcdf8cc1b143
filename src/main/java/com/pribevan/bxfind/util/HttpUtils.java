/*
 * Fetches a URL with one blocking GET and returns its body, read in 4 KB chunks and decoded as
 * UTF-8 whatever charset the server names. Connecting may take up to 10 seconds and each read up
 * to 10 more, so calls belong off the main thread.
 */
package com.pribevan.bxfind.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int TIMEOUT = 10000;

	/** Synchronous GET; returns the body, or "" when the request fails. */
	public static String dogetMethod(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200, such as 204 or 404, gives the same "" as an exception, so
			// to the caller an empty body and a failure look alike.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return and the catch, so the connection
				// is always released.
				conn.disconnect();
			}
		}
	}
}
