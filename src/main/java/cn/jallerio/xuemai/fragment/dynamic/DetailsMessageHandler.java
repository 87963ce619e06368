/*
 * Handles ProtocolMessage replies that DetailsInteractionReceiver delivers to the details screen,
 * and updates the dynamic, the sending dialog and the canReply flag to match. Every message first
 * cancels the TaskManager task under its hash. An err other than -1 marks a failure: code 900
 * resets the dynamic to state 2, and codes 902 and 903 show or log the error. For 902 with err 5
 * and 903 with err 2, it informs DynamicFragment or DynamicPersonActivity through static fields
 * and EventBus, then closes the screen. An err of -1 marks success: matching replies trigger a
 * local query, and code 123003 brings the Dynamic that fillData draws.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.model.IndexedCount;
import cn.jallerio.xuemai.model.IntHolder;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

import de.greenrobot.event.EventBus;

class DetailsMessageHandler extends Handler {
    final DynamicDetailsActivity activity;

    DetailsMessageHandler(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages without a ProtocolMessage in their data are ignored.
        Bundle bundle = msg.getData();
        if (null != bundle
                && null != bundle.getSerializable("ProtocolMessage")) {
            ProtocolMessage pMsg = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
            // The task is cancelled for every reply, success or failure, before any branching.
            TaskManager.getInstance().cancelTask(pMsg.getHash());
            if (pMsg.getErr() != -1) {
                switch (pMsg.getCode()) {
                    // A code 900 failure acts only when the reply's hash equals this dynamic's
                    // hash, so failures for other dynamics leave the screen alone.
                    case 900:
                        // reset the state of this dynamic
                        if (pMsg.getHash().equals(activity.dynamicInfo.getDynamicInfo().getHash())) {
                            activity.dynamicInfo.getDynamicInfo().setState(2);
                            activity.baseApp.database.insertDynamicInfoAttach(activity.dynamicInfo.getDynamicInfo());
                            activity.fillData();
                            // The sending dialog may be null or already closed, so both are
                            // checked before dismissing. The same guard recurs in the branches
                            // below.
                            if (null != activity.sendingDialog && activity.sendingDialog.isShowing()) {
                                activity.sendingDialog.dismiss();
                            }
                        }
                        break;
                    case 902:
                        // A 902 failure re-enables taps in DetailsFollowClickListener, which
                        // cleared canReply before sending.
                        activity.canReply = true;
                        switch (pMsg.getErr()) {
                            // err 2 shows the same error_102 message as err 102.
                            case 2:
                                ToastUtils.showToast(activity.context,
                                        R.string.error_102);
                                break;
                            // err 5 closes this screen after passing this dynamic to the screen it
                            // came from, chosen by fromFragment.
                            case 5:
                                if (activity.fromFragment) {
                                    // The static fields are set before the post, so they already
                                    // hold this dynamic's did, hash, state and author uid when the
                                    // event is delivered.
                                    DynamicFragment.dynamicId = activity.dynamicInfo.getDynamicInfo()
                                            .getDid();
                                    DynamicFragment.dynamicKey = activity.dynamicInfo.getDynamicInfo()
                                            .getHash();
                                    DynamicFragment.actionType = activity.dynamicInfo.getDynamicInfo()
                                            .getState();
                                    DynamicFragment.selectedPosition = activity.dynamicInfo.getUser()
                                            .getPersonalInfo().getUid();
                                    // IntHolder 11 here, compared with 10 in
                                    // DetailsShareClickListener, keeps this event apart from a
                                    // share.
                                    EventBus.getDefault().post(new IntHolder(11));
                                } else {
                                    DynamicPersonActivity.dynamicId = activity.dynamicInfo
                                            .getDynamicInfo().getDid();
                                    DynamicPersonActivity.dynamicKey = activity.dynamicInfo
                                            .getDynamicInfo().getHash();
                                    DynamicPersonActivity.userId = activity.dynamicInfo
                                            .getUser().getPersonalInfo()
                                            .getUid();
                                    // IndexedCount(2, -1) goes to the person screen, compared with
                                    // (1, -1) from DetailsShareClickListener.
                                    EventBus.getDefault().post(
                                            new IndexedCount(2, -1));
                                }
                                activity.finish();
                                break;
                            case 100:
                                ToastUtils.showToast(activity.context,
                                        R.string.error_100);
                                break;
                            case 101:
                                ToastUtils.showToast(activity.context,
                                        R.string.error_101);
                                break;
                            case 102:
                                ToastUtils.showToast(activity.context,
                                        R.string.error_102);
                                break;
                            default:
                                ToastUtils.showToast(activity.context,
                                        R.string.request_guest_failed);
                                break;
                        }
                        if (null != activity.sendingDialog && activity.sendingDialog.isShowing()) {
                            activity.sendingDialog.dismiss();
                        }
                        break;
                    case 903:
                        // Unlike the 902 branches, neither 903 branch changes canReply.
                        switch (pMsg.getErr()) {
                            // err 2 on a 903 reply repeats the err 5 handling of 902: it fills the
                            // static fields, posts the event and closes the screen.
                            case 2:
                                if (activity.fromFragment) {
                                    DynamicFragment.dynamicId = activity.dynamicInfo.getDynamicInfo()
                                            .getDid();
                                    DynamicFragment.dynamicKey = activity.dynamicInfo.getDynamicInfo()
                                            .getHash();
                                    DynamicFragment.actionType = activity.dynamicInfo.getDynamicInfo()
                                            .getState();
                                    DynamicFragment.selectedPosition = activity.dynamicInfo.getUser()
                                            .getPersonalInfo().getUid();
                                    EventBus.getDefault().post(new IntHolder(11));
                                } else {
                                    DynamicPersonActivity.dynamicId = activity.dynamicInfo
                                            .getDynamicInfo().getDid();
                                    DynamicPersonActivity.dynamicKey = activity.dynamicInfo
                                            .getDynamicInfo().getHash();
                                    DynamicPersonActivity.userId = activity.dynamicInfo
                                            .getUser().getPersonalInfo()
                                            .getUid();
                                    EventBus.getDefault().post(
                                            new IndexedCount(2, -1));
                                }
                                activity.finish();
                                break;
                            // Errors 100 to 102 are only logged; the user sees a toast only in the
                            // default case.
                            case 102:
                                Logger.log(DynamicDetailsActivity.class,
                                        activity.getResources().getString(R.string.error_102));
                                break;
                            case 100:
                                Logger.log(DynamicDetailsActivity.class,
                                        activity.getResources().getString(R.string.error_100));
                                break;
                            case 101:
                                Logger.log(DynamicDetailsActivity.class,
                                        activity.getResources().getString(R.string.error_101));
                                break;
                            default:
                                Logger.log(DynamicDetailsActivity.class,
                                        activity.getResources().getString(R.string.request_guest_failed));
                                ToastUtils.showToast(activity.context,
                                        R.string.request_guest_failed);
                                break;
                        }
                        if (null != activity.sendingDialog && activity.sendingDialog.isShowing()) {
                            activity.sendingDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // err -1 means success. The data type depends on the code: Integer for 306, 902
                // and 903, DynamicInfo for 900, and Dynamic for 123003.
                switch (pMsg.getCode()) {
                    case 306:
                        // data must be an Integer here. A value of 1 closes the screen, and any
                        // other value is ignored.
                        if (((Integer) pMsg.getData()).intValue() == 1) {
                            activity.finish();
                        }
                        break;
                    case 900:
                        // The query runs only when this dynamic has a hash and the reply's
                        // DynamicInfo is non-null and carries the same hash.
                        if (null != activity.dynamicInfo.getDynamicInfo().getHash()
                                && null != (DynamicInfo) pMsg.getData()
                                && activity.dynamicInfo.getDynamicInfo().getHash()
                                .equals(((DynamicInfo) pMsg.getData()).getHash())) {
                            NewServiceBroadcaster.sendLocalDynamicQuery(activity.context,
                                    ((DynamicInfo) pMsg.getData()).getHash(),
                                    activity.dynamicInfo.getDynamicInfo().getDid());
                        }
                        break;
                    case 902:
                        // Success also re-enables taps and closes the dialog before the id is
                        // checked.
                        activity.canReply = true;
                        if (null != activity.sendingDialog && activity.sendingDialog.isShowing()) {
                            activity.sendingDialog.dismiss();
                        }
                        // Unboxing needs data to be a non-null Integer. A matching did queries the
                        // dynamic again so the shown data can be reloaded.
                        int did = (Integer) pMsg.getData();
                        if (activity.dynamicInfo.getDynamicInfo().getDid() == did) {
                            NewServiceBroadcaster.sendLocalDynamicQuery(activity.context,
                                    activity.dynamicInfo.getDynamicInfo().getHash(),
                                    activity.dynamicInfo.getDynamicInfo().getDid());
                        }
                        break;
                    case 903:
                        // Clears the comment input and shows the success toast even when the
                        // reply's id belongs to another dynamic.
                        activity.inputEdit.setText("");
                        if (null != activity.sendingDialog && activity.sendingDialog.isShowing()) {
                            activity.sendingDialog.dismiss();
                        }
                        int dynamicId = (Integer) pMsg.getData();
                        if (activity.dynamicInfo.getDynamicInfo().getDid() == dynamicId) {
                            NewServiceBroadcaster.sendLocalDynamicQuery(activity.context,
                                    activity.dynamicInfo.getDynamicInfo().getHash(),
                                    activity.dynamicInfo.getDynamicInfo().getDid());
                        }
                        ToastUtils.showToast(activity.context,
                                activity.getResources().getString(R.string.reply_success));
                        break;
                    case 123003:
                        Dynamic dInfo = (Dynamic) pMsg.getData();
                        // A null Dynamic keeps the current data, but fillData still redraws the
                        // screen.
                        if (null != dInfo) {
                            activity.dynamicInfo = dInfo;
                        }
                        activity.fillData();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
