/*
 * Mirrors the search input of SearchFriendsActivity into its tipText and shows or hides the clear
 * button and the search layout to match.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchFriendsTextWatcher implements TextWatcher {
	
	
	private int selectionStart;  
    private int selectionEnd; 
    private final SearchFriendsActivity activity;
    
	 

	SearchFriendsTextWatcher(SearchFriendsActivity activity) {
		this.activity = activity;
	}
	





	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = this.activity.searchInput.getSelectionStart();	                
	    selectionEnd = this.activity.searchInput.getSelectionEnd(); 		
		//判断输入框是否有内容
		if (text.toString().trim().length() > 0&& text != null) {
			this.activity.clearButton.setVisibility(View.VISIBLE);
			this.activity.searchLayout.setVisibility(View.VISIBLE);
			this.activity.tipText.setText(text);
			
		} else {
			this.activity.clearButton.setVisibility(View.GONE);
			this.activity.searchLayout.setVisibility(View.GONE);
		    this.activity.tipText.setText("");
			
			
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Set before the change and again in onTextChanged, so afterTextChanged reads the new
		// text.
		text = s;
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		text = s;
        		
		
	}
	/**
	 * The latest text reported by the watcher callbacks, which afterTextChanged reads.
	 */
	private CharSequence text;

}
