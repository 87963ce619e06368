/*
 * Routes the results of network requests, which arrive as Android messages, into the dynamic feed
 * fragment. Each message carries a ProtocolMessage in its data bundle under the key
 * "ProtocolMessage". The message's code picks a branch, and an err value of -1 means success while
 * any other value means failure. Success branches mostly update the fragment's dynamics list,
 * counters or views, or start a further fragment request, often requestCount at the current
 * loadOffset. Failures show a toast, write a log line or schedule a load-more. The handler reads
 * and writes the fragment's package-visible fields directly and touches its views, so messages are
 * expected to be handled on the main thread.
 */
package cn.jallerio.xuemai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.PersonalInfomationActivity;
import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Package-private, so only classes in the fragment package can create it. Queued messages
 * reference this handler, and through it the fragment, until they are handled.
 */
class MessageHandler extends Handler {

    private final DynamicFragment fragment;

    MessageHandler(DynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // getActivity() returns null once the fragment is detached, so returning here avoids using
        // its context, resources or views after that.
        if (fragment.getActivity() == null) {
            return; // an answer that comes after the tab is gone
        }
        Bundle bundle = msg.getData();

        if (bundle == null || bundle.getSerializable("ProtocolMessage") == null)
            return;

        ProtocolMessage protocolMs = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");

        // The task is cancelled by its hash before any branch runs. This clears the TaskManager
        // entry for every answer that carries a ProtocolMessage, whether it succeeded or failed,
        // and also for codes the switch ignores.
        TaskManager.getInstance().cancelTask(protocolMs.getHash());
        switch (protocolMs.getCode()) {

            case -320:
                if (protocolMs.getErr() != -1) {
                    // Every failure for this code shows the same generic network toast; the inner
                    // switch only chooses the log line.
                    ToastUtils.showToast(fragment.context, fragment.getResources().getString(R.string.network_error));

                    switch (protocolMs.getErr()) {
                        case 100:
                            // connection error
                            Logger.log(PersonalInfomationActivity.class, "请求错误!");
                            break;

                        case 101:
                            // IO error
                            Logger.log(PersonalInfomationActivity.class, "网络连接错误!");
                            break;

                        case 102:
                            // data processing error
                            Logger.log(PersonalInfomationActivity.class, "数据错误!");
                            break;

                        default:
                            // unknown error
                            Logger.log(PersonalInfomationActivity.class, "未知错误!");
                            break;
                    }
                } else {
                    // Any exception here, such as a failed cast of the data or a missing user
                    // info, is swallowed and leaves the avatar as it was.
                    try {
                        PersonalInfo info = (PersonalInfo) protocolMs.getData();

                        if (info != null && !TextUtils.isEmpty(info.getTopIcon())) {
                            // The header is HTTP Basic with the user name ssid and the session's
                            // ssid as the password, joined as ssid:S and Base64-encoded for an
                            // ssid value S.
                            String authorization = "Basic " + Base64Util.encode(("ssid:" + fragment.app.user.getUserInfo().getSsid()).getBytes());
                            fragment.imageLoader.display(fragment.avatarView, "https://files.example:8999/" + info.getTopIcon(), authorization);
                        }
                    } catch (Exception e) {
                    }
                }
                break;

            case 330:
                if (protocolMs.getErr() != -1) {
                    // Err 1 and 2 both show the authorization-failed toast, and 3 shows the
                    // refresh-token toast. The network errors 100 to 102 only write a log line and
                    // show no toast.
                    switch (protocolMs.getErr()) {
                        case 1:
                            ToastUtils.showLongToast(fragment.context, fragment
                                    .getString(R.string.authorization_failed));
                            break;

                        case 2:
                            ToastUtils.showLongToast(fragment.context, fragment.
                                    getString(R.string.authorization_failed));
                            break;

                        case 3:
                            ToastUtils.showLongToast(fragment.context, fragment.
                                    getString(R.string.refresh_token));
                            break;

                        case 100:
                            // connection error
                            Logger.log(PersonalInfomationActivity.class, "请求错误!");
                            break;

                        case 101:
                            // IO error
                            Logger.log(PersonalInfomationActivity.class, "网络连接错误!");
                            break;

                        case 102:
                            // data processing error
                            Logger.log(PersonalInfomationActivity.class, "数据错误!");
                            break;

                        default:
                            // unknown error
                            Logger.log(PersonalInfomationActivity.class, "未知错误!");
                            break;
                    }
                } else {
                    try {
                        // On success the notice count is requested for the logged-in user id, and
                        // any failure reading the user info is swallowed.
                        fragment.requestNoticeCount(fragment.app.user.getUserInfo().getUid());
                    } catch (Exception e) {
                    }
                }
                break;

            case -901:
            {
                if (protocolMs.getErr() == -1) {

                    // Success clears the list and fills it with the returned data, so this branch
                    // is a full reload rather than an append.
                    fragment.dynamics.clear();
                    fragment.dynamics.addAll((ArrayList<Dynamic>) protocolMs.getData());

                    if (fragment.dynamics.size() > 0) {
                        fragment.emptyHintText.setVisibility(View.GONE);
                    } else {
                        fragment.emptyHintText.setVisibility(View.VISIBLE);
                    }

                    // loadOffset becomes the number of items now held, for example 12 items give
                    // offset 12. Later branches pass this offset, or add to it, when they call
                    // requestCount.
                    fragment.loadOffset = fragment.dynamics.size();

                    // id of the first dynamic of type 1
                    for (int i = 0; i < fragment.dynamics.size(); i++) {
                        Dynamic dynamic = fragment.dynamics.get(i);

                        // The forward scan stops at the first item whose state is 1, and pageIndex
                        // takes that item's did. If no item has state 1, pageIndex keeps its
                        // previous value.
                        if (dynamic.getDynamicInfo().getState() == 1) {
                            fragment.pageIndex = dynamic.getDynamicInfo().getDid();
                            break;
                        }
                    }

                    // id of the last dynamic of type 1
                    for (int i = fragment.dynamics.size() - 1; i >= 0; i--) {
                        Dynamic dynamic = fragment.dynamics.get(i);

                        // The backward scan gives pageCount the did of the last item with state 1.
                        // For example, if the items with state 1 have dids 40, 35 and 30 in list
                        // order, pageIndex is 40 and pageCount is 30.
                        if (dynamic.getDynamicInfo().getState() == 1) {
                            fragment.pageCount = dynamic.getDynamicInfo().getDid();
                            break;
                        }
                    }

                    // The refresh is scheduled only after the offset and both ids have been set.
                    fragment.scheduleRefresh();
                } else {
                    // A failed full load falls back to a load-more and shows no error.
                    fragment.scheduleLoadMore();
                }
            }
            break;

            case 606:
                if (protocolMs.getErr() == -1) {
                    // A success for this code starts a recount only while AppConfig.lastCategory
                    // is 3; any other category ignores it.
                    if (AppConfig.lastCategory == 3) {
                        fragment.requestCount(fragment.loadOffset);
                    }
                }
                break;

            case 900:
                if (protocolMs.getErr() == -1) {
                    // The request asks for one more than the current offset, so offset 12 gives
                    // requestCount(13).
                    fragment.requestCount(fragment.loadOffset + 1);
                } else {
                    fragment.scheduleAdapterUpdate(protocolMs.getHash(), 2);
                }
                break;

            case 901:
                if (protocolMs.getErr() != -1) {
                    fragment.scheduleLoadMore();
                } else {
                    // A success requests ten beyond the offset, so offset 12 gives 22. It then
                    // hides the unread badge and passes the same returned list both to
                    // scheduleUpdateLocal and to inquirePraiseName.
                    fragment.requestCount(fragment.loadOffset + 10);
                    fragment.hideUnreadBadge();
                    List list0 = (List) protocolMs.getData();
                    fragment.scheduleUpdateLocal(list0);
                    fragment.inquirePraiseName(list0);
                }
                break;

            case 902:
                // canLoad is static and is set before err is checked, so loading is enabled again
                // after a success and after every failure.
                DynamicFragment.canLoad = true;
                if (protocolMs.getErr() != -1) {
                    switch (protocolMs.getErr()) {
                        case 2:
                            ToastUtils.showToast(fragment.context, R.string.data_error);
                            break;
                        case 5:
                            // Err 5 removes an item through removeDynamicItem instead of showing a
                            // toast, and err 2 and 102 share the data-error toast.
                            fragment.removeDynamicItem();
                            break;
                        case 100:
                            ToastUtils.showToast(fragment.context, R.string.connection_error);
                            break;
                        case 101:
                            ToastUtils.showToast(fragment.context, R.string.io_error);
                            break;
                        case 102:
                            ToastUtils.showToast(fragment.context, R.string.data_error);
                            break;
                        default:
                            ToastUtils.showToast(fragment.context, R.string.unknown_error);
                            break;
                    }

                } else {
                    fragment.requestCount(fragment.loadOffset);
                }
                break;

            case 904:
                // This code and the next behave the same way: a failure schedules a load-more, and
                // a success requests again at the unchanged offset.
                if (protocolMs.getErr() != -1) {
                    fragment.scheduleLoadMore();
                } else {
                    fragment.requestCount(fragment.loadOffset);
                }
                break;

            case 905:
                if (protocolMs.getErr() != -1) {
                    fragment.scheduleLoadMore();
                } else {
                    Logger.log(DynamicFragment.class, "在线获取动态赞 成功");
                    fragment.requestCount(fragment.loadOffset);
                }
                break;

            case 906:
            {
                if (protocolMs.getErr() == -1) {
                    // The local rows are removed in this order, comments first, then praises, then
                    // the dynamic itself, all keyed by the static dynamicId.
                    fragment.app.database.deleteDynamicCommentsByDid(DynamicFragment.dynamicId);
                    fragment.app.database.deleteDynamicPraiseInfosByDid(DynamicFragment.dynamicId);
                    fragment.app.database.deleteDynamicInfoByDid(DynamicFragment.dynamicId);

                    // Walking backward means a removal only shifts items that were already
                    // visited, so every entry with that did is reached.
                    for (int i = fragment.dynamics.size() - 1; i >= 0; i--) {
                        Dynamic item = fragment.dynamics.get(i);

                        if (item.getDynamicInfo().getDid() == DynamicFragment.dynamicId && fragment.dynamics.contains(item)) {
                            fragment.dynamics.remove(item);
                        }
                    }

                    ToastUtils.showToast(fragment.context, "删除动态成功");

                    // read the feed again, as the other answers do: a read begun before the delete would bring it back
                    fragment.requestCount(fragment.loadOffset);
                    // pendingRunnable is also posted on this same handler, to run one second
                    // later.
                    fragment.messageHandler.postDelayed(fragment.pendingRunnable, 1000L);
                } else {
                    ToastUtils.showToast(fragment.context, "删除动态失败");
                }
            }
            break;

            case 1000:
                if (protocolMs.getErr() != -1) {
                    // progressDialog may never have been created, so it is dismissed only when it
                    // exists and is showing. This check is repeated on the success path.
                    boolean bln = fragment.progressDialog == null ? false : true;
                    if (bln && fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }
                    // Only err 3 and 7 show a custom toast; any other failure just closes the
                    // dialog.
                    switch (protocolMs.getErr()) {
                        case 3: // internal server error
                            CustomToast.showCustomToast(fragment.context, "服务异常");
                            break;

                        case 7: // parameter error
                            CustomToast.showCustomToast(fragment.context, "参数错误");
                            break;

                        default:
                            break;
                    }
                } else {
                    boolean bln = fragment.progressDialog == null ? false : true;

                    if (bln && fragment.progressDialog.isShowing()) {
                        fragment.progressDialog.dismiss();
                    }

                    ToastUtils.showToast(fragment.context,
                            R.string.update_success);

                    try {
                        // After the update toast, praise data is requested for the current user,
                        // and any error reading the user info is swallowed.
                        fragment.requestPraise(fragment.app.user.getUserInfo().getUid());
                    } catch (Exception e) {
                    }
                }
                break;

            // Both codes share one branch: a success requests again at the current offset, and a
            // failure is ignored.
            case 123001:
            case 123002:
                if (protocolMs.getErr() == -1) {
                    fragment.requestCount(fragment.loadOffset);
                }
                break;

            // Codes not listed do nothing beyond the task cancellation done before the switch.
            default:
                break;
        }
    }
}
