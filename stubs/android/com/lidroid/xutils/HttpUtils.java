// Stands in for xUtils 2.x com.lidroid.xutils.HttpUtils (xUtils is served by no registry):
// real HTTP(S) with HttpURLConnection on a small pool, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final ExecutorService EXECUTOR = newPool("xutils-http");

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpHandler send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, null, callBack);
	}

	/** onSuccess gets the body as a String. */
	public HttpHandler send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		return start(method.name(), url, params, null, false, callBack);
	}

	public HttpHandler download(String url, String target, RequestParams params, RequestCallBack<File> callBack) {
		return start("GET", url, params, new File(target), false, callBack);
	}

	/** Writes the body to target and hands that File to onSuccess; autoRename is ignored (the file keeps the name given). */
	public HttpHandler download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return start("GET", url, null, new File(target), autoResume, callBack);
	}

	/** Three daemon threads (BitmapUtils has its own pool). */
	static ExecutorService newPool(final String name) {
		return Executors.newFixedThreadPool(3, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, name);
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	private HttpHandler start(final String method, final String url, final RequestParams params, final File target,
			final boolean autoResume, final RequestCallBack callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				request(method, url, params, target, autoResume, callBack);
			}
		});
		// The HttpHandler returned here is a new empty object that is not tied to the request, so
		// nothing can cancel it, unlike xUtils, whose HttpHandler can cancel a running request.
		return new HttpHandler();
	}

	private void request(String method, String url, RequestParams params, File target, boolean autoResume,
			RequestCallBack callBack) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method);
			long offset = (autoResume && target.exists()) ? target.length() : 0;
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			if (params != null) {
				params.writeTo(conn);
			}
			int status = conn.getResponseCode();
			if (offset > 0 && status == 416) {
				// the file is already complete
				succeed(callBack, target, offset);
				return;
			}
			if (status < 200 || status > 299) {
				String msg = "HTTP " + status + " " + conn.getResponseMessage();
				fail(callBack, new HttpException(status, msg), msg);
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out;
			if (target == null) {
				out = new ByteArrayOutputStream();
			} else {
				target.getAbsoluteFile().getParentFile().mkdirs();
				out = new FileOutputStream(target, status == 206);
			}
			long count = 0;
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; count += n) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			succeed(callBack, target == null ? ((ByteArrayOutputStream) out).toString("UTF-8") : target, count);
		} catch (IOException e) {
			// the app sorts failures by the exception's name in msg (HttpHostConnectException = cannot connect)
			String msg = e.toString();
			if (e instanceof ConnectException) {
				msg = "HttpHostConnectException: " + msg;
			}
			fail(callBack, new HttpException(0, msg), msg);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void succeed(final RequestCallBack callBack, final Object result, final long count) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// onLoading is called only once, after the whole body has been read, with total
				// and current both set to the byte count, whereas xUtils reports progress
				// repeatedly as bytes arrive.
				callBack.onLoading(count, count, false);
				callBack.onSuccess(new ResponseInfo<Object>(result));
			}
		});
	}

	private void fail(final RequestCallBack callBack, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
