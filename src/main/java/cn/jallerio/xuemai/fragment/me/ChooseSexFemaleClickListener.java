/*
 * Selects female on the sex chooser by storing 2 in the activity's sex field and leaving only the
 * female box checked.
 */
package cn.jallerio.xuemai.fragment.me;

import android.view.View;

class ChooseSexFemaleClickListener implements View.OnClickListener{

	final ChooseSexActivity activity;
	
	ChooseSexFemaleClickListener(ChooseSexActivity a) {
		this.activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.sex = 2;
		activity.femaleCheck.setChecked(true);
		activity.maleCheck.setChecked(false);
	}

}
