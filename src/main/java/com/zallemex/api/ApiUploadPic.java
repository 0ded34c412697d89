package com.zallemex.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads one photo file, which the server then serves as Host + "upload/" + its file name.
 */
public class ApiUploadPic {

	private static final String URL_UploadPic = "upload";

	/**
	 * POSTs the file as multipart/form-data to Host + "upload", in one part named "file" whose
	 * filename is the file's own name. True when the server answers HTTP 200; a missing file or
	 * any failure gives false.
	 */
	public boolean uploadPic(String localPath) {
		HttpURLConnection conn = null;
		try {
			File file = new File(localPath);
			byte[] data = ApiBaseHttp.readAll(new FileInputStream(file));
			String boundary = "----" + System.currentTimeMillis();
			byte[] head = ("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
			byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(ApiBaseHttp.Host + URL_UploadPic).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode(head.length + data.length + tail.length);
			OutputStream out = conn.getOutputStream();
			out.write(head);
			out.write(data);
			out.write(tail);
			out.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
