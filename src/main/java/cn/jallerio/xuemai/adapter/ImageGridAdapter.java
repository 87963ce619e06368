/*
 * Binds a list of image paths to grid cells, each cell showing one picture through the BitmapUtils
 * loader passed in by the caller. The mode fixed at construction decides how a path becomes a URL.
 * Mode 1 treats the path as relative to the file server and sends a Basic authorization header
 * built from the current user's ssid. Every other mode loads the path as a local file. Cells are
 * reused from convertView when one is given, and the empty-state text is hidden on every bind.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.Base64Util;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList items;
	/**
	 * Set once per adapter: 1 means server-relative paths, and any other value means local file
	 * paths.
	 */
	private int mode;
	private BaseApp app;
	private BitmapUtils imageLoader;

	public ImageGridAdapter(Context context, ArrayList items, int mode,
			BitmapUtils imageLoader) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		app = BaseApp.getInstance();
		this.imageLoader = imageLoader;
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.item_dynamic_image, null);
		}
		ImageView image = (ImageView) view
				.findViewById(R.id.multiple_picture_select_grid_image);
		TextView empty = (TextView) view
				.findViewById(R.id.multiple_picture_select_grid_empty_text);
		// Hidden on every bind, so a recycled cell never shows the empty text.
		empty.setVisibility(View.GONE);
		switch (mode) {
		case 1:
			String data = (String) getItem(position);
			try {
				// The header value is "Basic " plus the Base64 of "ssid:" and the current ssid. If
				// the user, its info or the encoding throws, the exception is swallowed and no
				// image is requested for this cell.
				final String loginCredentials = "ssid"
						+ ":"
						+ app.user.getUserInfo()
								.getSsid();
				final String credentialsEncoded = "Basic "
						+ Base64Util.encode(loginCredentials.getBytes());
				final String pathToBackground = "https://files.example:8999/"
						+ data;
				imageLoader.display(image, pathToBackground, credentialsEncoded);
			} catch (Exception ex) {

			}
			break;
		case 2:
			imageLoader.display(image, "file://" + items.get(position));
			break;
		case 3:
			imageLoader.display(image, "file://" + items.get(position));
			break;
		default:
			imageLoader.display(image, "file://" + items.get(position));
			break;
		}
		return view;
	}
}
