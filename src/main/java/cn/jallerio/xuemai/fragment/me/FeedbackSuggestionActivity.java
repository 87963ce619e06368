/*
 * Collects free-text feedback and sends it to the service. When the app has no user, onCreate
 * sends the user to the splash screen. Otherwise it registers a broadcast receiver for replies and
 * sets up a title bar whose right button submits. A submit is refused when the trimmed text is
 * empty, or when less than two seconds have passed since the last accepted one. Otherwise the
 * keyboard is hidden and sendFeedback gets the text, the user's ssid and an MD5 key. onDestroy
 * unregisters the receiver and nulls the handler.
 */
package cn.jallerio.xuemai.fragment.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Md5Util;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;

/**
 * Feedback: the user writes a text and submits it (999, NewServiceBroadcaster.sendFeedback, with a hash of
 * the text and the time as its task key); FeedbackSuggestionHandler toasts the answer and closes the screen.
 */
public class FeedbackSuggestionActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    /**
     * Package-visible so the receiver built with this activity can reach it; null after onDestroy.
     */
    Handler handler = new FeedbackSuggestionHandler(this);
    private BroadcastReceiver receiver = new FeedbackSuggestionReceiver(this);
    private EditText contentInput;
    /**
     * Time in milliseconds of the last accepted submit. It starts at 0, so the first submit passes
     * the two-second check.
     */
    private long lastSubmitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_feedback_suggestion, null, false);
        setContentView(root);
        context = this;
        if (baseApp.user == null) {
            startActivity(new Intent(context, SplashActivity.class));
            finish();
            return;
        }
        NewServiceBroadcaster.registerReceiver(this, receiver, new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"));

        TitleBar titleBar = new TitleBar(root);
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(R.string.feedback_title);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText(R.string.btn_submit);
        titleBar.getRightTextView().setOnClickListener(this);

        contentInput = (EditText) findViewById(R.id.feedback_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tvTopBarRight:
                String content = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, R.string.feedback_empty);
                    return;
                }
                // A tap within 2000 ms of the last accepted submit is dropped silently; for
                // example, a second tap 1500 ms later sends nothing. Dropped taps do not move the
                // timer.
                if (System.currentTimeMillis() - lastSubmitTime < 2000) {
                    return;
                }
                lastSubmitTime = System.currentTimeMillis();
                baseApp.hideSoftInput(context);
                // The key is the MD5 of one string: 999, then the text, then the send time, joined
                // by string concatenation. For text "hi" the input is "999hi" followed by the
                // millisecond value, so the same text sent at another time gets a different key.
                NewServiceBroadcaster.sendFeedback(context, content, baseApp.user.getUserInfo().getSsid(),
                        Md5Util.md5(999 + content + lastSubmitTime));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Wrapped because onCreate may return before registering, and unregistering an unknown
        // receiver throws.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        handler = null;
        super.onDestroy();
    }
}
