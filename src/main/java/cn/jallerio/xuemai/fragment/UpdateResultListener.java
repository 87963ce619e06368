/*
 * Turns the Umeng update check result into feedback for the user. A found update shows the
 * library's update dialog, while no update, no Wi-Fi and timeout each show a toast. Any other
 * status falls through the switch with nothing shown.
 */
package cn.jallerio.xuemai.fragment;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.util.ToastUtils;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

class UpdateResultListener implements UmengUpdateListener {
    final MineFragment  fragment;

    UpdateResultListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdateReturned(int update, UpdateResponse updateInfo) {
        switch (update)
        {
            case UpdateStatus.Yes: // has update
                UmengUpdateAgent.showUpdateDialog(this.fragment.context, updateInfo);
                break;
            case UpdateStatus.No: // has no update
                ToastUtils.showToast(this.fragment.context, R.string.mine_no_update_label);
                break;
            case UpdateStatus.NoneWifi: // none wifi
                ToastUtils.showToast(this.fragment.context, R.string.mine_update_none_wifi);
                break;
            // A timeout shows the same message as an unavailable network.
            case UpdateStatus.Timeout: // time out
                ToastUtils.showToast(this.fragment.context, R.string.mine_network_unavailable);
                break;
        }
    }
}
