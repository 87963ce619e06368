/*
 * In onCreate, builds the options from the viewPosition extra, filling two or three buttons from
 * parallel text and value arrays. Clicking an option posts its value and closes the window. A
 * click on cancel or the background only closes it, and an unknown type closes at once.
 */
package cn.jallerio.xuemai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.IntHolder;
import de.greenrobot.event.EventBus;

/**
 * 选项弹窗（与 fragment.chat.WindowDeleteOrReSetActivity 同一模式）：用户选一项后以 EventBus 发出 IntHolder 并关闭。
 * viewPosition（弹窗类型） → 各选项发出的值：
 *   1 选择身份（LoginActivity 的注册、找回密码）：家长 5、老师 6、学生 7
 *   3 添加图片（AddDynamicActivity）：拍照 1、相册 2
 *   4 学生：查看资料 3，第二项 4 —— ClassStudentActivity（position 4）查看家长，MyBindStudentActivity（position 0）查看老师
 *   5 更换头像（PersonalCenterActivity）：拍照 8、相册 9
 *   6 更换封面（DynamicFragment）：拍照 12、相册 13
 * position 随 Intent 传入，仅类型 4 用它区分第二项的文字；调用者自己记着所选的项。
 */
public class WindowFindBackPwdOrRegisterActivity extends Activity implements View.OnClickListener {

	private int viewPosition = 0;
	private int position = -1;
	private TextView firstButton;
	private TextView secondButton;
	private TextView thirdButton;
	private View secondDivider;
	private View cancelButton;

	/** 各类型的选项文字与发出的值 */
	private int[] texts;
	/**
	 * Parallel to texts: button i shows texts[i] and posts values[i]. Both arrays hold two
	 * entries, or three for type 1.
	 */
	private int[] values;

	public static void start(Context context, int viewPosition, int position) {
		Intent intent = new Intent(context, WindowFindBackPwdOrRegisterActivity.class);
		intent.putExtra("viewPosition", viewPosition);
		intent.putExtra("position", position);
		if (!(context instanceof Activity)) {
			// A context that is not an Activity needs NEW_TASK to start an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private void bindViews(View view) {
		firstButton = (TextView) view.findViewById(R.id.tvWindowFirst);
		secondButton = (TextView) view.findViewById(R.id.tvWindowSecond);
		thirdButton = (TextView) view.findViewById(R.id.tvWindowThird);
		secondDivider = view.findViewById(R.id.windowSecondDivider);
		cancelButton = view.findViewById(R.id.tvWindowCancel);
		// The root view listens too, so a tap outside the options closes the window without
		// posting anything.
		view.setOnClickListener(this);
	}

	private void setupButtons() {
		viewPosition = getIntent().getIntExtra("viewPosition", 0);
		// Defaults to -1. Only type 4 reads it: 4 labels the second option for parents, and any
		// other value labels it for teachers.
		position = getIntent().getIntExtra("position", -1);
		switch (viewPosition) {
		case 1:
			texts = new int[] { R.string.window_role_parent, R.string.window_role_teacher, R.string.window_role_student };
			values = new int[] { 5, 6, 7 };
			break;
		case 3:
			texts = new int[] { R.string.window_take_photo, R.string.window_pick_album };
			values = new int[] { 1, 2 };
			break;
		case 4:
			texts = new int[] { R.string.window_view_profile,
					position == 4 ? R.string.window_view_parents : R.string.window_view_teachers };
			values = new int[] { 3, 4 };
			break;
		case 5:
			texts = new int[] { R.string.window_take_photo, R.string.window_pick_album };
			values = new int[] { 8, 9 };
			break;
		case 6:
			texts = new int[] { R.string.window_take_photo, R.string.window_pick_album };
			values = new int[] { 12, 13 };
			break;
		default:
			// The window closes before any text or listener is set, so nothing is shown.
			finish();
			return;
		}
		firstButton.setText(texts[0]);
		secondButton.setText(texts[1]);
		// The third button and its divider appear only for three-option types; otherwise they are
		// GONE and receive no clicks.
		if (texts.length > 2) {
			thirdButton.setText(texts[2]);
			thirdButton.setVisibility(View.VISIBLE);
			secondDivider.setVisibility(View.VISIBLE);
		} else {
			thirdButton.setVisibility(View.GONE);
			secondDivider.setVisibility(View.GONE);
		}
		firstButton.setOnClickListener(this);
		secondButton.setOnClickListener(this);
		thirdButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Ids that match no option, such as cancel or the root view, skip posting and go straight
		// to finish.
		if (id == R.id.tvWindowFirst) {
			EventBus.getDefault().post(new IntHolder(values[0]));
		} else if (id == R.id.tvWindowSecond) {
			EventBus.getDefault().post(new IntHolder(values[1]));
		} else if (id == R.id.tvWindowThird) {
			EventBus.getDefault().post(new IntHolder(values[2]));
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_window_choice, null, false);
		setContentView(view);
		bindViews(view);
		// Must follow bindViews, because it fills and wires the views bound there.
		setupButtons();
	}
}
