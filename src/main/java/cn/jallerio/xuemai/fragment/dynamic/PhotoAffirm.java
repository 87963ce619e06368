package cn.jallerio.xuemai.fragment.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.TitleBar;

import com.lidroid.xutils.BitmapUtils;

/**
 * Shows the photo just taken for a new dynamic (AddDynamicActivity, request 250, extra "Photo" = its path)
 * and asks to use it. Answers RESULT_OK with "State" 1 and "Photo" when accepted; a photo that could not
 * be saved (no path) answers at once with "State" 0, which AddDynamicActivity reports as a failure.
 * Back leaves without a result.
 */
public class PhotoAffirm extends BaseActivity implements View.OnClickListener {

    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_photo_affirm, null, false);
        setContentView(root);
        // With no path, the screen answers at once with State 0, before the title bar has
        // listeners or an image is loaded.
        photoPath = getIntent().getStringExtra("Photo");
        if (TextUtils.isEmpty(photoPath)) {
            answer(0);
            return;
        }
        TitleBar titleBar = new TitleBar(root);
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(R.string.photo_affirm_title);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText(R.string.common_destination);
        titleBar.getRightTextView().setOnClickListener(this);

        // Images are cached in StorageUtil's image cache directory.
        BitmapUtils imageLoader = new BitmapUtils(this, StorageUtil.getInstance().getImageCacheDir());
        imageLoader.display((ImageView) findViewById(R.id.photo_affirm_image), "file://" + photoPath);
    }

    /**
     * "Photo" is always put into the result, even for State 0, when it is null or empty.
     */
    private void answer(int state) {
        Intent data = new Intent();
        data.putExtra("State", state);
        data.putExtra("Photo", photoPath);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back finishes without setResult, so the caller sees RESULT_CANCELED and no data.
            case R.id.back:
                finish();
                break;
            case R.id.tvTopBarRight:
                answer(1);
                break;
            default:
                break;
        }
    }
}
