/*
 * Handles protocol replies posted to the personal center screen. Each message must carry a
 * serializable ProtocolMessage in its bundle, and its task is cancelled in TaskManager before
 * anything else. Failed replies are mapped by code to toasts and log lines. Successful replies
 * write straight into the activity's fields and views. A 322 success sends a user info request and
 * sets pendingFlag; a later 320 success with that flag set sends a local personal info query; a
 * -320 success stores the returned PersonalInfo and fills the name, sex and avatar views.
 */
package cn.jallerio.xuemai.fragment.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

/**
 * Runs on the looper of the thread that created it. It reads and writes the activity's
 * package-visible fields (user, pendingFlag, alertDialog and the views) directly, so the activity
 * must still be alive whenever messages can arrive.
 */
class PersonalCenterHandler extends Handler {

    final PersonalCenterActivity activity;

    PersonalCenterHandler(PersonalCenterActivity a) {
        this.activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();

        if (data == null)
            return;

        // Messages without a ProtocolMessage entry are dropped silently. The value is fetched
        // twice: once for the null check and once for the cast.
        if (data.getSerializable("ProtocolMessage") == null)
            return;
        ProtocolMessage protocolMessage = (ProtocolMessage) data.getSerializable("ProtocolMessage");
        // Cancelling by hash happens for failures and successes alike, before either branch runs.
        TaskManager.getInstance().cancelTask(protocolMessage.getHash());

        // an error code of -1 means the request succeeded
        if (protocolMessage.getErr() != -1) {

            // Codes not listed here fall through to default and give no feedback.
            switch (protocolMessage.getCode()) {

                case -320:
                    ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.contact_modify_user_info_failed));
                    break;

                case 320:
                    Logger.error(PersonalCenterActivity.class, activity.getResources().getString(R.string.profile_update_failed));
                    ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.contact_modify_user_info_failed));
                    break;

                // The dialog is dismissed first, then the nested err value picks the message. Err
                // 101 shows the no-network text, while 100, 102 and any other value share the
                // generic failure text and differ only in the log line.
                case 322:
                    if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
                        activity.alertDialog.dismiss();
                    }

                    switch (protocolMessage.getErr()) {
                        case 100:
                            ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.contact_modify_user_info_failed));
                            Logger.error(PersonalCenterActivity.class, "请求错误!");
                            break;
                        case 101:
                            ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.contact_modify_user_info_no_net));
                            Logger.error(PersonalCenterActivity.class, "网络连接错误!");
                            break;
                        case 102:
                            ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.contact_modify_user_info_failed));
                            Logger.error(PersonalCenterActivity.class, "数据错误!");
                            break;
                        default:
                            ToastUtils.showToast(activity.context, activity.getResources().getString(R.string.contact_modify_user_info_failed));
                            Logger.error(PersonalCenterActivity.class, "未知错误!");
                            break;
                    }
                    break;

                default:
                    break;
            }

        } else {
            switch (protocolMessage.getCode()) {

                case -320:
                    if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
                        activity.alertDialog.dismiss();
                    }
                    // The cast assumes a -320 success carries a PersonalInfo payload. The stored
                    // object is later read through getUid by the 320 and 322 branches.
                    activity.user = (PersonalInfo) protocolMessage.getData();

                    activity.nickNameText.setText(TextUtils.isEmpty(activity.user.getNickname()) ? "" :
                            activity.user.getNickname());
                    activity.realNameText.setText(TextUtils.isEmpty(activity.user.getName()) ? "" : activity.user.getName());

                    // Sex 1 shows the boy string and 2 the girl string; any other value, such as
                    // 0, clears the field.
                    if (activity.user.getSex() == 1) {
                        activity.sexText.setText(R.string.boy);
                    } else if (activity.user.getSex() == 2) {
                        activity.sexText.setText(R.string.girl);
                    } else {
                        activity.sexText.setText("");
                    }
                    // With no avatar path, sex 2 gets the woman icon and every other value gets
                    // the man icon. If readBitmap throws, the same drawable is set by resource id
                    // instead.
                    if (TextUtils.isEmpty(activity.user.getAvatar())) {
                        switch (activity.user.getSex()) {
                            case 2:
                                try {
                                    Bitmap bitmap = BaseApp.readBitmap(activity.context, R.drawable.icon_game_woman);
                                    activity.avatar.setImageBitmap(bitmap);
                                } catch (Exception e) {
                                    activity.avatar.setImageResource(R.drawable.icon_game_woman);
                                }
                                break;
                            default:
                                try {
                                    Bitmap bitmap = BaseApp.readBitmap(activity.context, R.drawable.icon_game_man);
                                    activity.avatar.setImageBitmap(bitmap);
                                } catch (Exception e) {
                                    activity.avatar.setImageResource(R.drawable.icon_game_man);
                                }
                                break;
                        }


                    } else {
                        // The header is "Basic " plus the Base64 of "ssid:" followed by the
                        // session ssid; for example, ssid abc gives the Base64 of "ssid:abc". Any
                        // exception here, such as missing user info, leaves the avatar as it was.
                        try {
                            String hashStr = "ssid:" + activity.baseApp.user.getUserInfo().getSsid();
                            String encode = Base64Util.encode(hashStr.getBytes());
                            String hash = "Basic " + encode;
                            activity.bitmapUtils.display(activity.avatar, "https://files.example:8999/" + activity.user.getAvatar(), hash);
                        } catch (Exception e) {
                        }
                    }
                    ToastUtils.showToast(activity.context, R.string.contact_get_user_info_success);
                    break;

                case 320:
                    // pendingFlag is set only in the 322 branch below and is never cleared in this
                    // handler. So after one 322 success, every later 320 success sends the query
                    // again.
                    if (activity.pendingFlag)
                        NewServiceBroadcaster.sendLocalPersonalInfoQuery(activity.context, activity.user.getUid());
                    break;

                case 306:
                    // Unboxing assumes an Integer payload; any value other than 1 leaves the
                    // screen open.
                    int errorMsg = (Integer) protocolMessage.getData();
                    if (errorMsg == 1)
                        activity.finish();
                    break;

                case 322:
                    try {
                        // pendingFlag is set only after the request call returns without throwing.
                        // If it throws, both steps are skipped silently.
                        NewServiceBroadcaster.sendUserInfoRequest(activity.context, activity.baseApp.user.getUserInfo().getSsid(), activity.user.getUid());
                        activity.pendingFlag = true;
                    } catch (Exception e) {
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
