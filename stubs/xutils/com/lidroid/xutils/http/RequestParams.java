// Stand-in for xUtils 2's RequestParams: the body fields of a request, sent as a UTF-8 URL-encoded form,
// or as multipart/form-data when one of them is a file.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
	}

	/*
	 * 设置 Content-Type 并写出请求体（HttpUtils 调用）
	 */
	public void writeTo(HttpURLConnection conn) throws IOException {
		boolean multipart = false;
		for (Object value : values) {
			multipart |= value instanceof File;
		}
		conn.setDoOutput(true);
		if (!multipart) {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				Object value = values.get(i);
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(names.get(i), "UTF-8")).append('=');
				form.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			for (int i = 0; i < names.size(); i++) {
				Object value = values.get(i);
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
				if (value instanceof File) {
					File file = (File) value;
					String type = URLConnection.guessContentTypeFromName(file.getName());
					head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type);
				}
				out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				if (value instanceof File) {
					try (InputStream in = new FileInputStream((File) value)) {
						byte[] buffer = new byte[8192];
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
						}
					}
				} else {
					out.write((value == null ? "" : value.toString()).getBytes(StandardCharsets.UTF_8));
				}
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
	}
}
