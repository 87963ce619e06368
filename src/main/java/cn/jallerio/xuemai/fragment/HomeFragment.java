package cn.jallerio.xuemai.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BrowserActivity2;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.BannerAdapter;
import cn.jallerio.xuemai.adapter.NoticeListAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.home.DetailTextOrHtmlActivity;
import cn.jallerio.xuemai.model.BannerInfo;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.model.NoticeInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.newservice.HttpRequestFactory;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.newservice.RequestDispatcher;
import cn.jallerio.xuemai.util.TaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Tab 0, the home page: the home banner over the latest three notices of each category
 * (1 school, 2 xuexun, 3 application, 4 xuemai), read from the per-user DB.
 * Notices: -602 to the service for each category (answer List&lt;Notice&gt;, assist data = the category);
 * a 602 flush on start brings the server's new notices into the DB; the notices are read again on each
 * 602 answer and 604 push. Tapping a notice marks it read and shows it in DetailTextOrHtmlActivity.
 * Banner: the home banners (showType 1), asked with this fragment's own handler (266, then 123011 from
 * the DB) and not through the service's broadcast, which BannerFragment (showType 2) would take as its
 * own. It flips every 5 s (RefreshTimerTask -> timerHandler) and by fling (ParentTouchListener keeps the
 * scroll view from taking the gesture); a tap opens the banner's page.
 */
public class HomeFragment extends Fragment implements GestureDetector.OnGestureListener {

	/**
	 * CATEGORIES and CATEGORY_TITLES match by index, so they must keep the same length and order.
	 */
	private static final int[] CATEGORIES = {1, 2, 3, 4};
	private static final int[] CATEGORY_TITLES = {R.string.home_notice_category_1, R.string.home_notice_category_2,
			R.string.home_notice_category_3, R.string.home_notice_category_4};
	/** The latest notices shown per category. */
	private static final int NOTICE_COUNT = 3;
	/** The banners of the home page. */
	private static final int HOME_SHOW_TYPE = 1;

	Context context;
	private BaseApp app;
	private View rootView;

	GestureDetector gestureDetector;
	private ViewFlipper bannerFlipper;
	private LinearLayout indicatorLayout;
	private LinearLayout noticeLayout;
	private TextView emptyText;

	private Timer bannerTimer;
	private int currentIndex = 0;
	/**
	 * Holds BannerInfo items. currentIndex must stay below its size whenever it is non-empty.
	 */
	private List banners = new ArrayList<BannerInfo>();
	/** category -> its latest notices */
	private SparseArray<List> notices = new SparseArray<List>();

	/**
	 * Static handler classes that hold the fragment; onDestroy clears their queues.
	 */
	Handler timerHandler = new TimerHandler(this);
	Handler protocolHandler = new ProtocolHandler(this);
	private BroadcastReceiver interactionReceiver = new NoticeReceiver(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home, container, false);
		bannerFlipper = (ViewFlipper) rootView.findViewById(R.id.home_banner_flipper);
		indicatorLayout = (LinearLayout) rootView.findViewById(R.id.home_banner_indicator);
		noticeLayout = (LinearLayout) rootView.findViewById(R.id.home_notice_layout);
		emptyText = (TextView) rootView.findViewById(R.id.home_notice_empty);

		gestureDetector = new GestureDetector(context, this);
		bannerFlipper.setOnTouchListener(new ParentTouchListener(this));
		// Runs before the user check, so the default banner picture and the empty text are in
		// place even when the fragment goes to the splash screen.
		rebuildBanners();
		showNotices();

		app = BaseApp.getInstance();
		// With no user, the fragment returns before registering the receiver. onDestroy's
		// unregister is wrapped in a try to cover that case.
		if (app.user == null) {
			startActivity(new Intent(context, SplashActivity.class));
			getActivity().finish();
			return rootView;
		}
		NewServiceBroadcaster.registerReceiver(context, interactionReceiver,
				new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"));

		String ssid = app.user.getUserInfo().getSsid();
		// Shows what the DB already holds first. The 602 answer to the flush below triggers
		// another read.
		loadNotices();
		NewServiceBroadcaster.sendNoticeListRequest(context, ssid, 0, 0, 0);
		// Banners already in the DB show at once. The 266 answer reads them again once the
		// server's copy is stored.
		RequestDispatcher.loadBannerItems(protocolHandler, 123011, HOME_SHOW_TYPE);
		HttpRequestFactory.getAdvertisementPic(protocolHandler, 266, ssid, HOME_SHOW_TYPE);
		return rootView;
	}

