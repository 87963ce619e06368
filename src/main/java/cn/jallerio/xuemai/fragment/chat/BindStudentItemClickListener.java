/*
 * Opens a detail screen when a row of the bound-student list is tapped, after recording the tapped
 * position on the activity. If the activity was started with the Activity extra set to 2, it opens
 * WindowFindBackPwdOrRegisterActivity instead. Otherwise it sends the row's user to
 * StudentInfoDetailActivity.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.activity.WindowFindBackPwdOrRegisterActivity;
import cn.jallerio.xuemai.fragment.me.StudentInfoDetailActivity;
import cn.jallerio.xuemai.model.StudentBind;

/**
 * 
 * 进入学生详情界面Listener
 *
 */
class BindStudentItemClickListener implements AdapterView.OnItemClickListener {
	BindStudentItemClickListener(MyBindStudentActivity activity) {
		this.activity = activity;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		
		activity.selectedPosition = index;
		
		// A missing Activity extra reads as 0, so only an explicit 2 takes this branch.
		if (activity.getIntent().getIntExtra("Activity", 0) == 2) {
			WindowFindBackPwdOrRegisterActivity.start(activity.context, 4, 0);
		} else {
			activity.intent = new Intent(activity.context, StudentInfoDetailActivity.class);
			
			// Click positions run two ahead of adapter indexes, so position 2 maps to item 0. The
			// user is put into the activity's shared bundle, which also carries any keys already
			// stored in it.
			activity.bundle.putSerializable("User", ((StudentBind) activity.adapter.getItem(activity.selectedPosition - 2)).getSuser());
			activity.intent.putExtras(activity.bundle);
			
			activity.startActivity(activity.intent);
		}
	}
	
	private final MyBindStudentActivity activity;
}
