/*
 * Takes network results posted as messages, cancels each finished task by its hash, and updates
 * the views of the owning PersonalInfomationActivity according to the result code. A result with
 * err -1 is a success and is handled per code. One code fills in the profile: avatar, name,
 * nickname, background and identity sections. Other codes toast and close the screen after a
 * delete, block, unbind or status check, or ask for the user's details again. Code 10111 stores
 * the follow state, sets button visibility, redraws the profile from the user already held and
 * requests fresh details. Any other err value is only logged, except a few codes that toast. The
 * handler reads and writes the activity's fields directly, plus the static isFollowing flag.
 */
package cn.jallerio.xuemai.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.chat.ChatConversationActivity;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

import java.util.Iterator;

/**
 * 此handler用于接收网络请求返回的数据，并处理之后做出UI的更新。
 */
class PersonalInfomationHandler extends Handler {

    /**
     * Activity whose package-private views and flags this handler changes; messages still queued
     * keep it reachable.
     */
    final PersonalInfomationActivity activity;

    PersonalInfomationHandler(PersonalInfomationActivity personalinfomation) {
        // The no-argument Handler constructor binds to the Looper of the calling thread, so this
        // must be built on the UI thread for the view updates below to be legal.
        super();
        activity = personalinfomation;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = msg.getData();
        // Messages with no bundle, or with no "ProtocolMessage" entry, are dropped without effect.
        if (b == null || b.getSerializable("ProtocolMessage") == null) {
            return;
        }
        ProtocolMessage message = (ProtocolMessage) b.getSerializable("ProtocolMessage");
        // The task is cancelled before the dispatch, so every delivered result removes its pending
        // task, whether it succeeded or failed.
        TaskManager.getInstance().cancelTask(message.getHash());
        if (message.getErr() == -1) {

            // Success codes not listed below fall through the switch with no effect.
            switch (message.getCode()) {
            case -331: {

                // 数据为空时使用空的个人信息
                activity.user = (User) (message.getData() == null ? new User() : message.getData());
                if (activity.user != null) {
                    // When opened to add a friend, the dynamic button stays hidden; otherwise it
                    // is shown.
                    if (activity.isAddFriend) {
                        activity.btnDynamic.setVisibility(View.GONE);
                    } else {
                        activity.btnDynamic.setVisibility(View.VISIBLE);
                    }

                    // A null or empty avatar path falls back to a bundled default. Sex 2 picks the
                    // girl image; any other value, including 0, picks the boy image.
                    if (TextUtils.isEmpty(activity.user.getPersonalInfo().getAvatar())) {
                        switch (activity.user.getPersonalInfo().getSex()) {
                        case 2:
                        	activity.mBitmapUtils.display(activity.imgAvatar, "drawable://"+R.drawable.girldefaultavatar);
                            break;
                        default:
                        	activity.mBitmapUtils.display(activity.imgAvatar, "drawable://"+R.drawable.boydefaultavatar);
                        }
                    } else {
                        // The image request carries an HTTP Basic header built from "ssid:" plus
                        // the viewer's own ssid, Base64-encoded. Any exception, for example when
                        // no user is logged in, leaves the avatar unchanged.
                        try {
                            String identity = activity.baseApp.user.getUserInfo().getSsid();
                            String ssid = "ssid:" + identity;
                            String authorization = "Basic " + Base64Util.encode(ssid.getBytes());
                            activity.mBitmapUtils.display(activity.imgAvatar, "https://img.host.example:8999/"
                                    + activity.user.getPersonalInfo().getAvatar(), authorization);
                        } catch (Exception e) {

                        }
                    }

                    // A null name or nickname is shown as an empty string; the nickname goes into
                    // the school text view.
                    activity.textNickname.setText(activity.user.getPersonalInfo().getName() == null ? "" : activity.user
                            .getPersonalInfo().getName());
                    activity.textSchool.setText(activity.user.getPersonalInfo().getNickname() == null ? ""
                            : activity.user.getPersonalInfo().getNickname());
                    if (activity.user.getPersonalInfo().getSex() == 2) {

                        // If decoding through readBitmap throws, the same drawable is set by
                        // resource id instead.
                        try {
                            Bitmap bitmap = BaseApp.readBitmap(activity.mContext, R.drawable.personal_info_bg_22);
                            activity.imgBackground.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            activity.imgBackground.setImageResource(R.drawable.personal_info_bg_22);
                        }
                    } else {
                        try {
                            Bitmap bitmap = BaseApp.readBitmap(activity.mContext, R.drawable.personal_info_bg_21);
                            activity.imgBackground.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            activity.imgBackground.setImageResource(R.drawable.personal_info_bg_21);
                        }
                    }
                    // Each identity entry must be an Integer, or the cast throws. Values 1, 2 and
                    // 4 reveal their matching section and the button row; other values are
                    // ignored. Sections are only ever shown here, never hidden, so a section
                    // revealed by an earlier message stays visible.
                    if (activity.user.getPersonalInfo().getIdentitys() != null) {
                        Iterator iterator = activity.user.getPersonalInfo().getIdentitys().iterator();
                        while (iterator.hasNext()) {
                            int identity = ((Integer) iterator.next()).intValue();
                            switch (identity) {
                            case 1:
                                activity.findViewById(R.id.student_info_parent).setVisibility(View.VISIBLE);
                                activity.layoutBtn.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                activity.findViewById(R.id.schoolmate_info_parent).setVisibility(View.VISIBLE);
                                activity.user.getSchoolInfo();
                                activity.layoutBtn.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                activity.findViewById(R.id.teacher_info_parent).setVisibility(View.VISIBLE);
                                activity.user.getClassGradeInfo();
                                activity.layoutBtn.setVisibility(View.VISIBLE);
                                break;
                            }

                        }
                    }
                }
                break;
            }
            case 102: {
                // Code 102 success shows the DeletedTip toast and closes this screen.
                CustomToast.showCustomToast(activity.mContext, activity.getResources().getString(R.string.DeletedTip));
                activity.finish();
                break;
            }
            case 103: {
                CustomToast.showCustomToast(activity.mContext, activity.getResources().getString(R.string.DeleteSuccessTip));
                activity.finish();
                // After a delete opened from a chat, the live chat conversation screen is closed
                // too, through its static instance.
                if(activity.isFromChat && ChatConversationActivity.activeInstance != null) {
                	ChatConversationActivity.activeInstance.finish();
                }
                break;
            }
            case 104: {
                // The payload is unboxed to an int, so a null payload throws here. Reason 1 toasts
                // that the block was removed and 2 that it was added. Any other value shows no
                // toast, but the screen still closes.
                int reason = (Integer) message.getData();
                switch (reason) {
                case 1:
                    ToastUtils.showToast(activity.mContext, R.string.RemoveBlockSuccessMsg);
                    break;
                case 2:
                	ToastUtils.showToast(activity.mContext, R.string.AddBlockSuccessMsg);
                    break;
                }
                activity.finish();
                break;
            }
            case 306: {
                // Only a value of exactly 1 closes the screen; any other value leaves it open.
                int live = (Integer) message.getData();
                if (live == 1) {
                    activity.finish();
                }
                break;
            }
            case 330: {
                // Code 330 success changes no views; it only sends a local details query for the
                // viewed userId.
                NewServiceBroadcaster.sendLocalUserDetailsQuery(activity.mContext, activity.userId);
                break;
            }
            case 701: {
                ToastUtils.showToast(activity.mContext, R.string.unbind_success);
                activity.finish();
                break;
            }

            case 10111: {
            	// isFollowing is static, so the value is shared by every instance of the activity
            	// and outlives this one. The cast unboxes the payload, so a null payload throws on
            	// the next line.
            	PersonalInfomationActivity.isFollowing = (Boolean)message.getData();
                if (PersonalInfomationActivity.isFollowing){
                    activity.titleBar.getRightImageView().setVisibility(View.VISIBLE);
                	activity.btnChat.setVisibility(View.VISIBLE);//聊天点亮
                } else {
                    activity.btnChat.setVisibility(View.GONE);
                    activity.titleBar.getRightImageView().setVisibility(View.GONE);

                    // When not following, authed -1 shows the add-friend button. Authed 0 together
                    // with direction 1 shows the block button. Every other combination leaves
                    // those buttons as they were.
                    switch (activity.authed) {
                    case -1: {
                    	activity.btnAddFriend.setVisibility(View.VISIBLE);//加好友
                        break;
                    }
                    case 0: {
                        switch (activity.direction) {
                        case 1: {
                             activity.btnBlock.setVisibility(View.VISIBLE);
                            break;
                        }
                        }
                        break;
                    }
                    }

                    // Coming from the viewer's own chat overrides the above and hides chat,
                    // add-friend, block and the title-bar image.
                    if (activity.isFromChatMy == true) {
                    	activity.btnChat.setVisibility(View.GONE);
                    	activity.btnAddFriend.setVisibility(View.GONE);
                    	activity.btnBlock.setVisibility(View.GONE);
                        activity.titleBar.getRightImageView().setVisibility(View.GONE);
                    }
                }

                // The bind flags are checked after the follow state, so they show chat, and for a
                // bound student the report button, even when the user is not followed.
                if (activity.isFromBind) {
                	activity.btnChat.setVisibility(View.VISIBLE);
                }

                if(activity.isFromBindStudent) {
                	activity.btnReport.setVisibility(View.VISIBLE);
                	activity.btnChat.setVisibility(View.VISIBLE);
                }

                // This repeats the profile drawing from code -331, but guards against a user that
                // has not been loaded yet. With a null user the else branch builds the header but
                // skips the display call.
                if (activity.user != null && TextUtils.isEmpty(activity.user.getPersonalInfo().getAvatar())) {
                    switch (activity.user.getPersonalInfo().getSex()) {
                    case 2:
                    	activity.mBitmapUtils.display(activity.imgAvatar, "drawable://"+R.drawable.girldefaultavatar);
                        break;
                    default:
                    	activity.mBitmapUtils.display(activity.imgAvatar, "drawable://"+R.drawable.boydefaultavatar);
                    }
                } else {
                    try {
                        String identity = activity.baseApp.user.getUserInfo().getSsid();
                        String ssid = "ssid:" + identity;
                        String authorization = "Basic " + Base64Util.encode(ssid.getBytes());
                        if (activity.user != null) {
                        	activity.mBitmapUtils.display(activity.imgAvatar, "https://img.host.example:8999/"
                                    + activity.user.getPersonalInfo().getAvatar(), authorization);
                        }
                    } catch (Exception e) {

                    }
                }

                // Names, background and identity sections are redrawn only when both the user and
                // its personal info are present.
                if(activity.user != null && activity.user.getPersonalInfo() != null) {
                	activity.textNickname.setText(activity.user.getPersonalInfo().getName() == null ? "" : activity.user
                            .getPersonalInfo().getName());
                	activity.textSchool.setText(activity.user.getPersonalInfo().getNickname() == null ? ""
                            : activity.user.getPersonalInfo().getNickname());
                    if (activity.user.getPersonalInfo().getSex() == 2) {

                        try {
                            Bitmap bitmap = BaseApp.readBitmap(activity.mContext, R.drawable.personal_info_bg_22);
                            activity.imgBackground.setImageBitmap(bitmap);
                        } catch (Exception e) {
                        	activity.imgBackground.setImageResource(R.drawable.personal_info_bg_22);
                        }
                    } else {
                        try {
                            Bitmap bitmap = BaseApp.readBitmap(activity.mContext, R.drawable.personal_info_bg_21);
                            activity.imgBackground.setImageBitmap(bitmap);
                        } catch (Exception e) {
                        	activity.imgBackground.setImageResource(R.drawable.personal_info_bg_21);
                        }
                    }
                    if (activity.user.getPersonalInfo().getIdentitys() != null) {
                        Iterator iterator = activity.user.getPersonalInfo().getIdentitys().iterator();
                        while (iterator.hasNext()) {
                            int identity = ((Integer) iterator.next()).intValue();
                            switch (identity) {
                            case 1:
                                activity.findViewById(R.id.student_info_parent).setVisibility(View.VISIBLE);
                                activity.layoutBtn.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                activity.findViewById(R.id.schoolmate_info_parent).setVisibility(View.VISIBLE);
                                activity.user.getSchoolInfo();
                                activity.layoutBtn.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                activity.findViewById(R.id.teacher_info_parent).setVisibility(View.VISIBLE);
                                activity.user.getClassGradeInfo();
                                activity.layoutBtn.setVisibility(View.VISIBLE);
                                break;
                            }

                        }
                    }
                }

                // Fresh details are then requested with the viewer's ssid and the viewed userId.
                // If the lookup throws, the request is skipped without notice.
                try {
                    NewServiceBroadcaster.sendUserDetailsRequest(activity.mContext, activity.baseApp.user.getUserInfo().getSsid(), activity.userId);
                } catch (Exception e) {

                }

                break;
            }
            }
        } else {
            // Failure branch: for every code listed, err 100, 101 and 102 are logged as a request
            // error, a network error and a data error. Codes not listed are ignored.
            switch (message.getCode()) {
            case -331:
                switch (message.getErr()) {
				case 100: {
					Logger.log(PersonalInfomationActivity.class,"请求错误!");
					break;
				}
				case 101: {
					
					Logger.log(PersonalInfomationActivity.class,"网络连接错误!");
					break;
				}
				case 102: {
					
					Logger.log(PersonalInfomationActivity.class,"数据错误!");
					break;
				}
				// Any other error for the profile fetch is only logged, so the screen keeps
				// whatever it showed before.
				default:
					Logger.log(PersonalInfomationActivity.class, "未知错误!");
                break;
                }
                break;
            case 330:
                switch (message.getErr()) {
				case 100: {
					Logger.log(PersonalInfomationActivity.class,"请求错误!");
					break;
				}
				case 101: {
					Logger.log(PersonalInfomationActivity.class,"网络连接错误!");
					break;
				}
				case 102: {
					Logger.log(PersonalInfomationActivity.class,"数据错误!");
					break;
				}
				// For code 330, errors 1 and 2 both show the long MessageBlocked toast, and error
				// 3 shows account_not_found. These are the only failures here the user sees.
				case 1:
				case 2:
					ToastUtils.showLongToast(activity.mContext, activity.getString(R.string.MessageBlocked));
					break;
				case 3:
					ToastUtils.showLongToast(activity.mContext, activity.getString(R.string.account_not_found));
					break;
				default:
                	Logger.log(PersonalInfomationActivity.class,"未知错误!");
                break;
                }
                break;
            case 102:
            	switch(message.getErr()){
            	case 100:
            		Logger.log(PersonalInfomationActivity.class,"请求错误!");
            		break;
            	case 101:
            		Logger.log(PersonalInfomationActivity.class,"网络连接错误!");
            		break;
            	case 102:
            		Logger.log(PersonalInfomationActivity.class,"数据错误!");
            		break;
            	// For code 102, error 1 is logged as "user does not exist" and error 2 as "already
            	// friends"; no toast is shown and the screen stays open.
            	case 1:
            		Logger.log(PersonalInfomationActivity.class,"用户不存在");
            		break;
            	case 2:
            		Logger.log(PersonalInfomationActivity.class,"已经是好友关系");
            		break;
				default:
					Logger.log(PersonalInfomationActivity.class,"未知错误!");
	            	break;
            	}
            	break;
			case 701:
				switch(message.getErr()){
                case 100:
				    Logger.log(PersonalInfomationActivity.class,"请求错误!");
                    break;
                case 101:
                    Logger.log(PersonalInfomationActivity.class,"网络连接错误!");
                    break;
                case 102:
                    Logger.log(PersonalInfomationActivity.class,"数据错误!");
                    break;
                // For code 701, error 1 is logged as "binding relationship does not exist"; the
                // screen stays open.
                case 1:
                    Logger.log(PersonalInfomationActivity.class,"绑定关系不存在");
                    break;
					default:
                    Logger.log(PersonalInfomationActivity.class,"未知错误!");
                    break;
                }
				break;
            // A failed follow-state query only logs, so isFollowing and the buttons keep their
            // previous state.
            case 10111:
                switch(message.getErr()){
                case 100:
                    Logger.log(PersonalInfomationActivity.class,"请求错误!");
                    break;
                case 101:
                    Logger.log(PersonalInfomationActivity.class,"网络连接错误!");
                    break;
                case 102:
                    Logger.log(PersonalInfomationActivity.class,"数据错误!");
                    break;
                default:
                    Logger.log(PersonalInfomationActivity.class,"未知错误!");
                    break;
                }
                break;
            }
        }

    }

}
