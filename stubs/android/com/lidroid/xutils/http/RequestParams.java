// Stands in for xUtils 2.x com.lidroid.xutils.http.RequestParams (xUtils is served by no registry).
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

public class RequestParams {

	private final List<String[]> headers = new ArrayList<String[]>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private HttpEntity bodyEntity;

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void setHeader(String name, String value) {
		for (Iterator<String[]> it = headers.iterator(); it.hasNext();) {
			if (it.next()[0].equalsIgnoreCase(name)) {
				it.remove();
			}
		}
		addHeader(name, value);
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	/** The file is sent as a part of a multipart/form-data body. */
	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	/** For HttpUtils: puts the headers on the connection, then writes the body if there is one. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		for (String[] header : headers) {
			conn.addRequestProperty(header[0], header[1]);
		}
		if (bodyEntity != null) {
			if (conn.getRequestProperty("Content-Type") == null && bodyEntity.getContentType() != null) {
				conn.setRequestProperty("Content-Type", bodyEntity.getContentType().getValue());
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			bodyEntity.writeTo(out);
			out.close();
		} else if (!files.isEmpty()) {
			String boundary = "xutils" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			for (Map.Entry<String, File> part : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
						+ "\"; filename=\"" + part.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				Files.copy(part.getValue().toPath(), out);
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
		}
	}
}
