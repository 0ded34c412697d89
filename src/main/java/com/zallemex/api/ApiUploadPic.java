/*
 * Uploads a local file by building a single-part multipart/form-data body in memory and sending it
 * through ApiBaseHttp.post.
 */
package com.zallemex.api;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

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
		try {
			File file = new File(localPath);
			// The boundary is based on the current time, which makes it unlikely to appear in the
			// file's bytes.
			String boundary = "----" + System.currentTimeMillis();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The whole file is read into memory, so the body's size is the file size plus the
			// part header and the closing boundary.
			body.write(ApiBaseHttp.readAll(new FileInputStream(file)));
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			// post returns null for any non-200 reply, which becomes false here.
			return ApiBaseHttp.post(URL_UploadPic, "multipart/form-data; boundary=" + boundary,
					body.toByteArray()) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
