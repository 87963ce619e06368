/*
 * Opens the photo viewer at the tapped grid position over the given image list, with the last flag
 * chosen from the dynamic's state.
 */
package cn.jallerio.xuemai.adapter;

import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.model.DynamicInfo;

import java.util.List;

/**
 * Opens the photo viewer for a tapped image of a dynamic.
 */
class OptionItemClickListener implements AdapterView.OnItemClickListener {
	final DynamicListAdapter adapter;
	private final List items;
	private final DynamicInfo type;
	
	OptionItemClickListener(DynamicListAdapter adapter, DynamicInfo type, List items) {
		this.adapter = adapter;
		this.type = type;
		this.items = items;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only state 1 passes true. States 2, 3 and every other value pass false, so the 2/3 case
		// behaves exactly like the default.
		switch (type.getState()) {
			case 1:
				adapter.openPhotoViewer(position, items, true);
				break;
				
			case 2:
			case 3:
				adapter.openPhotoViewer(position, items, false);
				break;
				
			default:
				adapter.openPhotoViewer(position, items, false);
				break;
		}
	}
}
