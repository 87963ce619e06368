/*
 * Turns a list of BannerInfo into full-size ImageViews and attaches each one to the given
 * ViewFlipper inside getView. A caller therefore builds the flipper by clearing it and then
 * calling getView once per index, as HomeFragment.rebuildBanners does. Pictures load through one
 * BitmapUtils whose disk cache sits in StorageUtil's image directory.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.BannerInfo;
import cn.jallerio.xuemai.util.StorageUtil;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * The pages of a banner (BannerFragment, HomeFragment): getView(position, ..) adds the page of that
 * BannerInfo (its picture, banIcon) to the ViewFlipper and returns it. With no banners, getView(0, ..)
 * adds one page with the default picture.
 */
public class BannerAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is held by reference, not copied, so later changes to it show up in
	 * getCount and getItem.
	 */
	private List banners;
	private ViewFlipper flipper;
	private BitmapUtils bitmapUtils;

	public BannerAdapter(Context context, List banners, ViewFlipper flipper) {
		this.context = context;
		this.banners = banners;
		this.flipper = flipper;

		this.bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		// The banner drawable shows both while a picture is loading and when loading fails.
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.ic_home_banner);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_home_banner);
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves banner memory at
		// the cost of alpha.
		this.bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		return banners == null ? 0 : banners.size();
	}

	@Override
	public Object getItem(int position) {
		// A position past the end, such as 0 with an empty list, yields null, and getView takes
		// null as the default-picture case.
		return banners == null || position >= banners.size() ? null : banners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new view is built on every call, because each view is added
		// to the flipper and a reused view would already have a parent.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		BannerInfo banner = (BannerInfo) getItem(position);
		if (banner == null) {
			imageView.setImageResource(R.drawable.ic_home_banner);
		} else {
			bitmapUtils.display(imageView, banner.getBanIcon());
		}
		// Each call adds a page, so calling getView twice for one position leaves two pages of
		// that banner.
		flipper.addView(imageView);
		return imageView;
	}
}
