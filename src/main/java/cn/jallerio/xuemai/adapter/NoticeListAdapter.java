/*
 * Feeds a list of Notice rows, optionally capped at three as a short preview. Each row shows a
 * width-limited title, a subtitle, a badge, a category icon and a formatted time. The caller's
 * List is held by reference. A notice without an icon gets a bundled drawable chosen by category,
 * while a notice with one has it loaded through xUtils BitmapUtils. Rows are recycled through
 * NoticeViewHolder, and whether a divider shows depends on both the cap and the row position.
 */
package cn.jallerio.xuemai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.model.NoticeInfo;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.DateUtils;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
	
	private Context context;
	private BaseApp app;
	private BitmapUtils bitmapUtils;
	private List items = new ArrayList();
	private boolean limited = false;
	/**
	 * Title width in pixels, read once from a dimension resource. It is used both as the view's
	 * max width and as the ellipsize limit.
	 */
	private int maxTitleWidth;
	
	public NoticeListAdapter(Context context, List items, boolean limited) {
		this.context = context;
		this.items = items;
		this.limited = limited;
		
		this.maxTitleWidth = (int) context.getResources().getDimension(R.dimen.notice_title_width);
		
		this.app = BaseApp.getInstance();
		
		this.bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.icon_user_parent);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_default);
		this.bitmapUtils.configDefaultBitmapConfig(Config.RGB_565);
	}
	
	// a limited list shows at most three notices
	@Override
	public int getCount() {
		// Example: when limited, 5 notices give 3 rows and 2 notices give 2; when unlimited, 5
		// give 5. A null list gives 0.
		int size = 0;
		
		if (items != null)
			if (limited) {
				if (items.size() < 3)
					size = items.size();
				else
					size = 3;
			} else
				size = items.size();
		
		return size;
	}
	
	@Override
	public Object getItem(int location) {
		return items != null ? items.get(location) : null;
	}
	
	@Override
	public long getItemId(int id) {
		return id;
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final NoticeViewHolder holder;
		final LayoutInflater inflater = LayoutInflater.from(context);
		
		// Inflation and view lookup happen once per row; recycled rows reuse the holder kept in
		// the tag.
		if (view == null) {
			holder = new NoticeViewHolder(this);
			view = inflater.inflate(R.layout.item_notice_latest, null);
			holder.icon = (ImageView) view.findViewById(R.id.notice_icon);
			holder.title = (TextView) view.findViewById(R.id.notice_title);
			holder.summary = (TextView) view.findViewById(R.id.notice_subtitle);
			holder.date = (TextView) view.findViewById(R.id.notice_time);
			holder.divider = view.findViewById(R.id.notice_divider);
			holder.badge = (TextView) view.findViewById(R.id.notice_unreader_badge);
			
			view.setTag(holder);
		} else {
			holder = (NoticeViewHolder) view.getTag();
		}
		
		NoticeInfo notice = ((Notice) items.get(position)).getNoticeInfo();
		
		// Single-line end ellipsizing is set on every bind. The text is also cut with
		// TextUtils.ellipsize against the title's own paint at maxTitleWidth, so a long title ends
		// in an ellipsis at the width the view allows. A null or empty title becomes an empty
		// string.
		holder.title.setMaxWidth(maxTitleWidth);
		holder.title.setSingleLine();
		holder.title.setEllipsize(TruncateAt.END);
		holder.summary.setText("");
		
		String tmp = (String) TextUtils.ellipsize(TextUtils.isEmpty(notice.getTitle()) ? ""
				: notice.getTitle(), holder.title.getPaint(), maxTitleWidth, TruncateAt.END);
		holder.title.setText(tmp);
		
		holder.summary.setText(TextUtils.isEmpty(notice.getSubTitle()) ? "" : notice
				.getSubTitle());
		
		// The badge shows for any getIsReader value other than 0.
		if (notice.getIsReader() == 0) {
			holder.badge.setVisibility(View.GONE);
		} else {
			holder.badge.setVisibility(View.VISIBLE);
		}
		
		// When the notice icon is empty, each category has its own bundled fallback: 1 the male
		// user icon, 2 and 3 the group icon, 4 the class icon. A non-empty icon is passed straight
		// to BitmapUtils as the image address.
		switch (notice.getCategory()) {
			case 1:
				if (TextUtils.isEmpty(notice.getIcon())) {
					try {
						Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_user_male);
						holder.icon.setImageBitmap(bitmap);
					} catch (Exception e) {
						holder.icon.setImageResource(R.drawable.icon_user_male);
					}
				} else {
					try {
						String authString = "ssid:" + (app.user.getUserInfo().getSsid());
						String encodedString = Base64Util.encode(authString.getBytes());
						String authHeader = "Basic " + encodedString;
					} catch (Exception e) {
						
					}
					bitmapUtils.display(holder.icon, notice.getIcon());
				}
				break;
			
			case 2:
				if (TextUtils.isEmpty(notice.getIcon())) {
					try {
						Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_notice_group);
						holder.icon.setImageBitmap(bitmap);
					} catch (Exception e) {
						holder.icon.setImageResource(R.drawable.icon_notice_group);
					}
				} else {
					bitmapUtils.display(holder.icon, notice.getIcon());
				}
				break;
			
			case 3:
				if (TextUtils.isEmpty(notice.getIcon())) {
					try {
						Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_notice_group);
						holder.icon.setImageBitmap(bitmap);
					} catch (Exception e) {
						holder.icon.setImageResource(R.drawable.icon_notice_group);
					}
				} else {
					try {
						String authString = "ssid:" + (app.user.getUserInfo().getSsid());
						String encodedString = Base64Util.encode(authString.getBytes());
						String authHeader = "Basic " + encodedString;
						bitmapUtils.display(holder.icon, notice.getIcon());
					} catch (Exception e) {
						
					}
				}
				break;
			
			case 4:
				if (TextUtils.isEmpty(notice.getIcon())) {
					try {
						Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_class_99);
						holder.icon.setImageBitmap(bitmap);
					} catch (Exception e) {
						holder.icon.setImageResource(R.drawable.icon_class_99);
					}
				} else {
					try {
						String authString = "ssid:" + (app.user.getUserInfo().getSsid());
						String encodedString = Base64Util.encode(authString.getBytes());
						String authHeader = "Basic " + encodedString;
						bitmapUtils.display(holder.icon, notice.getIcon());
					} catch (Exception e) {
						
					}
				}
				break;
		}
		
		// getTime is read as epoch milliseconds for Date. The string from DateUtils.format is then
		// turned into display form by toDisplayTime.
		String str = DateUtils.format(new Date(notice.getTime()));
		holder.date.setText(DateUtils.toDisplayTime(str));
		
		// A list with at most one item shows no divider, and row 2, the last row of a capped list,
		// hides its divider. Example: limited with 5 notices shows dividers under rows 0 and 1
		// only.
		if (items.size() <= 1 || position == 2)
			holder.divider.setVisibility(View.GONE);
		else
			holder.divider.setVisibility(View.VISIBLE);
		
		// An unlimited list overrides the rule above and always shows the divider.
		if (!limited)
			holder.divider.setVisibility(View.VISIBLE);
		
		return view;
	}
	
}
