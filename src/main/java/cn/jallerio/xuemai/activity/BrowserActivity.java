/*
 * Hosts a web page in a WebView for a signed-in user and lets the page drive native features
 * through a JSServiceProxy exposed to JavaScript as "android". onCreate builds the title bar, then
 * runs initData, initViews, initWebView and initClickListeners in that order, because each step
 * reads fields the one before it sets. The page can ask for a custom menu through the
 * ICustomMenusListener callbacks; these store the items and hand off to messageHandler, and
 * showMenu turns menuItems into a drop-down popup. The back key walks the WebView history first
 * and then needs a second press within two seconds to close the activity.
 */
package cn.jallerio.xuemai.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.ProgressDialogUtils;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;

import com.qx.jssdk.other.ICustomMenusListener;
import com.qx.jssdk.other.MenuInfo;
import com.qx.jssdk.service.JSServiceProxy;
import com.qx.jssdk.service.ResultUtils;
import com.qx.jssdk.util.MediaUtil;

import java.util.ArrayList;

public class BrowserActivity extends AppCompatActivity implements ICustomMenusListener {
    WebView webView;
    ProgressBar progressBar;
    LinearLayout errorLayout;

    TitleBar titleBar;
    private Context context;

    private BaseApp app;

    /**
     * Read from the "Url" and "Title" intent extras in initData; initViews shows title in the
     * title bar.
     */
    String url;
    String title;
    /**
     * Created in initWebView and used by onActivityResult, onResume and onDestroy, so those all
     * rely on initWebView having run.
     */
    private JSServiceProxy jsService = null;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new BrowserHandler(this);

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means no press
     * yet, so the first press always counts as the first of a pair.
     */
    private long lastBackPressTime = 0;
    Handler uiHandler = new UiHandler(this);

    /**
     * Raw list set by createMenu; showMenu casts it to ArrayList<MenuInfo> and reads each item's
     * title.
     */
    ArrayList menuItems;
    String menuTitle;

    /**
     * Kept so a new menu or a back press can dismiss the popup that is already open before doing
     * anything else.
     */
    PopupWindow menuPopup;

    private BroadcastReceiver interactionReceiver = new InteractionReceiver(this);

    String currentUrl;

