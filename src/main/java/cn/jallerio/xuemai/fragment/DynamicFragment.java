/*
 * Shows a scrolling feed of posts with a header of the user's name and two images, and lets the
 * user refresh, page, delete posts and capture or pick, crop and upload a photo. Each network
 * request goes out through HttpRequestFactory or RequestDispatcher with messageHandler and an int
 * code. The user's choices come back through EventBus events, picker callbacks and public static
 * fields that other classes set before posting an event. The view must be built in the order
 * onAttach, onCreate, then onCreateView (login check, views, list, dialog) before onStart fills
 * the header and sets the click listeners.
 */
package cn.jallerio.xuemai.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import de.greenrobot.event.EventBus;
import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.adapter.DynamicListAdapter;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.activity.WindowFindBackPwdOrRegisterActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.broad.NetworkBroadcastReceiver;
import cn.jallerio.xuemai.broad.NetworkListener;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.IndexedCount;
import cn.jallerio.xuemai.model.IntHolder;
import cn.jallerio.xuemai.newservice.HttpRequestFactory;
import cn.jallerio.xuemai.newservice.RequestDispatcher;
import cn.jallerio.xuemai.fragment.dynamic.DynamicPersonActivity;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.BitmapLoader;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.PrefUtils;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.view.XListView;
import cn.jallerio.xuemai.view.XListView.IXListViewListener;
import cn.jallerio.xuemai.view.pickpicture.PickPictureActivity;
import cn.jallerio.xuemai.view.pickpicture.PickPictureActivity.OnPickPictureCompleteListener;
import cn.jallerio.xuemai.view.pickpicture.PictureAlbumActivity;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DynamicFragment extends Fragment implements
		View.OnClickListener, NetworkListener, IXListViewListener,
		OnPickPictureCompleteListener {

	/**
	 * Set to the host activity in onAttach and used for every view, dialog and intent in this
	 * class, so nothing here works before attach.
	 */
	public Context context;

	private View rootView;

	BaseApp app;

	BitmapUtils imageLoader;

	ImageView avatarView;

	private ImageView thirdIconView;

	TextView emptyHintText;

	private TextView nameText, unreadText;

	/**
	 * This class does not reassign pageIndex or pageCount, so loadDynamics is called with 0 and 0
	 * from here; loadOffset is the value that grows with paging.
	 */
	int pageIndex = 0;

	int pageCount = 0;

	/**
	 * Count of entries past the first page, reset to 0 on pull-refresh and raised by 10 on each
	 * load-more; requestCount reads it when the feed is re-read.
	 */
	int loadOffset = 0;

	/**
	 * Static, so it is shared by every instance; initDialog builds it and confirmDelete dismisses
	 * it.
	 */
	public static AlertDialog infoDialog;

	private AlertDialog.Builder dialogBuilder;

	private TextView okButton;

	private TextView cancelButton;

	/**
	 * The static fields below are shared across instances and are not set in this class apart from
	 * their initial values; confirmDelete and removeDynamicItem read dynamicId, actionType and
	 * dynamicKey, and onStart reads needRefresh.
	 */
	public static boolean canLoad = true;

	public static boolean needRefresh = false;

	public static boolean isUploading = false;

	public static int dynamicId = 0;

	public static int actionType = -1;

	public static String dynamicKey = "";

	public static int selectedPosition = -1;

	private FragmentManager childFragmentManager;

	/**
	 * Created only when still null in setupList, so the list survives a rebuilt view while the
	 * adapter is replaced and wraps the same list.
	 */
	ArrayList<Dynamic> dynamics;

	DynamicListAdapter adapter;

	private Handler handler;

	/**
	 * Zero means the list has never loaded; setupList uses it to pick the first-load path over the
	 * one-minute rule.
	 */
	private long lastRefreshTime = 0;

	private View headerView;

	private File tempFile;

	@Override
	public void onClick(View v) {
		// Each branch runs only after onStart has set this fragment as the listener; any exception
		// from building the person screen intent is swallowed, so the tap then does nothing.
		switch (v.getId()) {
		case R.id.layout_dynamic_list_empty_view:
			app.openNetworkSettings(context);
			break;
		case R.id.iv_avatar_header:
			WindowFindBackPwdOrRegisterActivity.start(context, 6, 0);
			break;
		case R.id.iv_header_message:
			try {
				Intent intent = new Intent(context, DynamicPersonActivity.class);
				Bundle bundle = new Bundle();
				// The current user goes in as a Serializable extra under the key "User".
				bundle.putSerializable("User", app.user);
				intent.putExtras(bundle);
				context.startActivity(intent);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;

		// Holds getFragmentManager(), the manager this fragment belongs to, not its child manager.
		childFragmentManager = getFragmentManager();
	}

	protected void requestNoticeCount(int targetUserId) {
		RequestDispatcher.loadPersonalInfo(messageHandler, -320, targetUserId);
	}

	private void requestByKey(String key, int value) {
		RequestDispatcher.updateDynamicStateByHash(messageHandler, 123001, key, value);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Both registrations here are undone in onDestroy; leaving either in place would keep
		// sending events to a destroyed fragment.
		EventBus.getDefault().register(this);
		NetworkBroadcastReceiver.listeners.add(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_dynamic_, container,
				false);

		// Order matters: the login check creates imageLoader, which initViews hands to the scroll
		// listener, and initViews finds the list and empty view that setupList then uses.
		checkLoginAndInit(rootView);
		initViews(rootView);

		setupList(rootView);
		initDialog();
		return rootView;
	}

	public static final Intent createImageCaptureIntent(File storageDirectory) {
		// The camera writes its full-size photo to the given file instead of returning a
		// thumbnail.
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(storageDirectory));
		return intent;
	}

	private void setupList(View rootView) {
		// Shows the empty/offline panel when there is no network; onNetworkChanged repeats the
		// same test on later changes.
		if (NetworkUtil.isNetworkAvailable(context)) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}

		handler = new Handler();
		if (dynamics == null) {
			dynamics = new ArrayList<Dynamic>();
		}
		adapter = new DynamicListAdapter(context, dynamics, imageLoader);
		dynamicListView.setAdapter(adapter);

		// Asks for at least the first 10 entries from the local feed before the server reload
		// below.
		requestCount(10);

		// First load shows the list's progress header; on a rebuilt view, a reload happens only if
		// over 60 * 1000 = 60000 ms have passed since the last load, so returning after 30 seconds
		// reuses the current list.
		if (lastRefreshTime == 0) {
			loadDynamics(pageIndex, pageCount);
			dynamicListView.refreshShowPorgress(1);
			lastRefreshTime = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - lastRefreshTime > 60 * 1000) {
				loadDynamics(pageIndex, pageCount);
				lastRefreshTime = System.currentTimeMillis();
			}
		}

		try {
			String name = app.user.getPersonalInfo().getName();
			String nickname = app.user.getPersonalInfo().getNickname();
			// Display name falls back from name to nickname to the default string: an empty name
			// with a nickname shows the nickname.
			if (TextUtils.isEmpty(name)) {
				if (TextUtils.isEmpty(nickname)) {
					name = getResources().getString(R.string.default_nickname);
				} else {
					name = nickname;
				}
			}
			nameText.setText(name);

			// With no top icon, identity 4 gets the female default background and any other value
			// the male one; otherwise the image is fetched with the Basic token built from "ssid:"
			// plus the session id in Base64.
			if (TextUtils.isEmpty(app.user.getPersonalInfo().getTopIcon())) {
				switch (app.user.getPersonalInfo().getNowIdentity()) {
				case 4:
					avatarView.setBackgroundResource(R.drawable.icon_avatar_female);
					break;
				default:
					avatarView.setBackgroundResource(R.drawable.icon_avatar_male);
					break;
				}
			} else {
				String token = "Basic "
						+ Base64Util.encode(("ssid:" + app.user.getUserInfo()
								.getSsid()).getBytes());
				imageLoader.display(avatarView, "https://files.example:8999/"
						+ app.user.getPersonalInfo().getTopIcon(), token);

			}

			// Same pattern for the second header image: sex 2 gets the woman drawable, other
			// values the man drawable, else the remote avatar with the same token.
			if (TextUtils.isEmpty(app.user.getPersonalInfo().getAvatar())) {
				switch (app.user.getPersonalInfo().getSex()) {
				case 2:
					imageLoader.display(messageIconView,
							"drawable://" + R.drawable.img_woman);
					break;
				default:
					imageLoader.display(messageIconView,
							"drawable://" + R.drawable.img_man);
					break;
				}

			} else {
				String token = "Basic "
						+ Base64Util.encode(("ssid:" + app.user.getUserInfo()
								.getSsid()).getBytes());
				imageLoader.display(messageIconView, "https://files.example:8999/"
						+ app.user.getPersonalInfo().getAvatar(), token);
			}
		} catch (Exception e) {
		}
	}

	private void initViews(View rootView) {
		emptyLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_dynamic_list_empty_view);

		dynamicListView = (XListView) rootView
				.findViewById(R.id.dynamic_listview);
		dynamicListView.setPullRefreshEnable(true);
		dynamicListView.setPullLoadEnable(true);
		// Pull-to-refresh and a load-more footer are on, but automatic loading at the list end is
		// off, so onLoadMore runs only from the footer.
		dynamicListView.setAutoLoadEnable(false);
		dynamicListView.setXListViewListener(this);
		dynamicListView.setRefreshTime(formatRefreshTime());
		headerView = LayoutInflater.from(context).inflate(
				R.layout.layout_dynamic_list_header, null);

		emptyHintText = (TextView) headerView
				.findViewById(R.id.tv_dynamic_list_empty_hint);
		emptyHintText.setText("快来发布第一条动态吧");
		avatarView = (ImageView) headerView.findViewById(R.id.iv_avatar_header);

		messageIconView = (ImageView) headerView
				.findViewById(R.id.iv_header_message);

		thirdIconView = (ImageView) headerView
				.findViewById(R.id.iv_header_message_third);
		nameText = (TextView) headerView.findViewById(R.id.tv_header_name);

		// initial header's position
		dynamicListView.addHeaderView(headerView);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dynamicListView
				.getLayoutParams();
		// Only the top margin is changed, to the gap_12 dimension; this cast needs the list's
		// parent to be a LinearLayout.
		layoutParams.setMargins(0, this.getResources()
				.getDimensionPixelOffset(R.dimen.gap_12), 0, 0);
		dynamicListView.setLayoutParams(layoutParams);

		// pause image loading while the list scrolls
		dynamicListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
	}

	private void checkLoginAndInit(View rootView) {
		app = BaseApp.getInstance();
		// Without a logged-in user the splash screen starts and the host activity finishes; the
		// receiver and imageLoader are then never created.
		if (app.user == null) {
			Intent loginIntent = new Intent(context, SplashActivity.class);
			startActivity(loginIntent);
			getActivity().finish();
		} else {
			registerInteractionReceiver();
			// init bitmap utils
			imageLoader = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
			imageLoader.configDefaultLoadingImage(R.drawable.bg_chat_friend_item_image_loading);
			imageLoader.configDefaultLoadFailedImage(R.drawable.bg_chat_friend_item_image_failure);
			// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
			// alpha.
			imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
	}

	protected void requestPersonInfo(String picturePath) {
		try {
			// Sends the given file path with the session id; exceptions such as a missing user are
			// swallowed, so nothing is sent.
			HttpRequestFactory.loadCachedRequest(messageHandler, 1000,
					picturePath, app.user.getUserInfo().getSsid());
		} catch (Exception e) {
		}
	}

	private void uploadPictures(List pictures) {
		try {
			HttpRequestFactory.getMoreComments(messageHandler, 904, BaseApp
					.getInstance().user.getUserInfo().getSsid(), pictures);
		} catch (Exception e) {
		}
	}

	/**
	 * Requests a page of the dynamic list.
	 * 
	 * @param pageIndex
	 *            : the first index
	 * @param pageCount
	 *            : the count return in once request
	 */
	private void loadDynamics(int pageIndex, int pageCount) {
		try {
			// Passes -1 and the user's current identity along with the page arguments; a failure
			// is silent and the list keeps its old content.
			HttpRequestFactory.lookBlog(messageHandler, 901, BaseApp
					.getInstance().user.getUserInfo().getSsid(), -1,
					app.user.getPersonalInfo().getNowIdentity(), pageIndex, pageCount);
		} catch (Exception e) {
		}
	}

	final void requestPraise(int blogId) {
		try {
			HttpRequestFactory.getWantUsers(messageHandler, 330, BaseApp
					.getInstance().user.getUserInfo().getSsid(), blogId);
		} catch (Exception e) {
		}
	}

	private void deleteDynamic(int dynamicId) {
		try {
			HttpRequestFactory.deleteBlog(messageHandler, 906, BaseApp
					.getInstance().user.getUserInfo().getSsid(), dynamicId);
		} catch (Exception e) {
		}
	}

	final void removeDynamicItem() {
		// Local rows for the post, its comments and its praises are deleted first, by dynamicId
		// alone.
		app.database.deleteDynamicInfoByDid(dynamicId);
		app.database.deleteDynamicCommentsByDid(dynamicId);
		app.database.deleteDynamicPraiseInfosByDid(dynamicId);

		// Walking backwards keeps removal from shifting entries not yet visited; an entry goes
		// only when both its hash equals dynamicKey and its id equals dynamicId.
		for (int i = dynamics.size() - 1; i >= 0; i--) {
			Dynamic dynamic = dynamics.get(i);
			if (TextUtils.equals(dynamic.getDynamicInfo().getHash(), dynamicKey)
					&& dynamic.getDynamicInfo().getDid() == dynamicId) {
				if (dynamics.contains(dynamic)) {
					dynamics.remove(dynamic);
				}
			}
		}
		adapter.notifyDataSetChanged();
		ToastUtils.showLongToast(context, "该动态已不存在");
	}

	private ImageView messageIconView;

	private BroadcastReceiver interactionReceiver = new InteractionReceiver(
			this);

	private LinearLayout emptyLayout;

	XListView dynamicListView;

	SweetAlertDialog progressDialog;

	public void captureFromCamera() {
		try {
			// A random UUID name keeps each capture from overwriting an earlier one.
			tempFile = new File(StorageUtil.getInstance().getImageDir(), newPhotoFileName());
			final Intent intent = createImageCaptureIntent(tempFile);
			tempFile.toString().trim();
			// Started on the activity with request code 3, so the result arrives in the host
			// activity, which must route it back to processCapturedPhoto.
			getActivity().startActivityForResult(intent, 3);
		} catch (ActivityNotFoundException e) {
		}
	}

	public String newPhotoFileName() {
		return UUID.randomUUID() + ".jpg";
	}

	public void processCapturedPhoto() {
		// Reads tempFile, so captureFromCamera must have run first.
		String pickedImagePath = tempFile.toString();
		String newPhotoFileName = System.currentTimeMillis() + "Temp.jpg";

		Bitmap bitmap = null;
		try {
			bitmap = BitmapLoader.loadScaledBitmap(pickedImagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null)
			return;
		// Saves a scaled copy at quality 75 under a time-based name, then the bitmap is recycled
		// and the copy goes to the crop step; if loading fails the method returns without
		// cropping.
		String resultPath = StorageUtil.getInstance().saveBitmapWithSource(
				StorageUtil.getInstance().getImageDir(), bitmap, 75, newPhotoFileName,
				pickedImagePath);
		bitmap.recycle();
		Uri outputUri = Uri.fromFile(new File(resultPath));
		startCrop(outputUri);
	}

	public void uploadAvatar() {
		// After cropping, tempFile points at the crop output; if the crop left no file, no dialog
		// shows and nothing is sent.
		if (tempFile.exists()) {
			showProgressDialog();
			String title = getString(R.string.dialog_message_upload_avatar_title);
			String content = getString(R.string.dialog_message_upload_photo_content);
			String btnText = getString(R.string.dialog_cancel);

			progressDialog
					.setTitleText(title)
					.setContentText(content)
					.setCustomImage(R.anim.sa_loading)
					.showConfirmButton(false).setConfirmText(btnText)
					.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
			progressDialog.show();

			// Upload starts only after the progress dialog is showing.
			final String personPicturePath = tempFile.toString().trim();
			requestPersonInfo(personPicturePath);
		}
	}

	private void startCrop(Uri outputUri) {
		// Deletes the file tempFile refers to on entry, then getCropOutputUri repoints tempFile at
		// the fixed crop target, which uploadAvatar later sends.
		if (tempFile != null && tempFile.exists()) {
			tempFile.delete();
		}

		Intent it = new Intent("com.android.camera.action.CROP");
		it.setDataAndType(outputUri, "image/*");
		Uri outputImageUri = getCropOutputUri(outputUri);
		it.putExtra(MediaStore.EXTRA_OUTPUT, outputImageUri);
		it.putExtra("crop", "true");
		// Requests a 4:3 selection scaled to a 300 by 300 output; request code 4 lets the host
		// activity tell the crop result apart from the camera's 3.
		it.putExtra("aspectX", 4);
		it.putExtra("aspectY", 3);
		it.putExtra("outputX", 300);
		it.putExtra("outputY", 300);
		it.putExtra("scale", true);
		it.putExtra("scaleUpIfNeeded", true);
		getActivity().startActivityForResult(it, 4);
	}

	private Uri getCropOutputUri(Uri sourceUri) {
		// A fixed name, so each crop overwrites the previous output.
		tempFile = new File(StorageUtil.getInstance().getImageDir(), "userphotoavatar.jpg");
		return Uri.fromFile(tempFile);
	}

	@Override
	public void onRefresh() {
		// Pull-refresh restarts paging: loadOffset 0 means the next read covers just the first
		// page.
		loadOffset = 0;
		loadDynamics(0, 0);
		lastRefreshTime = System.currentTimeMillis();
	}

	@Override
	public void onLoadMore() {
		// Each footer load adds 10: after two loads loadOffset is 20, and a later feed re-read
		// asks for 20 or 30 entries.
		loadOffset += 10;
		loadDynamics(pageIndex, pageCount);
		lastRefreshTime = System.currentTimeMillis();
	}

	/**
	 * Month-day hour:minute for the list's "last refreshed" label.
	 */
	final String formatRefreshTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return dateFormat.format(new Date());
	}

	final void scheduleRefresh() {
		// handler is created in setupList, so both posting methods need the view to have been
		// built.
		handler.post(new RefreshCompleteTask(this));
	}

	final void scheduleLoadMore() {
		handler.post(new StopRefreshTask(this));
	}

	Handler messageHandler = new MessageHandler(this);

	Runnable pendingRunnable = new AdapterUpdateTask(this);

	final void hideUnreadBadge() {
		String key = String.valueOf(BaseApp.getInstance().user.getUserInfo()
				.getUid());
		// The uid string is the preference key; onStart shows the unread badge when the same key
		// holds true.
		PrefUtils.putBoolean(BaseApp.getInstance().getBaseContext(), key,
				false);

		// The badge lives in the host activity's layout, not in this fragment's view.
		unreadText = (TextView) getActivity().findViewById(R.id.tv_fragment_dynamic_unread);
		unreadText.setVisibility(View.GONE);
	}

	final void requestCount(int relationType) {
		// at least the first page: a re-read while the list is still empty (loadOffset 0) would read nothing and keep it so
		RequestDispatcher.loadDynamics(messageHandler, -901, Math.max(relationType, 10));
	}

	/** A post that failed to send (900): its local copy takes the new state (2 = local only), then the feed is read again. */
	final void scheduleAdapterUpdate(String hash, int state) {
		// State is stored by hash in the local database before the feed is re-read with the
		// current offset.
		app.database.updateDynamicInfoAttachStateByHash(hash, state);
		requestCount(loadOffset);
	}

	/** The server's dynamics (901) are already saved in the local DB by its callback (LookBlogCallback; list = their ids): read the local feed with them. */
	final void scheduleUpdateLocal(List postIds) {
		if (postIds != null && postIds.size() > 0) {
			// Asks for one page beyond the current offset: loadOffset 10 gives 20 entries.
			requestCount(loadOffset + 10);
		}
	}

	/** Comments (904) and praises (905) of the dynamics with these ids. */
	final void inquirePraiseName(List postIds) {
		if (postIds != null && postIds.size() > 0) {
			// Sends the same id list in two requests, one coded 904 and one coded 905.
			uploadPictures(postIds);
			uploadDynamicImages(postIds);
		}
	}

	private void registerInteractionReceiver() {
		Log.i("XMAN", "注册Activity通讯广播监听");
		IntentFilter filter = new IntentFilter(
				"cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		// Registered only after the login check passes; unregisterInteractionReceiver undoes it.
		NewServiceBroadcaster.registerReceiver(context, interactionReceiver, filter);
	}

	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		try {
			// Swallowing the exception covers a receiver that was never registered, as when the
			// user was not logged in.
			context.unregisterReceiver(interactionReceiver);
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	public void onNetworkChanged() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	public void onEventMainThread(IndexedCount indexedCount) {
		int eventType = indexedCount.getCount();
		// This local selectedPosition comes from the event, not the static field; -1 means no
		// item, and then neither branch runs.
		int selectedPosition = indexedCount.getIndex();
		if (eventType == 7 && selectedPosition != -1) {
			// Event 7 passes the index to the adapter's copyContent; event 8 shows the
			// dialog_dismiss toast.
			adapter.copyContent(selectedPosition);
		} else if (eventType == 8 && selectedPosition != -1) {
			CustomToast.showCustomToast(context, getString(R.string.dialog_dismiss));
		}
	}

	public void onEventMainThread(IntHolder intHolder) {
		int eventType = intHolder.getValue();
		// Event 10 runs the delete confirmation, 11 removes a post already gone, 12 opens the
		// camera and 13 opens the album picker.
		if (eventType == 10) {
			confirmDelete();
		} else if (eventType == 11) {
			removeDynamicItem();
		} else if (eventType == 12) {
			captureFromCamera();
		} else if (eventType == 13) {
			PictureAlbumActivity.startPickPictureTransaction(context,
					DynamicFragment.class, 1, 0, true);
			// The picker reports through a static listener, so the fragment must be set as
			// listener for onPickComplete to run.
			PickPictureActivity.setOnPickPictureCompleteListener(this);
		}
	}

	@Override
	public void onPickComplete(List result) {
		// Each picked path is scaled and saved at quality 100; entries that fail to load or save
		// show a toast and are skipped.
		if (result != null && result.size() > 0) {
			ArrayList temps = new ArrayList<String>();
			Iterator picturePaths = result.iterator();
			while (picturePaths.hasNext()) {
				String path = (String) picturePaths.next();
				String newPhotoFileName = System.currentTimeMillis()
						+ "Temp.jpg";
				Bitmap bitmap = null;
				try {
					bitmap = BitmapLoader.loadScaledBitmap(path);
				} catch (Exception e) {
					bitmap = null;
					CustomToast.showCustomToast(context, "图片资源异常");
				}

				if (bitmap != null) {
					String resultPath = StorageUtil.getInstance().saveBitmap(
							StorageUtil.getInstance().getImageDir(), bitmap, 100,
							newPhotoFileName);
					if (resultPath != null) {
						bitmap.recycle();
						temps.add(resultPath);
					} else {
						CustomToast.showCustomToast(context, "图片资源异常");
					}
				}
			}

			// Only the first saved copy is cropped, so with three picks the other two are saved
			// but not used.
			if (temps != null && temps.size() > 0) {
				Uri outputUri = Uri.fromFile(new File((String) temps.get(0)));
				startCrop(outputUri);
				return;
			}
			return;
		} else {
			return;
		}
	}

	private void uploadDynamicImages(List imagePaths) {
		if (imagePaths != null && imagePaths.size() > 0) {
			// Code 905; skipped when the list is null or empty.
			HttpRequestFactory.getMorePraiseComments(messageHandler, 905, BaseApp
					.getInstance().user.getUserInfo().getSsid(), imagePaths);
		}
	}

	private void initDialog() {
		dialogBuilder = new AlertDialog.Builder(context);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_info_confirm, null);
		dialogBuilder.setView(dialogView);
		// show() builds the dialog and its window so the window can be sized now; it is dismissed
		// at the end and shown again later.
		infoDialog = dialogBuilder.show();

		dialogTitle = (TextView) dialogView
				.findViewById(R.id.tv_dialog_message_title);
		dialogMessage = (TextView) dialogView
				.findViewById(R.id.tv_dialog_message_content);
		okButton = (TextView) dialogView.findViewById(R.id.tv_dialog_message_ok);
		cancelButton = (TextView) dialogView
				.findViewById(R.id.tv_dialog_message_cancel);

		dialogTitle.setText(R.string.dialog_message_title);
		dialogMessage.setVisibility(View.GONE);
		cancelButton.setText(getResources().getString(R.string.dialog_cancel));

		// set the dialog window width
		Window window = infoDialog.getWindow();
		WindowManager manager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		// Width is 0.856 of the display width: 1080 pixels gives 924.
		params.width = (int) (display.getWidth() * 0.856);
		params.alpha = 1f;
		window.setAttributes(params);

		okButton.setOnClickListener(new RefreshClickListener(this));
		cancelButton.setOnClickListener(new DismissDialogListener(this));

		infoDialog.dismiss();
	}

	private TextView dialogTitle;

	private TextView dialogMessage;

	final void confirmDelete() {
		// actionType 1 deletes on the server by id, once for each list entry with that id; the
		// list itself is not changed here.
		if (dynamicId != 0 && actionType == 1) {
			Iterator data = dynamics.iterator();
			while (data.hasNext()) {
				Dynamic d = (Dynamic) data.next();
				if (d.getDynamicInfo().getDid() == dynamicId) {
					deleteDynamic(dynamicId);
				}
			}
		} else if (dynamicKey != null && !dynamicKey.equals("")
				&& actionType == 2) {
			// actionType 2 removes a post known only by its hash, from the database and the list,
			// without a server call.
			BaseApp.getInstance().database.deleteDynamicInfoAttachByHash(dynamicKey);

			for (int i = dynamics.size() - 1; i >= 0; i--) {
				Dynamic dynamic = dynamics.get(i);
				if (TextUtils.equals(dynamic.getDynamicInfo().getHash(), dynamicKey)) {
					if (dynamics.contains(dynamic)) {
						dynamics.remove(dynamic);
					}
					adapter.notifyDataSetChanged();
				}
			}
		} else if (actionType == 3) {
			// actionType 3 only warns; whichever branch runs, or none, the dialog is dismissed.
			ToastUtils.showToast(context, "该条动态正在发送，暂时不可删除");
		}
		infoDialog.dismiss();
	}

	private void showProgressDialog() {
		// Any progress dialog still showing is dismissed before a new one replaces it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared on pause and set again at the end of a successful onStart.
		dynamicListView.isDynamicRefresh = false;
	}

	@Override
	public void onDestroy() {
		NetworkBroadcastReceiver.listeners.remove(this);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		unregisterInteractionReceiver();
		EventBus.getDefault().unregister(this);
		// Pending updates are removed before the handler is dropped so none runs after destroy.
		messageHandler.removeCallbacks(pendingRunnable);
		messageHandler = null;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		try {
			String name = app.user.getPersonalInfo().getName();
			String nickname = app.user.getPersonalInfo().getNickname();
			if (TextUtils.isEmpty(name)) {
				if (TextUtils.isEmpty(nickname)) {
					name = getResources().getString(R.string.default_nickname);
				} else {
					name = nickname;
				}
			}
			nameText.setText(name);

			if (TextUtils.isEmpty(app.user.getPersonalInfo().getTopIcon())) {
				switch (app.user.getPersonalInfo().getNowIdentity()) {
				case 4:
					avatarView.setBackgroundResource(R.drawable.icon_avatar_female);
					break;
				default:
					avatarView.setBackgroundResource(R.drawable.icon_avatar_male);
					break;
				}
			} else {
				String token = "Basic "
						+ Base64Util.encode(("ssid:" + app.user.getUserInfo()
								.getSsid()).getBytes());
				imageLoader.display(avatarView, "https://files.example:8999/"
						+ app.user.getPersonalInfo().getTopIcon(), token);

			}

			if (TextUtils.isEmpty(app.user.getPersonalInfo().getAvatar())) {
				switch (app.user.getPersonalInfo().getSex()) {
				case 2:
					imageLoader.display(messageIconView,
							"drawable://" + R.drawable.img_woman);
					break;
				default:
					imageLoader.display(messageIconView,
							"drawable://" + R.drawable.img_man);
					break;
				}

			} else {
				String token = "Basic "
						+ Base64Util.encode(("ssid:" + app.user.getUserInfo()
								.getSsid()).getBytes());
				imageLoader.display(messageIconView, "https://files.example:8999/"
						+ app.user.getPersonalInfo().getAvatar(), token);
			}

			// needRefresh re-reads the first 10 local entries with the progress header shown.
			if (needRefresh) {
				requestCount(10);
				dynamicListView.refreshShowPorgress(1);
			}
			String key = String.valueOf(app.user.getUserInfo().getUid());
			if (PrefUtils.getBoolean(app.getBaseContext(), key, false)) {
				unreadText = (TextView) getActivity().findViewById(R.id.tv_fragment_dynamic_unread);
				unreadText.setVisibility(View.VISIBLE);
			}
			// Each start reloads from the server; the listeners below are set only if nothing
			// earlier in this block threw.
			loadDynamics(0, 0);
			emptyLayout.setOnClickListener(this);
			messageIconView.setOnClickListener(this);
			avatarView.setOnClickListener(this);
			dynamicListView.isDynamicRefresh = true;
		} catch (Exception e) {
		}
	}

}
