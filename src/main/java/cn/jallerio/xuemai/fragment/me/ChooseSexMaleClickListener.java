/*
 * Selects male by storing 1 in the activity's sex field and unchecking the female box, so after
 * the click only the male box is checked.
 */
package cn.jallerio.xuemai.fragment.me;

import android.view.View;

class ChooseSexMaleClickListener implements View.OnClickListener {

    final ChooseSexActivity activity;

    ChooseSexMaleClickListener(ChooseSexActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.sex = 1;
        activity.maleCheck.setChecked(true);
        activity.femaleCheck.setChecked(false);
    }

}
