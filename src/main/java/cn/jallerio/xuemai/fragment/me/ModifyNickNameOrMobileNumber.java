/*
 * Edits one short text value, a nickname or a mobile number, and returns it to the calling
 * activity. The caller passes the mode in the "Tag" extra (1 for nickname, 2 for mobile number)
 * and the starting text in "name". The mode picks the title and the error toast. Submitting trims
 * the input and checks it against a 36-byte UTF-8 limit. On success the activity finishes with
 * RESULT_OK and the text in the "text" extra.
 */
package cn.jallerio.xuemai.fragment.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;

import java.io.UnsupportedEncodingException;

public class ModifyNickNameOrMobileNumber extends BaseActivity implements View.OnClickListener {
    // 修改名称输入框
    EditText nameInput;
    // 清除名称按钮
    ImageView clearButton;

    private View rootView;
    private TitleBar titleBar;
    /**
     * Defaults to 0 when the extra is absent. Mode 0 gets the mobile-number title, but submitting
     * in mode 0 neither finishes nor shows a toast.
     */
    private int mode = 0; // 控制标志 姓名OR手机号
    // 当前用户姓名
    private String currentName;
    private String inputText;
    // 输入框内容 字节长度
    private int byteLength;

    private void loadIntentExtras() {
        mode = getIntent().getIntExtra("Tag", 0);
        currentName = getIntent().getStringExtra("name");
    }

    private void initViews(View convertView) {
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);

        titleBar.getTitleView().setVisibility(View.VISIBLE);
        if (mode == 1) {
            titleBar.getTitleView().setText(R.string.me_N_nickName);
        } else {
            titleBar.getTitleView().setText(R.string.me_N_mobilNumber);
        }

        titleBar.getRightTextView().setOnClickListener(this);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText(R.string.btn_submit);

        nameInput = (EditText) convertView.findViewById(R.id.edit_input);
        // When the "name" extra is absent, currentName is null and the field starts empty.
        nameInput.setText(currentName);

        clearButton = (ImageView) convertView.findViewById(R.id.iv_clean);
        clearButton.setOnClickListener(this);
        nameInput.addTextChangedListener(new NickNameTextWatcher(this));
        // Keeps the input on a single line that scrolls sideways.
        nameInput.setHorizontallyScrolling(true);
        nameInput.setOnEditorActionListener(new ModifyNumberEditorActionListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: // 点击后退按钮
                finish();
                break;
            case R.id.tvTopBarRight: // 下一步按钮
                // 获取文本框
                inputText = nameInput.getText().toString().trim();
                try {
                    // The length is counted in UTF-8 bytes, so each Chinese character counts as 3.
                    // Twelve such characters give 36 bytes and pass, thirteen give 39 and fail,
                    // and 36 ASCII characters pass.
                    byteLength = inputText.getBytes("utf-8").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Because the input was trimmed, input made only of whitespace counts as empty
                // here.
                if (TextUtils.isEmpty(inputText)) {
                    ToastUtils.showToast(mContext, R.string.tip_enter_name);
                } else {
                    // Modes other than 1 and 2 match no case, so the screen stays open and shows
                    // no message.
                    switch (mode) {
                        case 1: // 用户名称
                            if (inputText.length() > 0 && byteLength <= 36) {
                                Intent intent = new Intent();
                                intent.putExtra("text", inputText);
                                // The caller receives the trimmed text under the "text" key.
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.showToast(mContext, R.string.tip_short_name);
                            }
                            break;
                        case 2: // 用户手机号
                            if (inputText.length() > 0 && byteLength <= 36) {
                                Intent intent = new Intent();
                                intent.putExtra("text", inputText);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                ToastUtils.showToast(mContext, R.string.tip_short_phonenumber);
                            }
                            break;
                    }
                }
                break;

            case R.id.iv_clean: // 清空按钮
                nameInput.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_modify_mobile_number, null, false);
        // TitleBar is built from the inflated root before setContentView. loadIntentExtras must
        // run before initViews, which reads mode and currentName for the title and the starting
        // text.
        titleBar = new TitleBar(rootView);
        setContentView(rootView);

        loadIntentExtras();
        initViews(rootView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
