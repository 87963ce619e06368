/*
 * Feeds a list of ImageBucket folders into list rows, showing each folder's name, its image count
 * and a cover taken from its first image. The cover is loaded through a BitmapCache owned by this
 * adapter. The callback sets a bitmap only when its path still matches the tag stored on the view,
 * so a recycled row does not show another folder's cover.
 */
package cn.jallerio.xuemai.view.pickpicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;

import java.util.List;

/**
 * 显示图片文件夹列表时使用的adapter
 */
public class ImageBucketAdapter extends BaseAdapter {

	final String TAG = getClass().getSimpleName();
	Activity act;
	/** 图片集列表 */
	List dataList;
	BitmapCache cache;
	/**
	 * Treats params[0] as the image path the load was for. A row reused for another bucket carries
	 * a different tag, so a late result is logged and dropped instead of shown.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {					
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	public ImageBucketAdapter(Activity act, List list) {
		this.act = act;
		dataList = list;
		cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_bucket, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView_select_picture_preview);
			holder.selected = (ImageView) convertView.findViewById(R.id.iv_is_select);
			holder.name = (TextView) convertView.findViewById(R.id.tv_image_bucket_name);
			holder.count = (TextView) convertView.findViewById(R.id.tv_image_bucket_item_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = (ImageBucket) dataList.get(position);
		holder.count.setText(item.count + "");
		holder.name.setText(item.bucketName);
		// The selection mark is always hidden in folder rows.
		holder.selected.setVisibility(View.GONE);
		if (item.imageList != null && item.imageList.size() > 0) {
			String thumbUrl = ((ImageItem)item.imageList.get(0)).thumbnailPath;
			String url = ((ImageItem) item.imageList.get(0)).imagePath;
			// The tag must be set before displayBmp so the callback can compare against it. The
			// key is the full image path, not the thumbnail path.
			holder.iv.setTag(url);
			cache.displayBmp(holder.iv, thumbUrl, url, callback);
		} else {
			// Clears any cover left over from a recycled row when the bucket's image list is null
			// or empty.
			holder.iv.setImageBitmap(null);
			Log.e(TAG, "no images in bucket " + item.bucketName);
		}
		return convertView;
	}

	class Holder {
		TextView count;
		ImageView iv;
		TextView name;
		ImageView selected;
	}
}
