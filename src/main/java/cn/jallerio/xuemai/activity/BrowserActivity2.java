/*
 * Shows a web page in a JavaScript-enabled WebView and lets the page start voice recordings, file
 * picks and QR scans whose results are uploaded or handed back to the page. onCreate runs
 * initData, initViews, initWebView and initClickListeners in that order. initViews needs the title
 * read by initData, and initWebView needs the views found by initViews. Recording state lives in
 * recordLayout's visibility, the static recordPath and the timer handler, and startRecording,
 * stopRecording, onKeyDown and onDestroy all share it. Results from launched activities arrive in
 * onActivityResult, which resolves a path and uploads it on a new thread.
 */
package cn.jallerio.xuemai.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.PathUtil;
import cn.jallerio.xuemai.util.ProgressDialogUtils;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.util.Tracker;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class BrowserActivity2 extends AppCompatActivity implements View.OnClickListener {

    WebView webView;
    ProgressBar progressBar;
    TextView timerText;
    LinearLayout errorLayout;
    private RelativeLayout recordLayout;

    TitleBar titleBar;
    Context context;
    private TextView discardButton;
    private TextView sendButton;

    private BaseApp app;

    String url;
    String title;
    private boolean isFromBanner = false;

    /**
     * Volatile so a value written on one thread is seen by reads on other threads; uploadFile
     * reads it again for every POST.
     */
    private volatile String uploadUrl = "https://files.example:8999/upload";

    private AlertDialog dialog = null;
    private Tracker recorder;
    long recordStartTime = 0;
    Handler timerHandler = new TimerHandler(this);
    private long elapsedMillis = 0;
    private Runnable timerTask = new TimerRunnable(this);
    Handler uiHandler = new RecordHandler(this);
    /**
     * Static, so it is shared by every instance of this activity; startRecording sets it and
     * stopRecording reads it to delete or upload the file.
     */
    private static String recordPath = null;
    /**
     * Request code 3 in onActivityResult uploads this file, so it must be set before that result
     * arrives.
     */
    File tempFile;

    private BroadcastReceiver interactionReceiver = new RecordInteractionReceiver(this);

    /**
     * With no logged-in user this sends the user to SplashActivity and finishes. Otherwise it
     * registers the broadcast receiver first and then reads the extras. A missing Title or Url
     * finishes the activity, and the toast appears only when the launch did not come from a
     * banner.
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
            isFromBanner = getIntent().getBooleanExtra("isFromBanner", false);
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                if (!isFromBanner) {
                    ToastUtils.showToast(context, R.string.startup_fail_hint);
                }
                finish();
            }
        }
    }

    /**
     * Starts a new thread on each call, with no pooling and no limit, so each upload gets its own
     * thread.
     */
    private void uploadInBackground(String path) {
        new Thread(new UploadRunnable(this, path)).start();
    }

    /**
     * Sends a multipart POST with the file under the body part name "file". The type value goes to
     * UploadCallback so that it can tell upload sources apart; stopRecording passes 1.
     */
    final void uploadFile(String path, int type) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", new File(path));
        httpUtils.send(HttpRequest.HttpMethod.POST, uploadUrl, params, new UploadCallback(this, type));
    }

    /**
     * The pending timer tick is removed before the recorder stops so the timer text stops
     * changing. delete=true (cancel or back key) removes the .amr file, and false uploads it with
     * type 1. recordPath must already have been set by startRecording.
     */
    private void stopRecording(boolean delete) {
        recordLayout.setVisibility(View.GONE);
        timerHandler.removeCallbacks(timerTask);
        recorder.stopRecording();
        if (delete) {
            File file = new File(recordPath);
            if (file.exists()) {
                file.delete();
            }
        } else {
            uploadFile(recordPath, 1);
        }
    }

    final void startRecording() {
        recordLayout.setVisibility(View.VISIBLE);
        // The file name is the start time in milliseconds, so a start at 1234567 ms writes
        // voiceDir + "1234567.amr".
        recordPath = StorageUtil.getInstance().getVoiceDir() + System.currentTimeMillis() + ".amr";
        recordStartTime = System.currentTimeMillis();
        timerText.setText("0 ''");
        recorder.startRecording(recordPath);
        // The first tick comes one second after the "0 ''" text is set.
        timerHandler.postDelayed(timerTask, 1000);
    }

    /**
     * Depends on titleBar, which onCreate creates, and on title, which initData reads; calling it
     * before either would fail or show an empty title.
     */
    private void initViews() {
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);

        titleBar.getContainer().setBackgroundResource(R.drawable.title_bar_bg_shake);
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(title);
        titleBar.getBackButton().setOnClickListener(this);

        recordLayout = (RelativeLayout) findViewById(R.id.record_layout);
        timerText = (TextView) findViewById(R.id.timer);
        discardButton = (TextView) findViewById(R.id.cancel);
        sendButton = (TextView) findViewById(R.id.confirm);
        discardButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        webView = (WebView) findViewById(R.id.webview);
    }

    /**
     * The recorder is created here, so stopRecording, onKeyDown and onDestroy all depend on this
     * method having run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    final void initWebView() {

        webView.setHorizontalScrollBarEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebChromeClient(new RecordChromeClient(this));
        webView.setWebViewClient(new RecordWebViewClient(this));
        // The page reaches the bridge object through window.android.
        webView.addJavascriptInterface(new RecordJsInterface(this), "android");

        recorder = new Tracker();

        // Connectivity is checked once at startup; if the network is unavailable, the error layout
        // is shown instead of the WebView.
        if (NetworkUtil.isNetworkAvailable(context)) {
            webView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            webView.post(new LoadWebRunnable(this));
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            titleBar.getTitleView().setText("加载失败");
            ToastUtils.showToast(context, "加载失败");
        }
    }

    private void initClickListeners() {
        errorLayout.setOnClickListener(new ErrorLayoutClickListener(this));
    }

    /**
     * Registration goes through NewServiceBroadcaster, while unregistration calls the activity's
     * own unregisterReceiver.
     */
    private void registerInteractionReceiver() {
        Log.i("XMAN", "注册Activity通讯广播监听");
        IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
        NewServiceBroadcaster.registerReceiver(this, interactionReceiver, intentFilter);
    }

    private void unregisterInteractionReceiver() {
        Log.i("XMAN", "注销Activity通讯广播监听");
        // Exceptions are swallowed because unregisterReceiver throws when the receiver was never
        // registered, as happens when initData returns early for a missing user.
        try {
            unregisterReceiver(interactionReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * JavaScript calls arrive on a WebView binder thread, so the work is posted to the WebView to
     * run on the UI thread. An empty or null cmd is ignored.
     */
    @JavascriptInterface
    public void handleJsRequest(String callbackId, String cmd, boolean hasNext) {
        if (!TextUtils.isEmpty(cmd)) {
            webView.post(new JsRequestRunnable(this, hasNext, cmd, callbackId));
        }
    }

    /**
     * Only RESULT_OK results are handled; any other result goes to super. Code 1 uses
     * getPathFromUri for document URIs and getPathFromIntent for the rest, while code 2 always
     * uses getPathFromUri. Codes 1 and 2 skip null or empty paths.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String path;
            switch (requestCode) {
                case 1:
                    if (!DocumentsContract.isDocumentUri(context, data.getData()))
                        path = PathUtil.getPathFromIntent(context, data);
                    else
                        path = PathUtil.getPathFromUri(context, data.getData());
                    if (path != null && !path.equals("")) {
                        uploadInBackground(path);
                    }
                    break;
                case 2:
                    path = PathUtil.getPathFromUri(context, data.getData());
                    if (path != null && !path.equals("")) {
                        uploadInBackground(path);
                    }
                    break;
                case 3:
                    uploadInBackground(tempFile.getAbsolutePath());
                    break;
                case 4:
                    String result;
                    Bundle bundle = data.getExtras();
                    result = bundle.getString("result");

                    // The scan text is passed as the callbackId argument, with "scanQR" as the
                    // command.
                    handleJsRequest(result, "scanQR", true);
                    break;
                default:
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Cancel discards the current recording and confirm uploads it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                stopRecording(true);
                break;
            case R.id.confirm:
                stopRecording(false);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.activity2_activity, null, false);
        setContentView(view);
        titleBar = new TitleBar(view);

        initData();
        initViews();
        initWebView();
        initClickListeners();
    }

    /**
     * The timer and recorder are stopped even when no recording is running, so recorder must have
     * been created in initWebView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterInteractionReceiver();
        uiHandler = null;
        ProgressDialogUtils.dismissProgress();
        timerHandler.removeCallbacks(timerTask);
        recorder.stopRecording();
        if (webView != null) {
            webView.removeAllViews();
        }
    }

    /**
     * An open recording is discarded before navigating. Back then steps through WebView history
     * and finishes only when there is none. The menu key is consumed so it does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (recordLayout.getVisibility() == View.VISIBLE) {
                stopRecording(true);
            }
            if (webView.canGoBack()) {
                webView.goBack();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
