/*
 * Sends POST requests to the web service. doPost builds a URL-encoded form from parallel name and
 * value arrays and hands it to post. post opens a connection to Host plus a relative url, streams
 * the body and reads the reply through readAll. Host is static state read on every request, so
 * changing it redirects all later calls, and ApiUploadPic reuses post and readAll for its
 * multipart body.
 */
package com.zallemex.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts a form to the web service and hands back the reply body.
 */
public class ApiBaseHttp {

	/**
	 * Base address of the web service, ending in "/". Relative urls such as
	 * "elaqsystemmanagerService.asmx/UserLogin" and "upload/" are appended to it.
	 */
	public static String Host = "http://127.0.0.1:8090/";

	/**
	 * Sends names[i]=values[i] as an application/x-www-form-urlencoded UTF-8 POST to Host + url. A
	 * null value is sent empty. Returns the reply body, or null when the reply is not HTTP 200; a
	 * failed connection throws.
	 */
	public static String doPost(String url, String[] names, String[] values) throws Exception {
		StringBuilder form = new StringBuilder();
		// names and values are parallel: values must be at least as long as names, and an empty
		// names array posts an empty body.
		for (int i = 0; i < names.length; i++) {
			if (i > 0) {
				form.append('&');
			}
			// Each name and value is percent-encoded, so a value such as "a b&c" is sent as
			// a+b%26c.
			form.append(URLEncoder.encode(names[i], "UTF-8")).append('=');
			if (values[i] != null) {
				form.append(URLEncoder.encode(values[i], "UTF-8"));
			}
		}
		return post(url, "application/x-www-form-urlencoded; charset=utf-8", form.toString().getBytes("UTF-8"));
	}

	/**
	 * POSTs body with the given Content-Type to Host + url. Returns the reply body, or null when
	 * the reply is not HTTP 200; a failed connection throws.
	 */
	static String post(String url, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Host + url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// The fixed length is the byte count of the encoded body, not the string length, so
			// multibyte UTF-8 text is counted correctly.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// Disconnect runs on every path, including the non-200 return and a thrown exception.
			conn.disconnect();
		}
	}

	/**
	 * Reads to end of stream in 4096-byte chunks, then closes the stream it was given.
	 */
	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
