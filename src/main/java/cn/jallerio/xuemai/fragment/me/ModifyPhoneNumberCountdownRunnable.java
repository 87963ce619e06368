/*
 * Runs the one-second countdown on the send-code button after the verification SMS reply succeeds.
 */
package cn.jallerio.xuemai.fragment.me;

import cn.jallerio.xuemai.R;

class ModifyPhoneNumberCountdownRunnable implements Runnable {

	final ModifyPhoneNumberActivity activity;
	
	ModifyPhoneNumberCountdownRunnable(ModifyPhoneNumberActivity a) {
		this.activity = a;
	}
	
	@Override
	public void run() {
		// Decrementing before display means a countdown of 60 shows 59 first. The run that reaches
		// 0 restores the button's enabled state, background, text and color instead of
		// rescheduling.
		activity.countdown--;
		activity.sendCodeButton.setText("重新发送(" + activity.countdown + ")");
		if (activity.countdown > 0) {
			activity.timerHandler.postDelayed(activity.countdownRunnable, 1000);
		} else {
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setBackgroundResource(R.drawable.bg_p_controlled);
			activity.sendCodeButton.setText(R.string.modify_send_code_button_text);
			activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.black));
		}
	}

}
