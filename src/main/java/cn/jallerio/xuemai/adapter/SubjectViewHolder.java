/*
 * Holds the icon and two text views of one subject row, so SubjectListAdapter can reuse recycled
 * rows.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SubjectViewHolder {
	final SubjectListAdapter adapter;
	ImageView icon;
	TextView courseName;
	TextView subjectName;
	
	SubjectViewHolder(SubjectListAdapter adapter) {
		this.adapter = adapter;
	}
}
