/*
 * Handles a tap on a list row in ClassStudentActivity by storing the tapped position in the
 * owner's selectedPosition, then starting WindowFindBackPwdOrRegisterActivity with the arguments 4
 * and 4.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.view.View;
import android.widget.AdapterView;

import cn.jallerio.xuemai.activity.WindowFindBackPwdOrRegisterActivity;

class ClassItemClickListener implements AdapterView.OnItemClickListener
{
    final ClassStudentActivity owner;

    ClassItemClickListener(ClassStudentActivity owner)
    {
        this.owner = owner;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        owner.selectedPosition = position;
        WindowFindBackPwdOrRegisterActivity.start(owner.activityContext, 4, 4);
    }
}