	@Override
	public void onDestroy() {
		try {
			context.unregisterReceiver(interactionReceiver);
		} catch (Exception e) {
		}
		// The timer is cancelled first so it posts no new ticks, then the messages already queued
		// are dropped, so nothing touches the views after destroy.
		stopAutoPlay();
		timerHandler.removeCallbacksAndMessages(null);
		protocolHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Asks the service for the latest notices of each category (-602). */
	final void loadNotices() {
		for (int category : CATEGORIES) {
			NewServiceBroadcaster.sendLocalNoticeListQuery(context, category, NOTICE_COUNT, null);
		}
	}

	/**
	 * list may be null. showNotices treats null like an empty list and skips the category.
	 */
	final void onNoticesLoaded(int category, List list) {
		notices.put(category, list);
		showNotices();
	}

	/** Each category that has notices: its title, then its latest notices (NoticeListAdapter, limited to three). */
	private void showNotices() {
		noticeLayout.removeAllViews();
		boolean any = false;
		for (int c = 0; c < CATEGORIES.length; c++) {
			List list = notices.get(CATEGORIES[c]);
			if (list == null || list.size() == 0) {
				continue;
			}
			any = true;
			TextView title = new TextView(context);
			title.setText(CATEGORY_TITLES[c]);
			// 12 dp in pixels: at density 2.0 this is 24 px on the top and sides and 12 px below.
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			title.setPadding(padding, padding, padding, padding / 2);
			noticeLayout.addView(title);

			NoticeListAdapter adapter = new NoticeListAdapter(context, list, true);
			// Row i is tied to list item i, so the adapter's count must not be larger than the
			// list.
			for (int i = 0; i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, noticeLayout);
				row.setOnClickListener(new NoticeClickListener(this, (Notice) list.get(i)));
				noticeLayout.addView(row);
			}
		}
		emptyText.setVisibility(any ? View.GONE : View.VISIBLE);
	}

	/** Marks the notice read (removes it when it is to be deleted once opened) and shows it. */
	final void openNotice(Notice notice) {
		NoticeInfo info = notice.getNoticeInfo();
		// Without NoticeInfo there is nothing to mark or open, so the tap does nothing.
		if (info == null) {
			return;
		}
		app.database.updateNoticeIsReaderById(info.getId());
		if (info.getDeleteAfterOpen() == 1) {
			app.database.deleteNoticeInfo(info.getId(), info.getCategory());
		}
		Intent intent = new Intent(context, DetailTextOrHtmlActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("Notice", notice);
		intent.putExtras(bundle);
		startActivity(intent);
		// Reads the categories again so the list shows the read or deleted state.
		loadNotices();
	}

	final void onBannersLoaded(List list) {
		banners.clear();
		// A null answer clears the banners, and the default picture takes their place.
		if (list != null) {
			banners.addAll(list);
		}
		// Reset so the index is inside the new list.
		currentIndex = 0;
		rebuildBanners();
	}

	/** One flipper page per banner (a default picture when there is none); flips by itself when there are several. */
	private void rebuildBanners() {
		BannerAdapter bannerAdapter = new BannerAdapter(context, banners, bannerFlipper);
		bannerFlipper.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			// Pages are built by getView with the flipper as parent; its return value is not used
			// here.
			bannerAdapter.getView(i, null, bannerFlipper);
		}
		if (banners.size() == 0) {
			// With no banners, position 0 yields the default page. There are no indicators and no
			// timer.
			bannerAdapter.getView(0, null, bannerFlipper);
		}
		bannerFlipper.setDisplayedChild(currentIndex);
		updateIndicators();

		// Cancels the previous timer so repeated rebuilds never stack timers.
		stopAutoPlay();
		if (banners.size() > 1) {
			bannerTimer = new Timer();
			// The first flip comes 5 s after the build and then every 5 s. The task runs on the
			// Timer thread and reaches the views through timerHandler.
			bannerTimer.scheduleAtFixedRate(new RefreshTimerTask(this), 5000L, 5000L);
		}
	}

