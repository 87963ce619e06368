/*
 * Opens ClassStudentActivity for the tapped class and passes that class's cid as the Uid extra.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.model.TeacherClass;

/**
 * 
 * 进入班级详情Listener
 * 
 */
class ClassGradeItemClickListener implements AdapterView.OnItemClickListener {
	ClassGradeItemClickListener(MyClassGradeActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Intent intent = new Intent(activity.context, ClassStudentActivity.class);

		// Click positions run two ahead of adapter indexes, so position 2 opens adapter item 0.
		intent.putExtra("Uid", ((TeacherClass) activity.adapter.getItem(index - 2)).getTeacherClassInfo().getCid());

		activity.startActivity(intent);
	}

	private final MyClassGradeActivity activity;
}
