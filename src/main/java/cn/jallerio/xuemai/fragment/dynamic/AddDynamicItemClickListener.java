/*
 * Reacts to taps in the photo grid of the add-dynamic screen. It opens
 * WindowFindBackPwdOrRegisterActivity with arguments 3 and 0 only when the tapped cell sits just
 * past the selected photos.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.activity.WindowFindBackPwdOrRegisterActivity;

class AddDynamicItemClickListener implements AdapterView.OnItemClickListener {
    final AddDynamicActivity activity;

    AddDynamicItemClickListener(AddDynamicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // A position equal to the selected count is the cell after the last photo. With 3 photos
        // selected, positions 0 to 2 do nothing and position 3 launches.
        if (position == activity.selectedPhotos.size()) {
            WindowFindBackPwdOrRegisterActivity.start(activity.context, 3, 0);
        }
    }
}
