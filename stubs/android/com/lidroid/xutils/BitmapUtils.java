// Stands in for xUtils 2.x com.lidroid.xutils.BitmapUtils (xUtils is served by no registry):
// loads http(s) URLs (with an optional Authorization header), file paths and drawable://<id> into a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = HttpUtils.newPool("xutils-bitmap");

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The uri each view was last given, so that a slow load does not replace a newer one. */
	private final Map<View, String> shown = Collections.synchronizedMap(new WeakHashMap<View, String>());
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	/** Nothing is cached, so diskCacheDir is not used. */
	public BitmapUtils(Context context, String diskCacheDir) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void display(View view, String uri) {
		display(view, uri, null);
	}

	/** authorization: the Authorization header sent with an http(s) uri, or null. */
	public void display(final View view, final String uri, final String authorization) {
		final String key = String.valueOf(uri);
		shown.put(view, key);
		if (key.startsWith("drawable://")) {
			final int resId = Integer.parseInt(key.substring("drawable://".length()));
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					setResource(view, resId);
				}
			});
			return;
		}
		if (loadingImage != 0) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					setResource(view, loadingImage);
				}
			});
		}
		// Every call loads again. Nothing is kept here, unlike xUtils, which keeps memory and disk
		// caches.
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = uri == null ? null : load(uri, authorization);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(shown.get(view))) {
							return;
						}
						if (bitmap != null) {
							setBitmap(view, bitmap);
						} else if (loadFailedImage != 0) {
							setResource(view, loadFailedImage);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String uri, String authorization) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring("file://".length()) : uri, options);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (authorization != null) {
				conn.setRequestProperty("Authorization", authorization);
			}
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	private static void setResource(View view, int resId) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(resId);
		} else {
			view.setBackgroundResource(resId);
		}
	}
}
