/*
 * Shows one notice passed as the "Notice" extra. The views are found first. The screen finishes at
 * once when the notice or its info is missing. Otherwise the title and time are filled in, and
 * readContent picks the text, which goes either to the WebView or to the text view depending on
 * the notice's ui.
 */
package cn.jallerio.xuemai.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.model.NoticeInfo;
import cn.jallerio.xuemai.util.DateUtils;
import cn.jallerio.xuemai.util.TitleBar;

import org.json.JSONObject;

import java.util.Date;

/**
 * One notice (extra "Notice", from HomeFragment and from MainActivity's notification intent): its title,
 * time and content. The content is the "content" of the notice's data JSON (its subtitle when there is
 * none), shown as HTML in a WebView when the notice's ui is "common.viewHtml", as text otherwise
 * ("common.viewText" and the rest).
 */
public class DetailTextOrHtmlActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private TextView titleText;
	private TextView timeText;
	private View textLayout;
	private TextView contentText;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_detail_text_or_html, null);
		setContentView(view);

		titleBar = new TitleBar(view);
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		titleBar.getBackButton().setOnClickListener(this);
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.notice_detail_title);

		titleText = (TextView) view.findViewById(R.id.notice_detail_title);
		timeText = (TextView) view.findViewById(R.id.notice_detail_time);
		textLayout = view.findViewById(R.id.notice_detail_text_layout);
		contentText = (TextView) view.findViewById(R.id.notice_detail_content);
		webView = (WebView) view.findViewById(R.id.notice_detail_webview);

		Notice notice = (Notice) getIntent().getSerializableExtra("Notice");
		// Finishing here leaves the views with their layout defaults.
		if (notice == null || notice.getNoticeInfo() == null) {
			finish();
			return;
		}
		NoticeInfo info = notice.getNoticeInfo();
		titleText.setText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
		// info.getTime() is used as epoch milliseconds for java.util.Date, then formatted and
		// turned into the display form by DateUtils.
		timeText.setText(DateUtils.toDisplayTime(DateUtils.format(new Date(info.getTime()))));

		String content = readContent(info);
		// Only the exact string "common.viewHtml" selects the WebView; null or any other ui shows
		// plain text.
		if ("common.viewHtml".equals(info.getUi())) {
			textLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// A null base URL loads the HTML as a standalone page, with UTF-8 encoding.
			webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		} else {
			webView.setVisibility(View.GONE);
			textLayout.setVisibility(View.VISIBLE);
			contentText.setText(content);
		}
	}

	private static String readContent(NoticeInfo info) {
		String content = "";
		try {
			// Invalid or null JSON throws, and the catch leaves content empty. A missing "content"
			// key yields "" from optString.
			content = new JSONObject(info.getDataJson()).optString("content", "");
		} catch (Exception e) {
		}
		// For example, data JSON {"content":""} and a subtitle "Exam moved" give "Exam moved";
		// with no subtitle either, the result is "".
		if (TextUtils.isEmpty(content)) {
			content = TextUtils.isEmpty(info.getSubTitle()) ? "" : info.getSubTitle();
		}
		return content;
	}

	@Override
	public void onClick(View v) {
		// Back is the only click this screen handles.
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
