/*
 * Draws 27 labels evenly down its height and maps a touch's y position to one of them. The index
 * held in chosen is drawn highlighted. During a touch the hint view and the listener are updated
 * once each time the letter under the finger changes; on release or cancel the highlight is
 * cleared and the hint hidden.
 */
package cn.jallerio.xuemai.view.addressbook;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index down the side of a contact list: touching a letter shows it in the hint view
 * (setTextView) and tells the listener, which scrolls the list to that section.
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * "#" is placed last, matching the comparators, which sort "#" after every letter.
	 */
	static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	private int chosen = -1;
	private final Paint paint = new Paint();

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, a height of 540 px gives 20 px per row.
		float rowHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? Color.parseColor("#2fa3e6") : Color.parseColor("#666666"));
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits three quarters of the way down each row: "C" (i = 2) is drawn at y
			// = 40 + 15 = 55 with 20 px rows.
			canvas.drawText(LETTERS[i], x, rowHeight * i + rowHeight * 0.75f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// y = 100 in a 540 px view gives 100 / 540 * 27 = 5, which is "F". Dragging below the view
		// gives 27 or more, and far enough above it a negative index; the range check ignores
		// both.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			// Comparing with chosen makes the listener fire only when the letter changes, not on
			// every move.
			if (index != chosen && index >= 0 && index < LETTERS.length) {
				chosen = index;
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			break;
		}
		invalidate();
		// Claiming every event keeps the MOVE and UP events coming to this view.
		return true;
	}
}
