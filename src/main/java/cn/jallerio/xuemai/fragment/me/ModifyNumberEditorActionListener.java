/*
 * Consumes the Enter key in the number field. Editor actions that arrive without a key event
 * return false and get default handling.
 */
package cn.jallerio.xuemai.fragment.me;

import android.view.KeyEvent;
import android.widget.TextView;

class ModifyNumberEditorActionListener implements TextView.OnEditorActionListener {

	final ModifyNickNameOrMobileNumber activity;
	
	ModifyNumberEditorActionListener(ModifyNickNameOrMobileNumber a) {
		this.activity = a;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
	}

}