    /**
     * With no signed-in user this opens SplashActivity and finishes; otherwise it registers the
     * broadcast receiver and reads the extras. A missing Title or Url shows a hint, stops music
     * and finishes. finish() does not end onCreate, so the later init steps still run.
     */
    private void initData() {
        context = this;
        app = BaseApp.getInstance();
        if (app.user == null) {
            startActivity(new Intent(context, SplashActivity.class));
            finish();
        } else {
            registerInteractionReceiver();
            title = getIntent().getStringExtra("Title");
            url = getIntent().getStringExtra("Url");
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                ToastUtils.showToast(context, R.string.startup_fail_hint);
                MediaUtil.stopPlayMusic();
                finish();
            }
        }
    }

    private void initViews() {
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // The right image view is switched between GONE and VISIBLE while it is set up, and ends
        // up VISIBLE with the menu background and text; the right text view stays visible with
        // empty text.
        titleBar.getContainer().setBackgroundResource(R.drawable.title_bar_bg_shake);
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(title);
        titleBar.getRightImageView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText("");
        titleBar.getRightImageView().setVisibility(View.GONE);
        titleBar.getRightImageView().setBackgroundResource(R.drawable.icon_hotspots_normal);
        titleBar.getRightImageView().setText(R.string.title_bar_menu);
        titleBar.getRightImageView().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(new BackClickListener(this));

        webView = (WebView) findViewById(R.id.webview);
    }

    @SuppressLint("SetJavaScriptEnabled")
    final void initWebView() {
        // 支持缓存
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(
                WebSettings.LOAD_DEFAULT);
        // 支持使用localStorage
        webView.getSettings().setDomStorageEnabled(true);
        // 不允许访问文件
        webView.getSettings().setAllowFileAccess(false);

        jsService = new JSServiceProxy(this);
        webView.addJavascriptInterface(jsService, "android");
        webView.setWebChromeClient(new BrowserChromeClient(this));
        // 处理网页元素请求事件，如超链接、图像
        webView.setWebViewClient(new BrowserWebViewClient(this));
        // 处理网页下载请求事件
        webView.setDownloadListener(new BrowserDownloadListener(this));

        ResultUtils.init(webView);

        if (NetworkUtil.isNetworkAvailable(context)) {
            webView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            // View.post queues InitWebRunnable on the UI thread so it runs after this setup has
            // finished.
            webView.post(new InitWebRunnable(this));
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            titleBar.getTitleView().setText("加载失败");
            ToastUtils.showToast(context, "加载失败");
        }
    }

    private void initClickListeners() {
        errorLayout.setOnClickListener(new ErrorRetryClickListener(this));
    }

    private void registerInteractionReceiver() {
        Log.i("XMAN", "注册Activity通讯广播监听");
        IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
        NewServiceBroadcaster.registerReceiver(this, interactionReceiver, intentFilter);
    }

    /**
     * unregisterReceiver throws if the receiver isn't registered with this context, for example
     * when initData took the no-user path; the exception is ignored so onDestroy can carry on.
     */
    private void unregisterInteractionReceiver() {
        Log.i("XMAN", "注销Activity通讯广播监听");
        try {
            unregisterReceiver(interactionReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Any open popup is dismissed first, so only one menu shows at a time. The popup is 240 pixels
     * wide; with more than six items its height is capped at six rows. For example, eight items
     * give a height of 6 × item_height and the list scrolls, while four items use WRAP_CONTENT.
     */
    protected void showMenu(View button) {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }

        View layout = getLayoutInflater().inflate(R.layout.popwin_prompt_menu,
                null);
        TextView textView = (TextView) layout.findViewById(R.id.textview);
        TextView titleView = (TextView) layout
                .findViewById(R.id.textview_title);
        ListView menuListView = (ListView) layout
                .findViewById(R.id.menu_listview);

        menuListView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        ArrayList<String> items = new ArrayList<String>();
        for (MenuInfo info : (ArrayList<MenuInfo>) menuItems) {
            items.add(info.getTitle());
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.item_wheel, items);
        menuListView.setAdapter(arrayAdapter);
        menuListView.setOnItemClickListener(new MenuItemClickListener(this));

        if (menuItems.size() > 6) {
            menuPopup = new PopupWindow(layout, 240, (int) (getResources()
                    .getDimension(R.dimen.item_height) * 6));
        } else {
            menuPopup = new PopupWindow(layout, 240, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focusable plus outside-touchable with a non-null background lets a touch outside the
        // popup or the back key close it.
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.showAsDropDown(button);
    }

    @Override
    public void createMenu(ArrayList menuItems, String title) {
        this.menuItems = menuItems;
        this.menuTitle = title;

        messageHandler.sendEmptyMessage(1000);
    }

    @Override
    public void dismissMenu(String web_page) {
        messageHandler.sendEmptyMessage(1001);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only an OK result with request code 4 is acted on: the "result" string is passed to
        // jsService.dealQRCode. OK results with any other code are dropped, and results that are
        // not OK go to super.
        if (resultCode == RESULT_OK) {
            String result;
            switch (requestCode) {
                case 4:
                    Bundle bundle = data.getExtras();
                    result = bundle.getString("result");

                    jsService.dealQRCode(result);
                    break;
                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.activity_activity, null, false);
        setContentView(view);
        titleBar = new TitleBar(view);

        initData();
        initViews();
        initWebView();
        initClickListeners();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver, drops uiHandler, closes any progress dialog and stops music,
        // then clears the bridge's data and the WebView's child views, cache and history.
        super.onDestroy();
        unregisterInteractionReceiver();
        uiHandler = null;
        ProgressDialogUtils.dismissProgress();
        MediaUtil.stopPlayMusic();

        jsService.clearData();

        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: lastBackPressTime is 0 and a press comes at 10000 ms, so the gap is over 2000
        // and the toast shows with the time recorded as 10000. A second press at 11500 gives a gap
        // of 1500 and finishes the activity. Any WebView history is used up before this check is
        // reached.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            MediaUtil.stopPlayMusic();

            if (menuPopup != null) {
                menuPopup.dismiss();
            }

            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出知行当前应用", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered on each resume so the bridge's menu callbacks reach this activity.
        jsService.setCustomMenusListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // currentUrl is written to the saved state under "url"; it can be null if nothing has set
        // it.
        outState.putCharSequence("url", currentUrl);
        super.onSaveInstanceState(outState);
    }
}
