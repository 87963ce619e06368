/*
 * Shows a small menu of one or two actions for a conversation or a message and reports the chosen
 * action on the default EventBus. start() passes the mode as "viewPosition" and the item index as
 * "position". Mode 1 offers delete-conversation, mode 2 offers resend and delete, and mode 0, also
 * the default when the extra is missing, closes at once. Each click posts the same IndexedCount
 * with an action code in count and the index in index, then finishes.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.IndexedCount;
import de.greenrobot.event.EventBus;

public class WindowDeleteOrReSetActivity extends Activity implements View.OnClickListener{
	private int viewPosition=0;
	private int position=-1;
	private TextView firstButton;
	private TextView secondButton;
	private View divider;
	private Intent intent;
	/**
	 * One instance is reused and changed for every post, so subscribers receive the same object.
	 */
	private IndexedCount message=new IndexedCount(-1,-1);

	private void setupButtons() {
		intent=getIntent();
		viewPosition=intent.getIntExtra("viewPosition",0);
		// Defaults to 0 when the extra is absent, unlike the field's initial -1.
		position=intent.getIntExtra("position",0);
		if(viewPosition==0){
			this.finish();
		}else{
			// 1：仅显示一个选项；2：显示两个选项
			if(viewPosition==1){
				secondButton.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				firstButton.setText(getResources().getString(R.string.delete_conversation));
			}else if(viewPosition==2){
				secondButton.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				firstButton.setText(getResources().getString(R.string.resend_message));
			    secondButton.setText(getResources().getString(R.string.delete_message));
			}
			// Listeners are attached for any nonzero mode; for values other than 1 or 2 the labels
			// stay as the layout sets them, and the first button posts nothing.
			secondButton.setOnClickListener(this);
			firstButton.setOnClickListener(this);
		}
	}
	public static void start(Context context,int viewPosition,int position) {
		Intent intent=new Intent(context, WindowDeleteOrReSetActivity.class);
		intent.putExtra("viewPosition",viewPosition);
		intent.putExtra("position",position);
		context.startActivity(intent);
	}
	
	private void bindViews(View view){
		firstButton=(TextView)view.findViewById(R.id.first_item);
		secondButton=(TextView)view.findViewById(R.id.second_item);
		divider=view.findViewById(R.id.divider);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.first_item:
			if(viewPosition==1){
				// Mode 1 posts code 5 with index -1, so no item position is sent.
				message.setCount(5);
				message.setIndex(-1);
				EventBus.getDefault().post(message);
			}else if(viewPosition==2){
				// In mode 2 the first button, labelled resend, posts code 3 with the item's
				// position.
				message.setCount(3);
				message.setIndex(position);
				EventBus.getDefault().post(message);
	
			}break;
		case R.id.second_item:
			// The second button posts code 4 with the position in any mode.
			message.setCount(4);
			message.setIndex(position);
			EventBus.getDefault().post(message);
			break;
		default:break;
		}
		// finish() runs after any click, including one that posted nothing.
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(
				R.layout.window_delete_or_reset, null,
				false);
		setContentView(view);
		bindViews(view);
		setupButtons();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
