/*
 * Watches the search box of AddFriendActivity and toggles its controls after each edit: non-blank
 * text (after trim) shows the clear button, while blank or whitespace-only text hides the search
 * and clear buttons and shows the QR code layout again.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class AddFriendTextWatcher implements TextWatcher{

	private final AddFriendActivity activity;
	
	private int selectionStart;  
    private int selectionEnd; 
    
    private CharSequence text;
    
   
	

	AddFriendTextWatcher(AddFriendActivity activity) {
		this.activity = activity;
	}

	




	@Override
	public void afterTextChanged(Editable s) {
		
		
		// The cursor positions are read from searchEdit after every change and kept in these
		// fields.
		selectionStart = this.activity.searchEdit.getSelectionStart();	                
	    selectionEnd = this.activity.searchEdit.getSelectionEnd(); 		
		//判断输入框是否有内容
		if (s.toString().trim().length() > 0) {
			this.activity.clearButton.setVisibility(View.VISIBLE);			
			
		} else {
			this.activity.searchButton.setVisibility(View.GONE);
			this.activity.myQrCodeLayout.setVisibility(View.VISIBLE);			
			this.activity.clearButton.setVisibility(View.GONE);		
			
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Keeps the text as it was just before the edit.
		text = s;
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

}
