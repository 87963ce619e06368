package cn.jallerio.xuemai.view.emoj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input box for chat text and comments (it stood for the emojicon library's view; no emoji library
 * here: emoji are typed as plain Unicode text).
 */
public class EmojiconEditText extends EditText {

	/**
	 * All three constructors only pass through, so layout XML can inflate it like a plain
	 * EditText.
	 */
	public EmojiconEditText(Context context) {
		super(context);
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
