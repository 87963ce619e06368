/*
 * Full-screen pager over a list of pictures. Each page is a fresh ImageView filled through one
 * shared BitmapUtils. A label shows position/total, and tapping any page closes the screen.
 * IsFromDynamic decides whether an entry is joined to the file host with an auth header or passed
 * to BitmapUtils as it stands.
 */
package cn.jallerio.xuemai.view.showpicture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.StorageUtil;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：全屏逐张浏览，点击图片返回。
 * Extras: "Photos" (List of String: server keys, local paths or "drawable://id"), "TAG" (the first one shown),
 * "IsFromDynamic" (true: server keys, loaded from the file host with the session's Authorization header).
 */
public class LookPhotoActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Kept as a raw List because it comes from a serializable extra. Entries are turned into
	 * strings with String.valueOf when a page is built.
	 */
	private List photos;
	private boolean isFromDynamic;
	private BitmapUtils bitmapUtils;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_photo);
		photos = (List) getIntent().getSerializableExtra("Photos");
		// A missing extra becomes an empty list, so getCount returns 0 instead of failing.
		if (photos == null) {
			photos = new ArrayList();
		}
		isFromDynamic = getIntent().getBooleanExtra("IsFromDynamic", false);
		int first = getIntent().getIntExtra("TAG", 0);

		bitmapUtils = new BitmapUtils(this, StorageUtil.getInstance().getImageCacheDir());
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_loding_tetragonum_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. This halves memory for
		// large photos but drops alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		indexText = (TextView) findViewById(R.id.look_photo_index);
		ViewPager pager = (ViewPager) findViewById(R.id.look_photo_pager);
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setOnPageChangeListener(this);
		// first is not checked against the list size.
		pager.setCurrentItem(first);
		// Called by hand because the pager reports no change when first is 0, the item it already
		// holds. This way the label is set before any swipe.
		onPageSelected(first);
	}

	private void showPhoto(ImageView view, String photo) {
		if (isFromDynamic) {
			String auth = null;
			try {
				// The header is "Basic " plus Base64 of "ssid:" and the session's ssid.
				auth = "Basic " + Base64Util.encode(("ssid:" + BaseApp.getInstance().user.getUserInfo().getSsid()).getBytes());
			} catch (Exception e) {
			}
			// Any exception while reading the session leaves auth null, and the image is still
			// requested with that null.
			bitmapUtils.display(view, "https://files.example:8999/" + photo, auth);
		} else {
			// Local paths and drawable URIs go to BitmapUtils as they are.
			bitmapUtils.display(view, photo);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// Positions count from 0, so page 2 of 5 shows "3/5".
		indexText.setText((position + 1) + "/" + photos.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = new ImageView(LookPhotoActivity.this);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every page shares the activity as its click listener, and that listener finishes the
			// activity.
			view.setOnClickListener(LookPhotoActivity.this);
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Each call builds a new ImageView and starts a new load. Pages are not reused.
			showPhoto(view, String.valueOf(photos.get(position)));
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page that instantiateItem added. Without this, pages left off-screen
			// would stay inside the pager.
			container.removeView((View) object);
		}
	}
}
