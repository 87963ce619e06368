/*
 * Sends one multipart/form-data POST: every text field first, then every file part, then the
 * closing boundary. It returns the response body as UTF-8 text. A non-2xx status throws
 * IOException, and the connection is disconnected in all cases.
 */
package cn.jallerio.xuemai.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** multipart/form-data POST of text fields and files; returns the response body. */
public class HttpUploader {

	public static String upload(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		String boundary = "----XueMai" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting waits at most 15 s, and each read at most 30 s.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// For key "uid" and value "7" this writes "--" plus the boundary, a
					// Content-Disposition line with name="uid", a blank line, then "7" and CRLF.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					// File parts carry the file's own name and a generic binary type; the file's
					// bytes follow, and a CRLF ends the part.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + entry.getValue().getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(entry.getValue());
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The final boundary with two trailing dashes ends the body; with no fields or files
			// it is the only line sent.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300)
				throw new IOException("HTTP " + status + " from " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				copy(in, body);
			} finally {
				in.close();
			}
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
	}
}
