/*
 * Renders a photo timeline in which each row shows one Dynamic with a date header, its text and up
 * to four picture thumbnails. getView picks one of four picture layouts by picture count: one,
 * two, three, or four and more with a count label. The dynamic's state decides where pictures come
 * from: state 1 loads them from the file server with a Basic authorization header, and other
 * states load them from local files. Rows are recycled through a TimelineViewHolder kept in the
 * view tag, so each bind sets the visibility of every layout and image explicitly. The date header
 * compares each row's day label with the previous row's, and monthToChinese turns the numeric
 * month into the shown label.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.DateUtils;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Date;

public class PhotoTimelineAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Dynamic objects in display order. getView reads both position and position - 1, so list
	 * order decides where date headers appear.
	 */
	private ArrayList items;
	private BaseApp app;
	private BitmapUtils imageLoader;

	public PhotoTimelineAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		app = BaseApp.getInstance();
		// Own loader over the shared image cache directory, with loading and failure placeholders
		// and RGB_565 bitmaps, which drop alpha to use 16 bits per pixel.
		imageLoader = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		imageLoader.configDefaultLoadingImage(R.drawable.img_loding_tetragonum_default);
		imageLoader.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	/**
	 * A null list yields 0 rows, so getView, which indexes items directly, is never asked to bind
	 * from it.
	 */
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TimelineViewHolder holder = null;
		// All holder views are looked up once at inflation, and the holder is reused afterwards
		// through the view tag.
		if (convertView == null) {
			holder = new TimelineViewHolder(this);
			convertView = inflater.inflate(R.layout.item_photo_timeline, null);

			holder.dayText = (TextView) convertView
					.findViewById(R.id.photo_timeline_item_day_text);
			holder.monthText = (TextView) convertView
					.findViewById(R.id.photo_timeline_item_month_text);

			holder.imageLayout1 = (RelativeLayout) convertView
					.findViewById(R.id.photo_timeline_item_image_layout_single);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_single);

			holder.imageLayout2 = (RelativeLayout) convertView
					.findViewById(R.id.photo_timeline_item_image_layout_double);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_double1);
			holder.image3 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_double2);

			holder.imageLayout3 = (RelativeLayout) convertView
					.findViewById(R.id.photo_timeline_item_image_layout_triple);
			holder.image4 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_triple1);
			holder.image5 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_triple2);
			holder.image6 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_triple3);

			holder.imageLayout4 = (RelativeLayout) convertView
					.findViewById(R.id.photo_timeline_item_image_layout_multiple);
			holder.image7 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_multiple1);
			holder.image8 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_multiple2);
			holder.image9 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_multiple3);
			holder.image10 = (ImageView) convertView
					.findViewById(R.id.photo_timeline_item_image_multiple4);

			holder.backgroundLayout = (LinearLayout) convertView
					.findViewById(R.id.photo_timeline_item_normal_or_story_layout);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.main_list_item_normal_or_story_text);
			holder.countText = (TextView) convertView
					.findViewById(R.id.photo_timeline_item_image_count_text);

			convertView.setTag(holder);
		} else {
			holder = (TimelineViewHolder) convertView.getTag();
		}
		final Dynamic item = (Dynamic) items.get(position);
		item.getUser();
		// Every item must be a Dynamic with non-null DynamicInfo; a null info throws on the
		// getPictures call below.
		final DynamicInfo dynamicInfo = item.getDynamicInfo();
		item.getDynamicComments();
		item.getDynamicPraises();
		// Null or empty picture lists go to the else branch, which hides every image view.
		if (dynamicInfo.getPictures() != null
				&& dynamicInfo.getPictures().size() > 0) {
			// Layout selection by count: 1 uses the single layout, 2 the double, 3 the triple, and
			// 4 or more the four-image grid.
			switch (dynamicInfo.getPictures().size()) {
			case 1:
				// Each branch sets every view's visibility, so a recycled row never keeps images
				// from the layout it used before.
				holder.countText.setVisibility(View.GONE);
				holder.imageLayout1.setVisibility(View.VISIBLE);
				holder.image1.setVisibility(View.VISIBLE);
				holder.imageLayout2.setVisibility(View.GONE);
				holder.image2.setVisibility(View.GONE);
				holder.image3.setVisibility(View.GONE);
				holder.imageLayout3.setVisibility(View.GONE);
				holder.image4.setVisibility(View.GONE);
				holder.image5.setVisibility(View.GONE);
				holder.image6.setVisibility(View.GONE);
				holder.imageLayout4.setVisibility(View.GONE);
				holder.image7.setVisibility(View.GONE);
				holder.image8.setVisibility(View.GONE);
				holder.image9.setVisibility(View.GONE);
				holder.image10.setVisibility(View.GONE);
				switch (dynamicInfo.getState()) {
				case 1:
					try {
						// The header is "Basic " plus the Base64 of "ssid:" and the current user's
						// ssid. Any exception here is swallowed, and the image is then not
						// requested.
						final String loginCredentials = "ssid"
								+ ":"
								+ app.user.getUserInfo()
										.getSsid();
						final String credentialsEncoded = "Basic "
								+ Base64Util.encode(loginCredentials.getBytes());
						final String pathToBackground = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(0);
						imageLoader.display(holder.image1, pathToBackground,
								credentialsEncoded);
					} catch (Exception ex) {

					}
					break;
				default:
					imageLoader.display(holder.image1, "file://"
							+ dynamicInfo.getPictures().get(0));
					break;
				}
				break;
			case 2:
				holder.countText.setVisibility(View.GONE);
				holder.imageLayout1.setVisibility(View.GONE);
				holder.image1.setVisibility(View.GONE);
				holder.imageLayout2.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.VISIBLE);
				holder.image3.setVisibility(View.VISIBLE);
				holder.imageLayout3.setVisibility(View.GONE);
				holder.image4.setVisibility(View.GONE);
				holder.image5.setVisibility(View.GONE);
				holder.image6.setVisibility(View.GONE);
				holder.imageLayout4.setVisibility(View.GONE);
				holder.image7.setVisibility(View.GONE);
				holder.image8.setVisibility(View.GONE);
				holder.image9.setVisibility(View.GONE);
				holder.image10.setVisibility(View.GONE);
				switch (dynamicInfo.getState()) {
				case 1:
					try {
						final String loginCredentials = "ssid"
								+ ":"
								+ app.user.getUserInfo()
										.getSsid();
						final String credentialsEncoded = "Basic "
								+ Base64Util.encode(loginCredentials.getBytes());
						final String pathToBackground0 = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(0);
						final String pathToBackground1 = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(1);
						imageLoader.display(holder.image2, pathToBackground0,
								credentialsEncoded);
						imageLoader.display(holder.image3, pathToBackground1,
								credentialsEncoded);
					} catch (Exception ex) {

					}
					break;
				default:
					imageLoader.display(holder.image2, "file://"
							+ dynamicInfo.getPictures().get(0));
					imageLoader.display(holder.image3, "file://"
							+ dynamicInfo.getPictures().get(1));
					break;
				}
				break;
			case 3:
				holder.countText.setVisibility(View.GONE);
				holder.imageLayout1.setVisibility(View.GONE);
				holder.image1.setVisibility(View.GONE);
				holder.imageLayout2.setVisibility(View.GONE);
				holder.image2.setVisibility(View.GONE);
				holder.image3.setVisibility(View.GONE);
				holder.imageLayout3.setVisibility(View.VISIBLE);
				holder.image4.setVisibility(View.VISIBLE);
				holder.image5.setVisibility(View.VISIBLE);
				holder.image6.setVisibility(View.VISIBLE);
				holder.imageLayout4.setVisibility(View.GONE);
				holder.image7.setVisibility(View.GONE);
				holder.image8.setVisibility(View.GONE);
				holder.image9.setVisibility(View.GONE);
				holder.image10.setVisibility(View.GONE);
				switch (dynamicInfo.getState()) {
				case 1:
					try {
						final String loginCredentials = "ssid"
								+ ":"
								+ app.user.getUserInfo()
										.getSsid();
						final String credentialsEncoded = "Basic "
								+ Base64Util.encode(loginCredentials.getBytes());
						final String pathToBackground0 = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(0);
						final String pathToBackground1 = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(1);
						final String pathToBackground2 = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(2);
						imageLoader.display(holder.image4, pathToBackground0,
								credentialsEncoded);
						imageLoader.display(holder.image5, pathToBackground1,
								credentialsEncoded);
						imageLoader.display(holder.image6, pathToBackground2,
								credentialsEncoded);
					} catch (Exception ex) {

					}
					break;
				default:
					imageLoader.display(holder.image4, "file://"
							+ dynamicInfo.getPictures().get(0));
					imageLoader.display(holder.image5, "file://"
							+ dynamicInfo.getPictures().get(1));
					imageLoader.display(holder.image6, "file://"
							+ dynamicInfo.getPictures().get(2));
					break;
				}
				break;
			// Four or more pictures: the count label shows the total followed by 张, so 7 pictures
			// give "7张". Only pictures 0 to 3 are displayed.
			default:
				holder.countText.setVisibility(View.VISIBLE);
				holder.countText.setText(new StringBuilder(String.valueOf(dynamicInfo.getPictures().size()))
						.append("张").toString());
				holder.imageLayout1.setVisibility(View.GONE);
				holder.image1.setVisibility(View.GONE);
				holder.imageLayout2.setVisibility(View.GONE);
				holder.image2.setVisibility(View.GONE);
				holder.image3.setVisibility(View.GONE);
				holder.imageLayout3.setVisibility(View.GONE);
				holder.image4.setVisibility(View.GONE);
				holder.image5.setVisibility(View.GONE);
				holder.image6.setVisibility(View.GONE);
				holder.imageLayout4.setVisibility(View.VISIBLE);
				holder.image7.setVisibility(View.VISIBLE);
				holder.image8.setVisibility(View.VISIBLE);
				holder.image9.setVisibility(View.VISIBLE);
				holder.image10.setVisibility(View.VISIBLE);
				switch (dynamicInfo.getState()) {
				// The same state rule applies here, and the four grid views receive pictures 0, 1,
				// 2 and 3 in order.
				case 1:
					try {
						final String loginCredentials = "ssid"
								+ ":"
								+ app.user.getUserInfo()
										.getSsid();
						final String credentialsEncoded = "Basic "
								+ Base64Util.encode(loginCredentials.getBytes());
						final String pathToBackground0 = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(0);
						final String pathToBackground1 = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(1);
						final String pathToBackground2 = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(2);
						final String pathToBackground3 = "https://files.example:8999/"
								+ dynamicInfo.getPictures().get(3);
						imageLoader.display(holder.image7, pathToBackground0,
								credentialsEncoded);
						imageLoader.display(holder.image8, pathToBackground1,
								credentialsEncoded);
						imageLoader.display(holder.image9, pathToBackground2,
								credentialsEncoded);
						imageLoader.display(holder.image10, pathToBackground3,
								credentialsEncoded);
					} catch (Exception ex) {

					}
					break;
				default:
					imageLoader.display(holder.image7, "file://"
							+ dynamicInfo.getPictures().get(0));
					imageLoader.display(holder.image8, "file://"
							+ dynamicInfo.getPictures().get(1));
					imageLoader.display(holder.image9, "file://"
							+ dynamicInfo.getPictures().get(2));
					imageLoader.display(holder.image10, "file://"
							+ dynamicInfo.getPictures().get(3));
					break;
				}
				break;
			}
		} else {
			// No pictures: the count label and all picture views are hidden.
			holder.countText.setVisibility(View.GONE);
			holder.imageLayout1.setVisibility(View.GONE);
			holder.image1.setVisibility(View.GONE);
			holder.imageLayout2.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			holder.imageLayout3.setVisibility(View.GONE);
			holder.image4.setVisibility(View.GONE);
			holder.image5.setVisibility(View.GONE);
			holder.image6.setVisibility(View.GONE);
			holder.imageLayout4.setVisibility(View.GONE);
			holder.image7.setVisibility(View.GONE);
			holder.image8.setVisibility(View.GONE);
			holder.image9.setVisibility(View.GONE);
			holder.image10.setVisibility(View.GONE);
		}
		if (item.getDynamicInfo().getContent() != null
				&& item.getDynamicInfo().getContent().length() > 0) {
			holder.backgroundLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.item_dynamic_persion_tv_content_bg2));
		} else {
			holder.backgroundLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.transparent));
		}
		// This runs after the content-based color above, so it sets the final background. It is
		// textColorPrimaryInverse when there are pictures and item_dynamic_persion_tv_content_bg2
		// when there are none.
		if (dynamicInfo.getPictures() != null
				&& dynamicInfo.getPictures().size() > 0) {
			holder.backgroundLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.textColorPrimaryInverse));
		} else {
			holder.backgroundLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.item_dynamic_persion_tv_content_bg2));
		}
		// Content may be null, in which case the TextView shows no text.
		holder.titleText.setText(item.getDynamicInfo().getContent());
		// The Date constructor treats getTime as milliseconds since the epoch.
		Date date = new Date(item.getDynamicInfo().getTime());
		// The first row always gets a date header.
		if (position == 0) {
			// Labels equal to 今天 or 昨天 are shown as they are in the day text, with the month text
			// hidden.
			if (DateUtils.getDayLabel(date).equals("今天")
					|| DateUtils.getDayLabel(date).equals("昨天")) {
				holder.dayText.setVisibility(View.VISIBLE);
				holder.monthText.setVisibility(View.GONE);
				holder.dayText.setText(DateUtils.getDayLabel(date));
			} else {
				holder.dayText.setVisibility(View.VISIBLE);
				holder.monthText.setVisibility(View.VISIBLE);
				// Other labels are sliced at fixed positions: characters 8–9 give the day and 5–6
				// the month, as in a yyyy-MM-dd prefix. For example, month "03" becomes 三 through
				// monthToChinese and is shown as 三月. A label shorter than 10 characters would
				// throw here.
				holder.dayText.setText(DateUtils.getDayLabel(date).subSequence(
						8, 10));
				String month = (String) DateUtils.getDayLabel(date).subSequence(
						5, 7);
				holder.monthText.setText(new StringBuilder(String.valueOf(monthToChinese(month)))
						.append("月").toString());
			}
		} else {
			// Later rows compare only with the previous item, and an equal day label hides both
			// header views. A day's items therefore share one header only when they are adjacent.
			Dynamic preItem = (Dynamic) items.get(position - 1);
			Date preDate = new Date(preItem.getDynamicInfo().getTime());
			if (DateUtils.getDayLabel(preDate).equals(DateUtils.getDayLabel(date))) {
				holder.dayText.setVisibility(View.GONE);
				holder.monthText.setVisibility(View.GONE);
			} else if (DateUtils.getDayLabel(date).equals("今天")
					|| DateUtils.getDayLabel(date).equals("昨天")) {
				// A new day labelled today or yesterday shows just that label.
				holder.dayText.setVisibility(View.VISIBLE);
				holder.monthText.setVisibility(View.GONE);
				holder.dayText.setText(DateUtils.getDayLabel(date));
			} else {
				// A new day with any other label shows the day number and the Chinese month, as at
				// position 0.
				holder.dayText.setVisibility(View.VISIBLE);
				holder.monthText.setVisibility(View.VISIBLE);
				holder.dayText.setText(DateUtils.getDayLabel(date).subSequence(
						8, 10));
				String month = (String) DateUtils.getDayLabel(date).subSequence(
						5, 7);
				holder.monthText.setText(new StringBuilder(String.valueOf(monthToChinese(month)))
						.append("月").toString());
			}
		}
		return convertView;
	}

	/**
	 * Maps a two-digit month "01"–"12" to its Chinese numeral. Anything else, such as "3" without
	 * a leading zero, returns an empty string, so the header would read just 月.
	 */
	private String monthToChinese(String month) {
		String m;
		// A switch on a String compares with equals, so a null month throws NullPointerException.
		switch (month) {
		case "01":
			m = "一";
			break;
		case "02":
			m = "二";
			break;
		case "03":
			m = "三";
			break;
		case "04":
			m = "四";
			break;
		case "05":
			m = "五";
			break;
		case "06":
			m = "六";
			break;
		case "07":
			m = "七";
			break;
		case "08":
			m = "八";
			break;
		case "09":
			m = "九";
			break;
		case "10":
			m = "十";
			break;
		case "11":
			m = "十一";
			break;
		case "12":
			m = "十二";
			break;
		default:
			m = "";
			break;
		}
		return m;
	}
}
