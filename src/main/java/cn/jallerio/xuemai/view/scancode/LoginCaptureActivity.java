package cn.jallerio.xuemai.view.scancode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import cn.jallerio.xuemai.R;

/**
 * STAND-IN FOR THE CAMERA. The app's scan screen (started for a result with the action
 * com.google.zxing.client.android.SCAN and the extras CHARACTER_SET, SCAN_WIDTH, SCAN_HEIGHT)
 * filmed a QR code with the camera; a camera is a device, so here the picture is handed in:
 * the extra {@link #EXTRA_IMAGE_PATH} (an image file) or {@link #EXTRA_BITMAP} (a Bitmap).
 * ZXing decodes it, and the screen returns RESULT_OK with the decoded text in the String extra
 * "SCAN_RESULT" (and the format's name in "SCAN_RESULT_FORMAT"), as its callers read it.
 * No picture, or no code in it: the screen says so and stays, the result stays RESULT_CANCELED.
 */
public class LoginCaptureActivity extends Activity {

	/** String: the path of the picture to decode. */
	public static final String EXTRA_IMAGE_PATH = "SCAN_IMAGE_PATH";
	/** Bitmap (Parcelable): the picture to decode. */
	public static final String EXTRA_BITMAP = "SCAN_BITMAP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_capture);
		ImageView pictureView = (ImageView) findViewById(R.id.scan_picture);
		TextView statusText = (TextView) findViewById(R.id.scan_status);
		// Set first, so each early return below leaves the caller with RESULT_CANCELED.
		setResult(RESULT_CANCELED);

		// The Bitmap extra wins over the path. An unreadable file, or one BitmapFactory cannot
		// decode, yields null.
		Bitmap picture = readPicture(getIntent());
		if (picture == null) {
			statusText.setText(R.string.contacts_scan_no_picture);
			return;
		}
		pictureView.setImageBitmap(picture);
		Result result = decode(picture, getIntent().getStringExtra("CHARACTER_SET"));
		if (result == null) {
			statusText.setText(R.string.code_error);
			return;
		}
		Intent data = new Intent();
		data.putExtra("SCAN_RESULT", result.getText());
		data.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
		setResult(RESULT_OK, data);
		finish();
	}

	private static Bitmap readPicture(Intent intent) {
		Bitmap bitmap = intent.getParcelableExtra(EXTRA_BITMAP);
		if (bitmap == null) {
			String path = intent.getStringExtra(EXTRA_IMAGE_PATH);
			if (!TextUtils.isEmpty(path)) {
				try {
					InputStream in = new FileInputStream(path);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	/** The code in the picture, or null. */
	static Result decode(Bitmap bitmap, String characterSet) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 1000x1000 picture takes 1,000,000 ints, about 4 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time for more decoding attempts, which suits a single still
		// picture.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// The charset hint is added only when the caller gave one.
		if (!TextUtils.isEmpty(characterSet)) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (Exception e) {
			return null;
		}
	}
}
