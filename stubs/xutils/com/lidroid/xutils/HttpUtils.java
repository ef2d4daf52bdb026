// Stand-in for xUtils 2's HttpUtils: real HTTP through the JDK's HttpURLConnection (so the JVM's proxy settings apply),
// run on a background thread, with every callback delivered on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread thread = new Thread(r, "HttpUtils");
		thread.setDaemon(true);
		return thread;
	});

	private static final Pattern FILE_NAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)");

	private int timeout = 15 * 1000;

	/*
	 * 连接与读取超时（毫秒）
	 */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callBack) {
		EXECUTOR.execute(() -> {
			try {
				HttpURLConnection conn = open(url);
				conn.setRequestMethod(method.name());
				params.writeTo(conn);
				int status = conn.getResponseCode();
				if (status >= 300) {
					fail(callBack, status, "HTTP " + status, null);
					return;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
				}
				final String result = new String(body.toByteArray(), StandardCharsets.UTF_8);
				post(() -> callBack.onSuccess(new ResponseInfo<String>(result)));
			} catch (IOException e) {
				fail(callBack, 0, e.toString(), e);
			}
		});
	}

	/*
	 * GET 下载到 target；autoResume 时从已有文件长度续传，autoRename 时按 Content-Disposition 的文件名改名
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename, final RequestCallBack<File> callBack) {
		EXECUTOR.execute(() -> {
			try {
				File file = new File(target);
				HttpURLConnection conn = open(url);
				long done = autoResume && file.isFile() ? file.length() : 0;
				if (done > 0) {
					conn.setRequestProperty("Range", "bytes=" + done + "-");
				}
				int status = conn.getResponseCode();
				if (status >= 300) {
					fail(callBack, status, "HTTP " + status, null);
					return;
				}
				if (status != HttpURLConnection.HTTP_PARTIAL) {
					done = 0; // 服务器发回了整个文件
				}
				long length = conn.getContentLengthLong();
				final long total = length < 0 ? -1 : done + length;
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
					byte[] buffer = new byte[8192];
					long reported = System.currentTimeMillis();
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						done += n;
						if (System.currentTimeMillis() - reported >= 200) {
							reported = System.currentTimeMillis();
							final long current = done;
							post(() -> callBack.onLoading(total, current, false));
						}
					}
				}
				if (done > 0) {
					final long current = done;
					post(() -> callBack.onLoading(total, current, false));
				}
				Matcher name = FILE_NAME.matcher(String.valueOf(conn.getHeaderField("Content-Disposition")));
				if (autoRename && name.find()) {
					File renamed = new File(file.getParentFile(), new File(name.group(1).trim()).getName());
					if (file.renameTo(renamed)) {
						file = renamed;
					}
				}
				final File result = file;
				post(() -> callBack.onSuccess(new ResponseInfo<File>(result)));
			} catch (IOException e) {
				fail(callBack, 0, e.toString(), e);
			}
		});
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}

	private static void fail(final RequestCallBack<?> callBack, int code, final String msg, Throwable cause) {
		final HttpException error = new HttpException(code, msg);
		error.initCause(cause);
		post(() -> callBack.onFailure(error, msg));
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
