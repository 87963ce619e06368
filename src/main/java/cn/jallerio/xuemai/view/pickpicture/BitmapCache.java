package cn.jallerio.xuemai.view.pickpicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册图片缓存: loads a picture's thumbnail (or the picture itself, down-sampled to at most 256 px) off the
 * main thread, keeps it softly, and hands it to the callback on the main thread.
 */
public class BitmapCache {

	private static final String TAG = BitmapCache.class.getSimpleName();
	/**
	 * Three worker threads shared by every cache, so at most three decodes run at once.
	 */
	private static final ExecutorService loader = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Soft references let the runtime drop bitmaps under memory pressure; a cleared entry reads as
	 * null and the picture is decoded again.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private synchronized void put(String path, Bitmap bmp) {
		if (!TextUtils.isEmpty(path) && bmp != null) {
			imageCache.put(path, new SoftReference<Bitmap>(bmp));
		}
	}

	private synchronized Bitmap get(String path) {
		SoftReference<Bitmap> reference = imageCache.get(path);
		return reference == null ? null : reference.get();
	}

	/**
	 * 显示图片
	 *
	 * @param iv         显示图片的控件
	 * @param thumbPath  缩略图路径（可为空）
	 * @param sourcePath 原图路径，作为回调的第一个参数传回
	 * @param callback   载入完成的回调
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			Log.e(TAG, "no paths pass in");
			return;
		}
		// The cache key is the thumbnail path when there is one, else the source path.
		final String path = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
		Bitmap cached = get(path);
		if (cached != null) {
			if (callback != null) {
				callback.imageLoad(iv, cached, sourcePath);
			}
			return;
		}
		// Empties the view before the load, so it does not keep showing an earlier picture
		// meanwhile.
		iv.setImageBitmap(null);
		loader.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					thumb = BitmapFactory.decodeFile(thumbPath);
				}
				// A missing or undecodable thumbnail falls back to the down-sampled source
				// picture.
				if (thumb == null && !TextUtils.isEmpty(sourcePath)) {
					thumb = revisionImageSize(sourcePath);
				}
				// A null result is not cached, so the next call tries again; the callback still
				// gets null.
				put(path, thumb);
				final Bitmap bitmap = thumb;
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoad(iv, bitmap, sourcePath);
						}
					});
				}
			}
		});
	}

	/** The picture down-sampled by a power of two until both sides are at most 256 px. */
	private Bitmap revisionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// For 4000x3000, i = 4 gives 250x187, so the sample size is 16.
		while ((options.outWidth >> i) > 256 || (options.outHeight >> i) > 256) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
