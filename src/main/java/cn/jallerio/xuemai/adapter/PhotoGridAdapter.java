package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.util.StorageUtil;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * The photos picked for a new dynamic (AddDynamicActivity): the local pictures, then one "add" cell at
 * index == photos.size() (AddDynamicItemClickListener tests that index), hidden once there are 9 photos.
 */
public class PhotoGridAdapter extends BaseAdapter {

	private static final int MAX_PHOTOS = 9;

	private Context context;
	private ArrayList<String> photos;
	private BitmapUtils imageLoader;

	public PhotoGridAdapter(Context context, ArrayList<String> photos) {
		this.context = context;
		this.photos = photos;
		imageLoader = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		imageLoader.configDefaultLoadingImage(R.drawable.img_loding_tetragonum_default);
		imageLoader.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	public int getCount() {
		// With 3 paths there are 4 cells and cell 3 is the add cell; with 9 there are 9 cells and
		// no add cell; with more than 9, every path is shown and there is still no add cell.
		return photos.size() < MAX_PHOTOS ? photos.size() + 1 : photos.size();
	}

	public Object getItem(int position) {
		// The add cell's position returns null rather than a path.
		return position < photos.size() ? photos.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the image is set on every call and not only when the row is first
		// inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.photo_grid_image);
		// This index is reachable only while fewer than MAX_PHOTOS paths are held, because
		// getCount adds the extra cell only then.
		if (position == photos.size()) {
			imageLoader.display(image, "drawable://" + R.drawable.icon_addpic_unfocused);
		} else {
			imageLoader.display(image, "file://" + photos.get(position));
		}
		return convertView;
	}
}
