/*
 * Shows a small dialog whose image, title, content and confirm button are driven by fields. Each
 * setter stores its value and then calls update, which writes every field into the views, so the
 * setters work the same before and after the dialog is shown. Until onCreate has found the views,
 * update does nothing and the values wait in the fields; onCreate applies them all at once. A tap
 * on the confirm button goes to the listener if one is set, and otherwise dismisses the dialog.
 */
package cn.jallerio.xuemai.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;

/**
 * A plain dialog after the pedant SweetAlert one (layout sweet_alert_dialog): an image for its type,
 * a title, a content line and a confirm button. The setters chain and may be called while it shows.
 * Types the code uses: 1 error, 2 success, 4 custom image (the code's loading dialogs).
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int CUSTOM_IMAGE_TYPE = 4;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	private int alertType;
	private String titleText;
	private String contentText;
	private String confirmText;
	/**
	 * Read only when alertType is CUSTOM_IMAGE_TYPE; left at 0, no image is shown.
	 */
	private int customImageId;
	private boolean showConfirm = true;
	private OnSweetClickListener confirmClickListener;

	private ImageView imageView;
	private TextView titleView;
	private TextView contentView;
	private Button confirmButton;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		this.alertType = alertType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_alert_dialog);
		imageView = (ImageView) findViewById(R.id.alert_image);
		titleView = (TextView) findViewById(R.id.title_text);
		contentView = (TextView) findViewById(R.id.content_text);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		// Applies whatever the setters stored before the dialog was first shown.
		update();
	}

	private void update() {
		// Null means onCreate has not run yet; the stored fields are applied there instead.
		if (titleView == null) {
			return;
		}
		// Stays 0 for any other type, or for the custom type with no image set, and the image view
		// is then hidden: changeAlertType(3) hides the image.
		int imageId = 0;
		switch (alertType) {
		case ERROR_TYPE:
			imageId = R.drawable.sa_error_circle;
			break;
		case SUCCESS_TYPE:
			imageId = R.drawable.sa_success_circle;
			break;
		case CUSTOM_IMAGE_TYPE:
			imageId = customImageId;
			break;
		}
		if (imageId != 0) {
			imageView.setImageResource(imageId);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		titleView.setText(titleText);
		// Only null hides the title; an empty string keeps an empty but visible line.
		titleView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
		contentView.setText(contentText);
		contentView.setVisibility(contentText == null ? View.GONE : View.VISIBLE);
		// With null the layout's own button label stays.
		if (confirmText != null) {
			confirmButton.setText(confirmText);
		}
		confirmButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		update();
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		update();
		return this;
	}

	public SweetAlertDialog setCustomImage(int resourceId) {
		customImageId = resourceId;
		update();
		return this;
	}

	public SweetAlertDialog showConfirmButton(boolean show) {
		showConfirm = show;
		update();
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		update();
		return this;
	}

	/**
	 * No update is needed because the listener is read only at click time.
	 */
	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmClickListener = listener;
		return this;
	}

	public SweetAlertDialog changeAlertType(int type) {
		alertType = type;
		update();
		return this;
	}

	@Override
	public void onClick(View v) {
		// When a listener is set the dialog is not dismissed here, so the listener must dismiss it
		// itself.
		if (confirmClickListener != null) {
			confirmClickListener.onClick(this);
		} else {
			dismiss();
		}
	}
}
