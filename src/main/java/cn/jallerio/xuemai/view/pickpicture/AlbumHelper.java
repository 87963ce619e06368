/*
 * Acts as a singleton that needs init(context) before getImagesBucketList is called; only the
 * first context is kept. A build first loads the thumbnail table into a map keyed by image id,
 * then walks the pictures newest first and groups them by bucket id. Because the map keeps
 * insertion order, albums come out ordered by their newest picture. The result is reused until a
 * refresh is requested, and each call returns a new list over the same bucket objects.
 */
package cn.jallerio.xuemai.view.pickpicture;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册帮助类: the device's pictures from the media store, grouped into albums (ImageBucket), with the
 * media store's thumbnail where it has one.
 */
public class AlbumHelper {

	private static final String TAG = AlbumHelper.class.getSimpleName();
	private static AlbumHelper instance;

	private Context context;
	private ContentResolver cr;
	/** 图片id -> 缩略图路径 */
	private final HashMap<String, String> thumbnailList = new HashMap<String, String>();
	/** 相册id -> 相册 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Later calls are ignored. Before the first call cr is null, so both queries fail, the
		// catches log the error and the lists stay empty.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * 得到相册列表
	 *
	 * @param refresh 是否重新读取媒体库
	 */
	public List getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// A new list over the map's values, in bucket insertion order.
		return new ArrayList(bucketList.values());
	}

	private void getThumbnail() {
		thumbnailList.clear();
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				// Keyed by the id as a string so it matches the _ID string read in the image
				// query.
				thumbnailList.put(String.valueOf(cursor.getInt(0)), cursor.getString(1));
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "读取缩略图失败：" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		// Thumbnails are read first so that each image row below can look up its own.
		getThumbnail();
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String id = cursor.getString(0);
				String bucketId = cursor.getString(1);
				String bucketName = cursor.getString(2);
				String path = cursor.getString(3);
				if (path == null) {
					// Rows without a file path are skipped and not counted in their album.
					continue;
				}
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucketList.put(bucketId, bucket);
				}
				// count grows in step with imageList, so it equals the album's number of items.
				bucket.count++;
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = path;
				// Null when the media store has no thumbnail for this image.
				item.thumbnailPath = thumbnailList.get(id);
				bucket.imageList.add(item);
			}
			// Set only when the walk completes; after a failure it stays false, so the next call
			// rebuilds.
			hasBuildImagesBucketList = true;
		} catch (RuntimeException e) {
			Log.e(TAG, "读取图片失败：" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
