/*
 * Handles the service answers for DynamicPersonActivity on the thread the handler was created on.
 * Each message must carry a ProtocolMessage under "ProtocolMessage"; its task is cancelled by hash
 * first. A failure (err other than -1) is only logged or toasted by code and goes no further. A
 * success is dispatched by code to the activity's list methods. The server answers 901, 904 and
 * 905 each end with a local re-query (-9011), so the list is always redrawn from the device copy.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

import java.util.List;

/** Answers for DynamicPersonActivity: -9011 (local list), 901, 904, 905, 906 (server), 306. */
class DynamicPersonHandler extends Handler {
    final DynamicPersonActivity activity;

    DynamicPersonHandler(DynamicPersonActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        if (null == bundle || null == bundle.getSerializable("ProtocolMessage")) {
            return;
        }
        ProtocolMessage pMsg = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
        // Cancels the tracked request for this answer before looking at the result, so failed
        // answers are released too.
        TaskManager.getInstance().cancelTask(pMsg.getHash());
        // Err -1 means success here. Every other value takes the failure branch and returns.
        if (pMsg.getErr() != -1) {
            switch (pMsg.getCode()) {
                case 901:
                case 904:
                case 905:
                    Logger.log(DynamicPersonActivity.class, "动态请求失败：" + pMsg.getCode() + " err " + pMsg.getErr());
                    break;
                case 906:
                    // Only a failed delete is shown to the user; failed loads are just logged.
                    ToastUtils.showToast(activity.context, R.string.request_guest_failed);
                    break;
                default:
                    break;
            }
            return;
        }
        switch (pMsg.getCode()) {
            case -9011:
                // showDynamics clears the list and accepts null, which shows the empty view.
                activity.showDynamics((List<Dynamic>) pMsg.getData());
                break;
            case 901:
                // The data of a successful 901 is the list of post ids the server sent. Comments
                // and praises are asked for only when it is non-empty.
                List<Integer> postIds = (List<Integer>) pMsg.getData();
                if (postIds != null && postIds.size() > 0) {
                    activity.loadCommentsAndPraises(postIds);
                }
                // Reads the stored dynamics again at once, without waiting for 904 or 905, which
                // each trigger another local read when they arrive.
                activity.loadLocal();
                break;
            case 904:
            case 905:
                activity.loadLocal();
                break;
            case 906:
                // Uses the static id and key set before the delete was requested, so only the most
                // recent delete target is removed.
                activity.removeDynamic(DynamicPersonActivity.dynamicId, DynamicPersonActivity.dynamicKey);
                break;
            case 306:
                // Data 1 ends the screen; any other value leaves it open.
                if (((Integer) pMsg.getData()).intValue() == 1) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}
