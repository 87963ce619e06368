/*
 * Shows a banner carousel that can be swiped and advances on a timer, above a draggable grid of
 * app tiles. On view creation it requires a logged-in user and sends a user without one to the
 * splash screen. It then looks up its views, sends requests for the app list and the banner list
 * tagged with the user's ssid, starts the auto-advance timer and builds one flipper page and one
 * indicator dot per banner. The shown banner is tracked in currentIndex, which the next and
 * previous methods move with wrap-around and which the dots and the tap handler both read. The
 * fragment is its own gesture listener: a long horizontal fling flips pages and a tap opens the
 * current banner's link. Grid taps open a web page, launch an installed app or start its download,
 * and onDestroy undoes the listener, receiver and timer setup.
 */
package cn.jallerio.xuemai.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.adapter.BannerAdapter;
import cn.jallerio.xuemai.adapter.SortableGridAdapter;
import cn.jallerio.xuemai.activity.BrowserActivity;
import cn.jallerio.xuemai.activity.BrowserActivity2;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.broad.NetworkBroadcastReceiver;
import cn.jallerio.xuemai.broad.NetworkListener;
import cn.jallerio.xuemai.model.AppGridItem;
import cn.jallerio.xuemai.model.Banner;
import cn.jallerio.xuemai.model.BannerInfo;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.ItemOrderComparator;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.DragGrid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BannerFragment extends Fragment implements GestureDetector.OnGestureListener,
        AdapterView.OnItemClickListener, NetworkListener {

    /**
     * Created in bindViews with this fragment as the listener, so onFling and onSingleTapUp below
     * receive its gestures.
     */
    GestureDetector gestureDetector;

    private View rootView;

    DragGrid dragGrid;
    private ViewFlipper bannerFlipper;
    private LinearLayout indicatorLayout;
    private ScrollView scrollView;
    Context context;
    private final String tag = "Poster";

    /**
     * Created only in startBanners, and refreshBanners posts to it, so refreshBanners must not run
     * before the view has been created.
     */
    private Handler handler;

    /**
     * The auto-advance timer: setAutoPlay creates or cancels it, and onDestroy cancels it and
     * clears it.
     */
    private Timer bannerTimer;

    private BannerAdapter bannerAdapter = null;
    SortableGridAdapter gridAdapter;
    Banner dataCache;
    int pendingPage;

    List posters = new ArrayList<AppGridItem>();
    List banners = new ArrayList<BannerInfo>();

    /**
     * Index of the banner on screen, kept between 0 and banners.size() - 1 by the show methods
     * while the list is non-empty; the indicator dots and onSingleTapUp both read it.
     */
    private int currentIndex = 0;
    /**
     * Delay in milliseconds before the first auto-advance, passed to setAutoPlay by startBanners.
     */
    int startDelay = 10;
    ItemOrderComparator requestHolder;

    private Intent bannerIntent;
    private BaseApp app;

    /**
     * While true, onItemClick ignores every grid tap.
     */
    boolean clickLocked = false;

    Handler autoScrollHandler = new ProtocolHandler(this);
    Handler refreshHandler = new UpdateHandler(this);

    private View.OnTouchListener bannerTouchListener = new TouchListener(this);

    private BroadcastReceiver interactionReceiver = new BannerInteractionReceiver(this);

    /**
     * Without a logged-in user it opens the splash screen and finishes the host activity, and in
     * that case neither the interaction receiver nor the network listener is registered.
     */
    private void initUser(View rootView) {
        app = BaseApp.getInstance();
        if (this.app.user == null) {
            startActivity(new Intent(this.context, SplashActivity.class));
            getActivity().finish();
        } else {
            registerInteractionReceiver();
            NetworkBroadcastReceiver.listeners.add(this);
        }
    }

    private void bindViews(View rootView) {
        gestureDetector = new GestureDetector(this);
        bannerFlipper = (ViewFlipper) rootView.findViewById(R.id.banner_flipper);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.banner_indicator_layout);
        dragGrid = (DragGrid) rootView.findViewById(R.id.poster_grid_info);
        scrollView = (ScrollView) rootView.findViewById(R.id.home_index_scroll);
        scrollView.smoothScrollTo(0, 0);

        gridAdapter = new SortableGridAdapter(this.context, this.posters);
        dragGrid.setOnItemClickListener(this);
    }

    /**
     * Renders the view into a bitmap through its drawing cache. The old cache is destroyed first
     * so the capture shows the current look, and the bitmap is copied with createBitmap before the
     * cache is turned off again.
     */
    private ImageView captureView(View targetView) {
        targetView.destroyDrawingCache();
        targetView.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(targetView.getDrawingCache());
        targetView.setDrawingCacheEnabled(false);
        ImageView imageView = new ImageView(this.context);
        imageView.setImageBitmap(cache);
        return imageView;
    }

    /**
     * Sends the app list and banner list requests with the session's ssid, starts the timer with
     * startDelay (10 ms to the first run) and builds the flipper pages. Every step depends on
     * app.user set up in initUser, and if any step throws, the remaining steps are skipped without
     * notice.
     */
    private void startBanners() {
        try {
            this.handler = new Handler();
            NewServiceBroadcaster.sendAppListRequest(this.context, this.app.user.getUserInfo().getSsid());
            NewServiceBroadcaster.sendBannerListRequest(this.context, this.app.user.getUserInfo().getSsid(), 2);
            setAutoPlay(this.startDelay, Boolean.valueOf(false));
            rebuildBanners();
            this.bannerFlipper.setLongClickable(true);
        } catch (Exception e) {
        }
    }

    /**
     * Posts the adapter refresh through handler, so it runs on the thread whose looper backs the
     * handler created in startBanners.
     */
    final void refreshBanners() {
        handler.post(new AdapterRefresher(this));
    }

    /**
     * Builds a new BannerAdapter bound to the flipper and calls getView once per banner,
     * discarding the returned views. With no banners it calls getView for position 0 once and
     * calls setAutoPlay(1, true), which cancels the timer and detaches the touch listener. It then
     * moves the flipper back to currentIndex and redraws the dots.
     */
    final void rebuildBanners() {
        bannerAdapter = new BannerAdapter(context, banners, bannerFlipper);
        bannerFlipper.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            bannerAdapter.getView(i, null, null);
        }
        if (banners == null || banners.size() == 0) {
            bannerAdapter.getView(0, null, null);
            setAutoPlay(1, Boolean.valueOf(true));
        }
        bannerFlipper.setDisplayedChild(currentIndex);
        updateIndicators();
    }

    private void bindTouchListener() {
        bannerFlipper.setOnTouchListener(bannerTouchListener);
    }

    /**
     * Rebuilds one dot per banner and uses the selected image for the dot at currentIndex. If
     * decoding through BaseApp.readBitmap throws, the drawable resource is set directly instead.
     * Example: three banners with currentIndex 1 give the dots normal, selected, normal.
     */
    private void updateIndicators() {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(context);
            // The 6 px right padding spaces the dots apart.
            imageView.setPadding(0, 0, 6, 0);
            if (currentIndex == i) {
                try {
                    imageView.setImageBitmap(BaseApp.readBitmap(context,
                            R.drawable.indicator_point_select));
                } catch (Exception e) {
                    imageView.setImageResource(R.drawable.indicator_point_select);
                }
            } else {
                try {
                    imageView.setImageBitmap(BaseApp.readBitmap(context,
                            R.drawable.indicator_point_normal));
                } catch (Exception e) {
                    imageView.setImageResource(R.drawable.indicator_point_normal);
                }
            }
            indicatorLayout.addView(imageView);
        }
    }

    /**
     * 注册Activity通讯
     */
    private void registerInteractionReceiver() {
        Log.i("XMAN", "注册Activity通讯广播监听");
        IntentFilter filter = new IntentFilter(
                "cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
        NewServiceBroadcaster.registerReceiver(context, interactionReceiver, filter);
    }

    /**
     * 注销Activity通讯
     */
    private void unregisterInteractionReceiver() {
        Log.i("XMAN", "注销Activity通讯广播监听");
        try {
        context.unregisterReceiver(interactionReceiver);
        } catch (Exception e) {}
    }

    // 网络连接变化时调用
    @Override
    public void onNetworkChanged() {
        NetworkUtil.checkNetwork(context);
    }

    /**
     * delay is the number of milliseconds until the first RefreshTask run, and later runs follow
     * every 5000 ms. stop=true cancels an existing timer and removes the flipper's touch listener;
     * stop=false starts a new timer and reattaches the listener. stop is unboxed in both
     * conditions, so it must not be null.
     */
    public void setAutoPlay(int delay, Boolean stop) {
        if (bannerTimer != null && stop) {
            bannerTimer.cancel();
            bannerFlipper.setOnTouchListener(null);
        }
        if (!stop) {
            bannerTimer = new Timer();
            bannerTimer.scheduleAtFixedRate(new RefreshTask(this), delay, 5000L);
            bannerFlipper.setOnTouchListener(bannerTouchListener);
        }
    }

    /**
     * dragGrid is set only in bindViews, which is why this method and resumeGridDrag check it for
     * null.
     */
    public void stopGridDrag() {
        if (dragGrid != null) {
            dragGrid.stopDrag2();
        }
    }

    public void refreshGrid() {
        // Asks the grid adapter to store the current tile order; onStart calls this on every
        // start.
        gridAdapter.saveOrder();
    }

    public void resumeGridDrag() {
        if (dragGrid != null) {
            dragGrid.reStartDrag();
        }
    }

    /**
     * Advances one banner with a left-push animation and wraps the index to match the flipper's
     * own wrap in showNext. Example: with 3 banners, index 2 becomes 3, which is past 2, so it
     * returns to 0.
     */
    public void showNextBanner() {
        bannerFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_left_in));
        bannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_left_out));
        currentIndex++;
        if (currentIndex > banners.size() - 1) {
            currentIndex = 0;
        }
        bannerFlipper.showNext();
        updateIndicators();
    }

    /**
     * Mirrors showNextBanner with a right-push animation: index 0 becomes -1 and wraps to
     * banners.size() - 1, which is 2 for three banners.
     */
    public void showPreviousBanner() {
        bannerFlipper.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_right_in));
        bannerFlipper.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.push_right_out));
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = banners.size() - 1;
        }
        bannerFlipper.showPrevious();
        updateIndicators();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity serves as the context for every view, intent and broadcast this
        // fragment creates.
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_banner, null, false);
        // initUser must come before startBanners, which reads app.user. bindViews must also come
        // before it, because the flipper and indicator views are used there.
        initUser(rootView);
        bindViews(rootView);
        startBanners();
        bindTouchListener();
        return rootView;
    }

    @Override
    public void onDestroy() {

        // Undoes the registrations made in initUser, so the static listener list no longer holds
        // this fragment after it is destroyed.
        NetworkBroadcastReceiver.listeners.remove(this);
        unregisterInteractionReceiver();
        autoScrollHandler = null;
        // Cancelling the timer stops any further RefreshTask runs once the fragment is gone.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A horizontal fling of more than 120 px flips the banner. Example: e1.x 300 and e2.x 150
        // give -150, so the next banner shows. A move of 120 px or less in either direction
        // changes nothing, and the fling is reported as consumed either way.
        if (e2.getX() - e1.getX() > 120) {
            showPreviousBanner();
        } else if (e2.getX() - e1.getX() < -120) {
            showNextBanner();
        }
        return true;
    }

    // 应用图标点击事件
    @Override
    public void onItemClick(final AdapterView parent, View view, int position, long id) {
        ImageView shadow;
        // Only taps on the poster grid are handled, and none are handled while clickLocked is
        // true.
        if (!clickLocked) {
            switch (parent.getId()) {
                case R.id.poster_grid_info:
                    shadow = captureView(view);
                    if (shadow != null) {
                        SortableGridAdapter adapter = (SortableGridAdapter) parent.getAdapter();
                        final AppGridItem item = adapter.getItemAt(position);
                        // appType 2 opens a web page, 1 launches or downloads an app, and any
                        // other value does nothing.
                        switch (item.getAppType()) {
                            case 2:
                                // 浏览器
                                try {
                                    // The {ssid} placeholder in the call URL is replaced with the
                                    // session id. Any exception, such as a null call URL or a
                                    // missing user, ends the click without opening anything.
                                    String url = item.getCallUrl().replace("{ssid}", this.app.user.getUserInfo().getSsid());

                                    Intent intent = new Intent(this.context, BrowserActivity.class);
                                    intent.putExtra("Title", item.getName());
                                    intent.putExtra("Url", url);
                                    this.context.startActivity(intent);
                                } catch (Exception e) {
                                }
                                break;
                            case 1:
                                // A visible item is launched by its package name together with the
                                // session id, and a blank package is passed as an empty string; an
                                // item that is not visible is downloaded instead.
                                if(item.isVisible()) {
                                    BaseApp.getInstance().launchApp(TextUtils.isEmpty(item.getAppPackage()) ? ""
                                            : item.getAppPackage(), BaseApp.getInstance().user.getUserInfo().getSsid());
                                } else {
                                    // APP 下载
                                    try {
                                        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                        String downloadUrl = TextUtils.isEmpty(item.getDownloadPath())?"":item.getDownloadPath();
                                        // DownloadManager.Request accepts only http and https
                                        // URIs, so an empty path or one with another scheme throws
                                        // here and falls into the catch below.
                                        DownloadManager.Request request = new DownloadManager.Request(
                                                Uri.parse(downloadUrl));

                                        String downloadFileName = TextUtils.isEmpty(item.getName())?"":item.getName();
                                        // Prepares the target file, named after the item, under
                                        // the download directory before the request is queued.
                                        StorageUtil
                                                .getInstance()
                                                .prepareFile(new File(
                                                        StorageUtil
                                                                .getInstance()
                                                                .getDownloadDir()
                                                                + File.separator
                                                                + downloadFileName));
                                        request.setDestinationInExternalFilesDir(
                                                this.context,
                                                StorageUtil
                                                        .getInstance()
                                                        .getDownloadDir(),
                                                downloadFileName);
                                        request.setTitle(TextUtils.isEmpty(item.getName())?"":item.getName());
                                        request.setDescription(TextUtils.isEmpty(item.getDescribe())?"":item.getDescribe());
                                        // The system notification stays visible during the
                                        // download and after it completes, and the download may
                                        // use both mobile data and Wi-Fi.
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                                                | DownloadManager.Request.NETWORK_WIFI);
                                        // The toast is shown before enqueue, so it appears even if
                                        // enqueue then throws.
                                        ToastUtils.showToast(this.context, "开始下载");
                                        manager.enqueue(request);
                                    } catch (Exception e) {
                                        // Fallback: hands the download path to any activity that
                                        // can view it. A null path, or a failure to start such an
                                        // activity, ends in a failure toast.
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        if(item.getDownloadPath() != null) {
                                            Uri url = Uri.parse(item.getDownloadPath());
                                            intent.setData(url);
                                            try {
                                                startActivity(intent);
                                            } catch (Exception e2) {
                                                ToastUtils.showToast(this.context, "下载失败"+e2);
                                            }
                                        } else {
                                            ToastUtils.showToast(this.context, "下载失败");
                                        }
                                    }
                                }
                                break;
                            default:
                                break;

                        }

                    }
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        // Opens the banner at currentIndex in BrowserActivity2, marked as coming from a banner;
        // with no banners the tap is ignored. Returning false leaves the event unconsumed.
        if (banners != null && banners.size() > 0) {
            this.bannerIntent = new Intent(this.context, BrowserActivity2.class);
            this.bannerIntent.putExtra("Title", "Banner");
            this.bannerIntent.putExtra("Url", ((BannerInfo) this.banners.get(currentIndex)).getBanUrl());
            this.bannerIntent.putExtra("isFromBanner", true);
            this.context.startActivity(this.bannerIntent);
        }
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // On every start, saves the grid order and then asks for the locally stored app list.
        refreshGrid();
        NewServiceBroadcaster.sendLocalAppListQuery(context);
    }

}
