/*
 * Hosts a two-page ViewPager, the chat list and the class-student page, under two text tabs with
 * an image indicator half the screen wide. onAttach saves the context and fragment manager that
 * onCreateView needs later. onCreateView sends a user with no login to SplashActivity, then binds
 * the views, sizes the indicator and builds the pager adapter. Swipes reach moveIndicator through
 * TabPageListener, taps reach the pager through onClick, and onStart returns to the first page
 * after the view was rebuilt.
 */
package cn.jallerio.xuemai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.adapter.FragmentPageAdapter;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.chat.ClassStudentFragment;

import java.util.ArrayList;

/** 聊天与联系人两个标签页的容器 */
public class ChatFragment extends Fragment implements View.OnClickListener {

	/**
	 * The host activity, set in onAttach and used to build the login-redirect intent.
	 */
	public Context context;

	private View rootView;

	/** viewpager对应的Tab上的图标 指引条 */
	private ImageView indicator;
	/** viewpager对应的Tab */
	private RelativeLayout chatTab, contactTab;
	/** 聊天与联系人的tab上的文字 */
	private TextView chatLabel, contactLabel;
	/** 切换的viewpager */
	private ViewPager viewPager;

	/** 聊天界面切换的两个页面的fragment组 */
	private ArrayList fragments = new ArrayList();

	/** viewpager的适配器 */
	private FragmentPageAdapter pagerAdapter;

	/**
	 * Read in checkLogin, where a null user means not logged in.
	 */
	private BaseApp app;

	/** 当前页的标识 */
	private int currentIndex = 0;

	/** 面板是否被销毁过 */
	private boolean viewDestroyed = false;

	/**
	 * Fragment manager from onAttach, passed to the pager adapter, so onAttach must run before
	 * initPager.
	 */
	private FragmentManager fragmentManager;

	/**
	 * Puts both labels back to the normal color so moveIndicator can then highlight only the
	 * selected one.
	 */
	private void resetTabColors(){
			chatLabel.setTextColor(getResources().getColor(R.color.text_color));
			contactLabel.setTextColor(getResources().getColor(R.color.text_color));
	}
	
	/**
	 * Each tab is one indicator width wide, so page n sits at n × width. The animation starts at
	 * currentIndex × width and ends at index × width; for example, with width 540, going from page
	 * 0 to 1 slides 0→540. fillAfter keeps the indicator at the end point.
	 */
	void moveIndicator(int index) {
		
		resetTabColors();
		Animation animation = null;
		int width = indicator.getWidth();
		
		switch (index) {
		case 0:

			chatLabel.setTextColor(getResources().getColor(R.color.text_color_pressed));
			
			if (currentIndex == 1) {
				animation = new TranslateAnimation(width, 0, 0, 0);

			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(width*2, 0, 0, 0);
			} else {
				animation = new TranslateAnimation(0, 0, 0, 0);
			}
			animation.setDuration(300);
			animation.setFillAfter(true);
			indicator.startAnimation(animation);

			break;
		case 1:
			contactLabel.setTextColor(getResources().getColor(R.color.text_color_pressed));
			
			if (currentIndex == 0) {
				animation = new TranslateAnimation(0, width, 0, 0);

			} else if (currentIndex == 2) {
				animation = new TranslateAnimation(width * 2, width, 0, 0);
			} else {
				animation = new TranslateAnimation(width, width, 0, 0);
			}
			animation.setDuration(300);
			animation.setFillAfter(true);
			indicator.startAnimation(animation);
			break;

		default:
			break;
		}

		// Updated last, because the start offset above must come from the previous page.
		currentIndex = index;
	}

	private void checkLogin(View view) {
		// With no user the splash screen is started and the host activity finished, and view setup
		// still continues afterwards.
		app = BaseApp.getInstance();
		if (app.user == null) {
			startActivity(new Intent(context, SplashActivity.class));
			getActivity().finish();
		}
	}

	/**
	 * 查找控件
	 * 
	 * @param view
	 *            当前视图view
	 */
	private void bindViews(View view) {
		viewPager = (ViewPager) view.findViewById(R.id.chat_viewpager);
		indicator = (ImageView) view.findViewById(R.id.tab_indicator);
		chatTab = (RelativeLayout) view.findViewById(R.id.tab_chat);
		contactTab = (RelativeLayout) view.findViewById(R.id.tab_contact);
		chatLabel = (TextView) view.findViewById(R.id.label_chat);
		contactLabel = (TextView) view.findViewById(R.id.label_contact);
	}

	/**
	 * 初始化面页(viewpager)
	 * 
	 * @param view
	 *            当前视图
	 */
	private void initPager(View view) {

		// 按照顺序添加两个fragment，聊天和联系人
		if (fragments == null || fragments.size() == 0) {
			// Index 0 is the chat page and index 1 the contact page, matching moveIndicator and
			// onClick. The list is only filled when empty, so rebuilding the view on the same
			// instance reuses these two fragments instead of adding more.
			fragments.add(new cn.jallerio.xuemai.fragment.chat.ChatFragment());
			fragments.add(new ClassStudentFragment());
		}

		// The adapter is given the pager itself and the listener, which is how page changes get to
		// moveIndicator.
		pagerAdapter = new FragmentPageAdapter(fragmentManager, viewPager, fragments);
		pagerAdapter.setPageChangeListener(new TabPageListener(this));
		viewPager.setCurrentItem(0);

	}

	/**
	 * 初始化指示器
	 * 
	 * @param view
	 *            当前视图
	 */
	private void initIndicator(View view) {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Half the screen width makes the indicator exactly one tab wide, which moveIndicator
		// relies on to step by its width.
		int screenWidth = metrics.widthPixels;
		ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
		layoutParams.width = screenWidth / 2;
		indicator.setLayoutParams(layoutParams);
		// A zero-translation image matrix puts the indicator image at its starting offset.
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		indicator.setImageMatrix(matrix);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.context = activity;
		fragmentManager = super.getFragmentManager();
	}

	@Override
	public void onClick(View v) {
		// Tab taps only change the pager page, and this method does not call moveIndicator itself.
		switch (v.getId()) {
		case R.id.tab_chat:

			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_contact:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registers this fragment for options-menu callbacks.
		super.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_chat, container, false);
		// Views must be bound before the indicator and pager are set up, since both use the bound
		// fields.
		checkLogin(rootView);
		bindViews(rootView);// 关联控件
		initIndicator(rootView);// 初始化指示器
		initPager(rootView);// 初始化面页
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Flag read in onStart to send the pager back to the first page once the view is rebuilt.
		viewDestroyed = true;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Click listeners are set on every start, after onCreateView has bound the tabs.
		chatTab.setOnClickListener(this);
		contactTab.setOnClickListener(this);

		if (viewDestroyed == true) {
			viewPager.setCurrentItem(0);
			viewDestroyed = false;

		}
	}

}
