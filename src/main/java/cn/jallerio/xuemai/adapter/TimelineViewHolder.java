/*
 * Caches one photo timeline row's views, found once per inflated row by PhotoTimelineAdapter and
 * reused through the row tag.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TimelineViewHolder {
    final PhotoTimelineAdapter adapter;
    TextView dayText;
    TextView monthText;
    /**
     * Layouts 1 to 4 are the single, double, triple and four-image layouts. image1 sits in the
     * first, image2–3 in the second, image4–6 in the third and image7–10 in the fourth.
     */
    RelativeLayout imageLayout1;
    ImageView image1;
    RelativeLayout imageLayout2;
    ImageView image2;
    ImageView image3;
    RelativeLayout imageLayout3;
    ImageView image4;
    ImageView image5;
    ImageView image6;
    RelativeLayout imageLayout4;
    ImageView image7;
    ImageView image8;
    ImageView image9;
    ImageView image10;
    LinearLayout backgroundLayout;
    TextView titleText;
    TextView countText;

    TimelineViewHolder(PhotoTimelineAdapter mainListAdapter) {
        super();
        adapter = mainListAdapter;
    }
}
