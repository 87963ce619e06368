/*
 * Opens the photo preview for a tapped image, passing the tapped position and the photo list
 * captured at construction. That list must follow the adapter's order for the index to select the
 * right photo.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class DetailsItemClickListener implements AdapterView.OnItemClickListener {
    final DynamicDetailsActivity activity;
    private final List<String> items;

    DetailsItemClickListener(DynamicDetailsActivity activity, List<String> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        activity.openPhotoPreview(position, items);
    }
}
