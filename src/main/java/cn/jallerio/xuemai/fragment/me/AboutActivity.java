/*
 * Shows a fixed "About" screen: a title bar with a back button and the app version filled into a
 * formatted string resource. The back button is its only interaction, and it closes the activity.
 */
package cn.jallerio.xuemai.fragment.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.util.TitleBar;

/** "About" (MineFragment): the app's icon, name and version. */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_about, null, false);
        setContentView(root);

        TitleBar titleBar = new TitleBar(root);
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(R.string.mine_item_about_label);

        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, baseApp.getAppVersion()));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other view id that reaches
        // here is ignored.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
