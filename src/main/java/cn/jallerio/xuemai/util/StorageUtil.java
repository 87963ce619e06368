package cn.jallerio.xuemai.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.jallerio.xuemai.app.BaseApp;

/**
 * The app's directories and saved files (callers once reached these through BaseApp as fileManager,
 * pathManager, storage, fileStore, paths, ...). Every directory lies under the app's external files dir,
 * or its internal files dir where there is no external storage; each is made when asked for, and each
 * path ends with a separator ("getVoiceDir() + name + ".amr"").
 *   getImageCacheDir()  the image download cache (xUtils BitmapUtils' disk cache)
 *   getImageDir()       photos taken and pictures saved for upload
 *   getVoiceDir()       voice messages, recorded and downloaded
 *   getDownloadDir()    downloaded apps
 */
public class StorageUtil {

	private static StorageUtil instance;

	private final Context context;

	private StorageUtil(Context context) {
		this.context = context;
	}

	/**
	 * Built on the application instance, so it works before any activity exists and holds none.
	 */
	public static synchronized StorageUtil getInstance() {
		if (instance == null) {
			instance = new StorageUtil(BaseApp.getInstance());
		}
		return instance;
	}

	private String dir(String name) {
		// getExternalFilesDir gives null when external storage is unavailable; then the internal
		// files dir is used, so a directory may differ between calls.
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		// The result is not checked: an existing directory is fine, and a failure only shows when
		// a file is written there.
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}

	public String getImageCacheDir() {
		return dir("cache" + File.separator + "images");
	}

	public String getImageDir() {
		return dir("images");
	}

	public String getVoiceDir() {
		return dir("voice");
	}

	public String getDownloadDir() {
		return dir("download");
	}

	/** Makes the file's directory and removes an old file of that name, so that it can be written anew. */
	public void prepareFile(File file) {
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		if (file.exists()) {
			// Removes a file left from an earlier save of the same name.
			file.delete();
		}
	}

	/** Saves the bitmap as a JPEG of the given quality as dir/name; returns its path, or null when it could not. */
	public String saveBitmap(String dir, Bitmap bitmap, int quality, String name) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(dir, name);
		prepareFile(file);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress gives false when the bitmap could not be encoded; that counts as a failed
			// save.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			close(out);
		}
	}

	/**
	 * saveBitmap, for a bitmap read from the picture at srcPath: when the bitmap cannot be saved (none was
	 * read, or writing it failed) the source picture itself is copied to dir/name instead.
	 */
	public String saveBitmapWithSource(String dir, Bitmap bitmap, int quality, String name, String srcPath) {
		String path = saveBitmap(dir, bitmap, quality, name);
		// saveBitmap's path when it worked; null when it failed and there is no source file to
		// fall back on.
		if (path != null || srcPath == null || !new File(srcPath).isFile()) {
			return path;
		}
		File file = new File(dir, name);
		// Removes whatever the failed saveBitmap attempt may have left at dir/name.
		prepareFile(file);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(file);
			// A byte-for-byte copy, so the file keeps the source picture's format whatever name it
			// is given.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			// Both streams are closed even when opening the output failed.
			close(in);
			close(out);
		}
	}

	/**
	 * Close errors are ignored: by then the result has already been decided.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
