package cn.jallerio.xuemai.view.emoj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for chat text (it stood for the emojicon library's view; no emoji library here:
 * emoji arrive as plain Unicode text and the system font draws them).
 */
public class EmojiconTextView extends TextView {

	/**
	 * All three constructors only pass through, so layout XML can inflate it like a plain
	 * TextView.
	 */
	public EmojiconTextView(Context context) {
		super(context);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