	private void stopAutoPlay() {
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
		}
	}

	private void updateIndicators() {
		indicatorLayout.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			ImageView imageView = new ImageView(context);
			// A 6 px gap that does not scale with density.
			imageView.setPadding(0, 0, 6, 0);
			imageView.setImageResource(currentIndex == i ? R.drawable.indicator_point_select
					: R.drawable.indicator_point_normal);
			indicatorLayout.addView(imageView);
		}
	}

	final void showNextBanner() {
		// With 0 or 1 banner there is nothing to flip, and the modulo below would divide by zero.
		if (banners.size() <= 1) {
			return;
		}
		bannerFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
		bannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
		// Wraps forward: with 3 banners, index 2 goes to 0.
		currentIndex = (currentIndex + 1) % banners.size();
		bannerFlipper.showNext();
		updateIndicators();
	}

	private void showPreviousBanner() {
		if (banners.size() <= 1) {
			return;
		}
		bannerFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
		bannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
		// Adding the size keeps the left operand non-negative, since Java's % keeps its sign. With
		// 3 banners, index 0 goes to 2.
		currentIndex = (currentIndex - 1 + banners.size()) % banners.size();
		bannerFlipper.showPrevious();
		updateIndicators();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returns true to claim the gesture. Otherwise the detector reports no fling or tap.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The down event may be missing, for example when the gesture began outside the flipper.
		if (e1 == null || e2 == null) {
			return false;
		}
		// Only horizontal travel over 120 px counts, and velocity is ignored. A swipe to the right
		// shows the previous banner.
		if (e2.getX() - e1.getX() > 120) {
			showPreviousBanner();
		} else if (e2.getX() - e1.getX() < -120) {
			showNextBanner();
		}
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// The default page has no BannerInfo, so tapping it opens nothing.
		if (banners.size() > 0) {
			Intent intent = new Intent(context, BrowserActivity2.class);
			intent.putExtra("Title", "Banner");
			intent.putExtra("Url", ((BannerInfo) banners.get(currentIndex)).getBanUrl());
			intent.putExtra("isFromBanner", true);
			startActivity(intent);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/** The banner timer's tick (RefreshTimerTask): the next banner. */
	private static class TimerHandler extends Handler {
		private final HomeFragment fragment;

		TimerHandler(HomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			fragment.showNextBanner();
		}
	}

	/** Answers: -602 notices of a category; 602 (flush) and 604 (push) new notices; 266 and 123011 the home banners. */
	private static class ProtocolHandler extends Handler {
		private final HomeFragment fragment;

		ProtocolHandler(HomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle == null || bundle.getSerializable("ProtocolMessage") == null) {
				return;
			}
			ProtocolMessage message = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
			// The task is cancelled before the error check, so failed answers also release their
			// task.
			TaskManager.getInstance().cancelTask(message.getHash());
			// Only err == -1 is handled; every other answer is dropped.
			if (message.getErr() != -1) {
				return;
			}
			switch (message.getCode()) {
			case -602:
				// The assist data is the category. Answers without an Integer there cannot be
				// placed and are ignored.
				if (message.getAssistData() instanceof Integer) {
					fragment.onNoticesLoaded((Integer) message.getAssistData(), (List) message.getData());
				}
				break;
			case 602:
			case 604:
				fragment.loadNotices();
				break;
			case 266:
				// The server's banners are now stored; read them from the DB on this same handler.
				RequestDispatcher.loadBannerItems(this, 123011, HOME_SHOW_TYPE);
				break;
			case 123011:
				fragment.onBannersLoaded((List) message.getData());
				break;
			default:
				break;
			}
		}
	}

	/** The service's answers about notices (-602, 602, 604) go to the protocol handler; the other broadcasts are other screens'. */
	private static class NoticeReceiver extends BroadcastReceiver {
		private final HomeFragment fragment;

		NoticeReceiver(HomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle == null || !(bundle.getSerializable("ProtocolMessage") instanceof ProtocolMessage)) {
				return;
			}
			int code = ((ProtocolMessage) bundle.getSerializable("ProtocolMessage")).getCode();
			// Banner answers (266, 123011) come straight to protocolHandler, so only the notice
			// codes are taken from the broadcast.
			if (code == -602 || code == 602 || code == 604) {
				Message message = new Message();
				message.setData(bundle);
				fragment.protocolHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Each row keeps its own Notice, so a tap opens the notice shown in that row.
	 */
	private static class NoticeClickListener implements View.OnClickListener {
		private final HomeFragment fragment;
		private final Notice notice;

		NoticeClickListener(HomeFragment fragment, Notice notice) {
			this.fragment = fragment;
			this.notice = notice;
		}

		@Override
		public void onClick(View v) {
			fragment.openNotice(notice);
		}
	}
}
