/*
 * Shows a grid of ImageItem thumbnails and lets the user toggle selection up to a limit that also
 * counts picks made elsewhere. Selected image paths go into the static SelectedImgPathSet, which
 * outlives any one adapter, so picks carry over between grids and are read back by
 * PickPictureActivity. Each item's isSelected flag mirrors that set for drawing. Every toggle
 * reports the running total through SelectionCounterListener. A click that would pass the limit
 * posts message 0 to the caller's Handler instead of selecting.
 */
package cn.jallerio.xuemai.view.pickpicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 显示一组图片的adapter
 */
public class ImageGridAdapter extends BaseAdapter {
	

	
	/**
	 * Shared by all instances and never cleared in this class. It holds imagePath values, and its
	 * size seeds mCurrentPickActivitySelectCount when an adapter is built.
	 */
	public static Set SelectedImgPathSet = new HashSet();
	SelectionCounterListener mSelectionCounterListener = null;
	final String TAG = getClass().getSimpleName();
	
	/** 选中的照片个数总数  */
	int mCurrentPickActivitySelectCount = 0;
	
	/** 单次图片选择最上上限数 */
	int mSelectImgMaxSize = 9;
	
	Handler mHandler;
	List imageItems;
	private final Activity mAttachActivity;
	/** 当前选中图片外的其他图库选择的图片数量 */
	int mOnceSelectedImgEventTotalCount;	

	private BitmapCache cache;
	/** 图片载入完成调用的回调 */
	private BitmapCache.ImageCallback mImageCallback;
	int transParentColor;

	public ImageGridAdapter(Activity attachActivity, List imageItems, int onceSelectedImgEventTotalCount, int selectImgMaxSize, Handler handler) {
		this.mAttachActivity = attachActivity;
		this.initFileds(imageItems, onceSelectedImgEventTotalCount, selectImgMaxSize, handler);
	}

	private void initFileds(List imageList, int onceSelectedImgEventTotalCount, int selectImgMaxSize, Handler handler) {
		this.imageItems = imageList;
		cache = new BitmapCache();
		this.mSelectImgMaxSize = selectImgMaxSize;
		this.mOnceSelectedImgEventTotalCount = onceSelectedImgEventTotalCount;
		this.mHandler = handler;
		transParentColor = Color.TRANSPARENT;
		mImageCallback = new BitmapCache.ImageCallback() {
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
		// Starts the running count from the shared set, so paths chosen in an earlier grid count
		// against the limit here.
		mCurrentPickActivitySelectCount = SelectedImgPathSet.size();
		if(mSelectionCounterListener != null){
			mSelectionCounterListener.onSelectionChanged(mCurrentPickActivitySelectCount);
		}
	}

	public int getCount() {
		int count = 0;
		if (imageItems != null) {
			count = imageItems.size();
		}
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		return imageItems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * 显示图片
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mAttachActivity, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.imageView_select_picture_preview);
			holder.selected = (ImageView) convertView.findViewById(R.id.iv_is_select);
			holder.text = (TextView) convertView.findViewById(R.id.tv_select_image_grid_item);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = (ImageItem) imageItems.get(position);
		// The tag records which image the view currently stands for, and mImageCallback compares
		// against it when a bitmap arrives.
		holder.iv.setTag(item.imagePath);
		
		cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, mImageCallback);
		// Redraws the mark from item state on every bind, because a recycled view may still hold
		// another item's look.
		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.icon_data_selected);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			holder.selected.setImageResource(R.drawable.icon_data_unselected);
			holder.text.setBackgroundColor(transParentColor);
		}
		// A new listener is attached on each bind and captures this position, item and holder, so
		// a recycled view always acts on the item it currently shows.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final String thumbnailImageRelativePath = ((ImageItem) imageItems.get(position)).imagePath;
				// Toggling is free while the combined count is below the limit. Example with a max
				// of 9 and 3 picked elsewhere: with 5 picked here, 8 < 9, so a click selects or
				// deselects. With 6 picked here, 9 >= 9, so only deselecting works, and a click on
				// an unselected item posts message 0.
				if (mOnceSelectedImgEventTotalCount + mCurrentPickActivitySelectCount < mSelectImgMaxSize) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {						
						holder.selected.setImageResource(R.drawable.icon_data_selected);
						holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
						mCurrentPickActivitySelectCount++;
						if(mSelectionCounterListener != null){
							mSelectionCounterListener.onSelectionChanged(mOnceSelectedImgEventTotalCount+mCurrentPickActivitySelectCount);
						}
						// The set is keyed by imagePath, which is the same field
						// PickPictureActivity uses to re-mark items.
						SelectedImgPathSet.add(thumbnailImageRelativePath);
						
					} else if (!item.isSelected) {						
						holder.selected.setImageResource(R.drawable.icon_data_unselected);
						holder.text.setBackgroundColor(transParentColor);
						mCurrentPickActivitySelectCount--;
						if(mSelectionCounterListener != null){
							mSelectionCounterListener.onSelectionChanged(mOnceSelectedImgEventTotalCount + mCurrentPickActivitySelectCount);
						}
						SelectedImgPathSet.remove(thumbnailImageRelativePath);
					}
				} else if (mOnceSelectedImgEventTotalCount + mCurrentPickActivitySelectCount >= mSelectImgMaxSize) {
					if (item.isSelected) {
						item.isSelected = !item.isSelected;
						holder.selected.setImageResource(R.drawable.icon_data_unselected);
						holder.text.setBackgroundColor(transParentColor);
						mCurrentPickActivitySelectCount--;
						if(mSelectionCounterListener != null){
							mSelectionCounterListener.onSelectionChanged(mOnceSelectedImgEventTotalCount + mCurrentPickActivitySelectCount);
						}
						SelectedImgPathSet.remove(thumbnailImageRelativePath);
					} else {
						// Message 0 carries no data; PickPictureActivity answers it with a toast
						// naming the limit.
						Message.obtain(mHandler, 0).sendToTarget();
					}
				}
			}
		});
		return convertView;
	}

	public void setSelectionCounterListener(SelectionCounterListener selectionCounterListener) {
		this.mSelectionCounterListener = selectionCounterListener;
	}

	class Holder {
		ImageView iv;
		ImageView selected;
		TextView text;
	}

	/**
	 * 单次图片选择的回调接口
	 */
	public interface SelectionCounterListener {
		
		/**
		 * 被选中的图片数量改变后, 将图片数量返回给调用者
		 * @param selectedImgTotalCount 被选中的图片数量
		 */
		public void onSelectionChanged(int selectedImgTotalCount);

	}

}
