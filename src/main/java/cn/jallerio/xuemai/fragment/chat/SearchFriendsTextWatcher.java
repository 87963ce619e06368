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
		selectionStart = this.activity.searchEdit.getSelectionStart();	                
	    selectionEnd = this.activity.searchEdit.getSelectionEnd(); 		
		//判断输入框是否有内容
		if (text.toString().trim().length() > 0&& text != null) {
			this.activity.searchButton.setVisibility(View.VISIBLE);
			this.activity.resultLayout.setVisibility(View.VISIBLE);
			this.activity.resultText.setText(text);
			
		} else {
			this.activity.searchButton.setVisibility(View.GONE);
			this.activity.resultLayout.setVisibility(View.GONE);
		    this.activity.resultText.setText("");
			
			
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		text = s;
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		text = s;
        		
		
	}
	private CharSequence text;

}
