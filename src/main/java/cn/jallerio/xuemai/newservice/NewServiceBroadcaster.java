/*
 * Builds and sends broadcasts that carry commands for a component listening on the action
 * "cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION". Every send method follows the same path. It
 * creates an Intent with that action and fills a Bundle with isInteraction set to true, an int
 * under "Code" that picks the command, and the command's own keys. It then copies the Bundle into
 * the Intent, limits delivery to this app's package and broadcasts it. registerReceiver is the
 * matching way to register a receiver that takes only this app's broadcasts. The class keeps no
 * state, so any method may be called at any time in any order. A receiver must dispatch on the
 * exact Code values and read the exact key strings used here, so changing either on one side
 * breaks that command.
 */
package cn.jallerio.xuemai.newservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.DynamicCommentInfo;
import cn.jallerio.xuemai.model.DynamicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 向新服务发送交互广播的工具类，"Code" 为服务要处理的命令
 */

public class NewServiceBroadcaster {
    /**
     * 注册只收本应用广播的接收者（其他应用发来的不收）
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED exists only from API 33, so only there can the flag tell the
        // system to withhold broadcasts sent by other apps. Older releases take the permission
        // route in the else branch instead.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below API 33 the receiver gets only broadcasts whose sender holds a permission named
            // after the package; for a package "com.example.app" that name is
            // "com.example.app.permission.INTERACTION". The null scheduler argument makes
            // onReceive run on the main thread.
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.INTERACTION", null);
        }
    }

    /**
     * 发送交互信号广播
     *
     * @param context 上下文
     */
    public static void sendResourcesRequest(Context context) {
        // Code 264 is the whole command, with no data beyond the two keys every send method sets.
        // The action string is repeated literally in each method, so a receiver's filter must
        // match it character for character.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 264);
        i.putExtras(b);
        // setPackage turns the implicit broadcast into one delivered only to receivers inside this
        // app's package. Without it, any installed app that registers for the action string could
        // receive the extras.
        i.setPackage(context.getPackageName());
        // sendBroadcast is asynchronous: it returns before any receiver runs and gives the caller
        // no result or error about how the command was handled.
        context.sendBroadcast(i);
    }

    /**
     * 发送类型广播
     *
     * @param destType 类型
     */
    public static void sendNewChatMessagesRequest(Context context, int destType) {
        // destType is stored under "type". sendConfirmMessages stores its destination type under
        // "destType", so a receiver must read a different key for each command.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 201);
        b.putInt("type", destType);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送对象引用查询
     *
     * @param objectType 对象类型
     * @param objectId   对象 id
     */
    public static void sendLocalConversationDeletion(Context context, int objectType, int objectId) {
        // Code 123010 carries two ints under keys that match the parameter names, objectType and
        // objectId.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123010);
        b.putInt("objectType", objectType);
        b.putInt("objectId", objectId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送学生绑定信息，studentBinds 为 null 时不放入
     */
    public static void sendLocalNoticeListQuery(Context context, int category, int count, List studentBinds) {
        // Code -602 is the negation of the 602 sent by sendNoticeListRequest, so the receiver
        // tells the two apart only by sign. category goes under "type" and count under "num".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -602);
        b.putInt("type", category);
        b.putInt("num", count);
        // When studentBinds is null the key is left out of the Bundle. Otherwise the list is cast
        // to Serializable, which throws ClassCastException before anything is sent if its runtime
        // class does not implement Serializable (ArrayList does).
        if (studentBinds != null)
            b.putSerializable("studentBinds", (Serializable) studentBinds);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送组刷新广播
     *
     * @param groupId     组 id
     * @param count     num
     * @param isRefresh 是否刷新
     */
    public static void sendLocalGroupChatMessagesQuery(Context context, int groupId, int count, boolean isRefresh) {
        // groupId goes under "gid", count under "num" and isRefresh under its own name.
        // sendLocalPrivateChatMessagesQuery sends the same shape with "uid" in place of "gid", and
        // only Code 123004 versus 123005 separates them.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123004);
        b.putInt("gid", groupId);
        b.putInt("num", count);
        b.putBoolean("isRefresh", isRefresh);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 扫描二维码
     */
    public static void sendBindInfoRequest(Context context, int identity, String scanCode) {
        // Code 710 carries identity as an int and scanCode as a string. Bundle.putString accepts
        // null, so a null scanCode is sent as a null value and not rejected here.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 710);
        b.putInt("identity", identity);
        b.putString("scanCode", scanCode);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }


    /**
     * 注册
     */

    public static void sendRegistration(Context context, int identity, String scanCode, String account,
                                        String password, String name, int sex, String relation,
                                        String phone, String verification_code) {
        // Code 400 bundles ten values. identity and sex are ints and the rest are strings.
        // identity and scanCode use the same keys as sendBindInfoRequest, and verification_code
        // keeps its underscore in the key.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 400);
        b.putInt("identity", identity);
        b.putString("scanCode", scanCode);
        b.putString("account", account);
        b.putString("password", password);
        b.putString("name", name);
        b.putInt("sex", sex);
        b.putString("relation", relation);
        b.putString("phone", phone);
        b.putString("verification_code", verification_code);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }


    /**
     * 会话查询
     */

    public static void sendGroupListRequest(Context context, String ssid) {
        // Code 830 sends the ssid alone. sendLocalGroupListQuery sends the negated code -830 with
        // no ssid at all.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 830);
        b.putString("ssid", ssid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送消息的回执信息
     */
    public static void sendMessageRecall(Context context, String ssid, int messageId) {
        // messageId travels under "msgId", not under the parameter's name. Code 203 also carries
        // the ssid string.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 203);
        b.putString("ssid", ssid);
        b.putInt("msgId", messageId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送鉴权状态
     */
    public static void sendFriendRequestAnswer(Context context, String ssid, int authed, int requesterUid) {
        // authed is sent as an int and not a boolean, and requesterUid goes under the generic
        // "uid" key used by many other commands here.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 104);
        b.putString("ssid", ssid);
        b.putInt("authed", authed);
        b.putInt("uid", requesterUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送消息替换的包
     *
     * @param newMsgId 新消息 id
     * @param oldMsgId 旧消息 id
     */

    public static void sendNoticeListRequest(Context context, String ssid, int msgBelonging, int newMsgId, int oldMsgId) {
        // Code 602 carries msgBelonging under "type", the same key sendLocalNoticeListQuery uses
        // for its category. It also carries both message ids as ints.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 602);
        b.putString("ssid", ssid);
        b.putInt("type", msgBelonging);
        b.putInt("newMsgId", newMsgId);
        b.putInt("oldMsgId", oldMsgId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }


    /**
     * 发送身份变更
     */
    public static void sendDynamicListRequest(Context context, String ssid, int uid, int userType, int beforeId, int afterId) {
        // userType goes under "role", the key sendPasswordResetSmsRequest also uses. The ssid is
        // added last, which makes no difference because a Bundle keeps no insertion order for
        // readers. Its local counterpart, sendLocalUserDynamicListQuery, uses Code -9011 and
        // carries only uid and num.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 901);
        b.putInt("uid", uid);
        b.putInt("role", userType);
        b.putInt("beforeId", beforeId);
        b.putInt("afterId", afterId);
        b.putString("ssid", ssid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送点赞状态
     */

    public static void sendPraiseState(Context context, String ssid, int did, boolean status) {
        // The boolean status goes under "praiseState" and the dynamic id under "did". Code 902
        // sits next to 900, 901, 903 and 904, used by the other dynamic commands.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 902);
        b.putString("ssid", ssid);
        b.putInt("did", did);
        b.putBoolean("praiseState", status);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送聊天对话信息的广播
     */
    public static void sendChatConversion(Context context, String ssid, ChatConversionInfo chatConversionInfo) {
        // putSerializable takes chatConversionInfo without a cast, which compiles only because
        // ChatConversionInfo is Serializable. A null object is accepted and stored as a null
        // value.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 200);
        b.putString("ssid", ssid);
        b.putSerializable("chatConversionInfo", chatConversionInfo);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送动态评论的广播
     *
     * @param context            上下文
     * @param ssid               ssid
     * @param dynamicCommentInfo 动态的评论
     */
    public static void sendDynamicComment(Context context, String ssid, DynamicCommentInfo dynamicCommentInfo) {
        // Code 903 carries the ssid plus a DynamicCommentInfo. Like the chat conversion case, it
        // compiles only because that type is Serializable, and the receiver must read it back with
        // the key "dynamicCommentInfo".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 903);
        b.putString("ssid", ssid);
        b.putSerializable("dynamicCommentInfo", dynamicCommentInfo);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送动态的广播
     *
     * @param context     上下文
     * @param ssid        ssid
     * @param dynamicInfo 动态的信息类
     */
    public static void sendDynamicInfo(Context context, String ssid, DynamicInfo dynamicInfo) {
        // Code 900 uses the same ssid-plus-object shape with DynamicInfo under "dynamicInfo". Only
        // the Code and the object key tell it apart from sendDynamicComment.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 900);
        b.putString("ssid", ssid);
        b.putSerializable("dynamicInfo", dynamicInfo);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 登录的广播
     *
     * @param context  上下文
     * @param account  用户的账号
     * @param password 用户的密码
     */
    public static void sendLogin(Context context, String account, String password) {
        // Code 300 carries account and password under those exact keys. sendLocalLogin sends the
        // same two keys with the negated code -300.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 300);
        b.putString("account", account);
        b.putString("password", password);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送账号、电话和角色
     *
     * @param context     上下文
     * @param account     账号
     * @param phoneNumber 电话号
     * @param identity        角色
     */
    public static void sendPasswordResetSmsRequest(Context context, String account, String phoneNumber, int identity) {
        // phoneNumber is stored under "phone_number" and identity under "role".
        // sendRegistrationSmsRequest and sendPasswordReset use "phone", and
        // sendRegistrationSmsRequest uses "identity", so each command has its own key set.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 403);
        b.putString("account", account);
        b.putString("phone_number", phoneNumber);
        b.putInt("role", identity);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 修改用户的信息
     *
     * @param context     上下文
     * @param realname    真实姓名
     * @param nickname    昵称
     * @param userType    用户类型
     * @param cellphone   手机号码
     * @param avatar      头像
     * @param sex         用户的性别
     * @param ssid        ssid
     * @param avatarChanged 是否更改了头像
     */
    public static void sendProfileUpdate(Context context, String realname, String nickname, int userType,
                                         String cellphone, String avatar, int sex,
                                         String ssid, boolean avatarChanged) {
        // Code 322 stores avatar under "avater" and avatarChanged under "changeAcater". The
        // receiver reads these exact spellings, so renaming a key on only one side makes the
        // receiver find nothing there.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 322);
        b.putString("realname", realname);
        b.putString("nickname", nickname);
        b.putString("cellphone", cellphone);
        b.putInt("userType", userType);
        b.putString("avater", avatar);
        b.putInt("sex", sex);
        b.putString("ssid", ssid);
        b.putBoolean("changeAcater", avatarChanged);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 修改用户的密码
     *
     * @param context     上下文
     * @param ssid        ssid
     * @param oldPassword 老密码
     * @param newPassword 新密码
     */
    public static void sendPasswordChange(Context context, String ssid, String oldPassword, String newPassword) {
        // Code 307 uses snake_case keys old_password and new_password. sendPasswordReset reuses
        // "new_password".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 307);
        b.putString("ssid", ssid);
        b.putString("old_password", oldPassword);
        b.putString("new_password", newPassword);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 对密码进行重新设置的广播
     *
     * @param context           上下文
     * @param account           用户的账号
     * @param phone             用户的手机号
     * @param verification_code 接收到的验证码
     * @param newPassword       输入的新密码
     */
    public static void sendPasswordReset(Context context, String account, String phone,
                                         String verification_code, String newPassword) {
        // Code 401 puts the phone under "phone", while the SMS request for the same flow,
        // sendPasswordResetSmsRequest, puts it under "phone_number".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 401);
        b.putString("account", account);
        b.putString("phone", phone);
        b.putString("verification_code", verification_code);
        b.putString("new_password", newPassword);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送手机设备信息
     *
     * @param context         上下文
     * @param ssid            ssid
     * @param versionName     版本名字
     * @param systemDeviceId  设备 id
     * @param release         系统版本信息
     * @param model           手机的型号
     * @param systemDeviceSDK 系统的 SDK
     */
    public static void sendDeviceInfo(Context context, String ssid, String versionName, String systemDeviceId, String release, String model, String systemDeviceSDK) {
        // All six values are strings. systemDeviceSDK is stored under the shorter key "systemSDK",
        // and the other keys match their parameter names.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 998);
        b.putString("ssid", ssid);
        b.putString("versionName", versionName);
        b.putString("systemDeviceId", systemDeviceId);
        b.putString("release", release);
        b.putString("model", model);
        b.putString("systemSDK", systemDeviceSDK);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送消息确认的广播
     *
     * @param context         上下文
     * @param confirmMessages 确认消息的数组
     * @param destType        目标类型
     */
    public static void sendConfirmMessages(Context context, ArrayList confirmMessages, int destType) {
        // ArrayList is already Serializable, so no cast is needed here; a null list is stored as a
        // null value. The destination type goes under "destType", unlike the "type" key in
        // sendNewChatMessagesRequest.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 202);
        b.putSerializable("confirmMessages", confirmMessages);
        b.putInt("destType", destType);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送动态 id 列表
     *
     * @param context 上下文
     * @param dynamicIds    动态 id 的数组
     * @param ssid    ssid
     */
    public static void sendDynamicPraiseListRequest(Context context, List dynamicIds, String ssid) {
        // The id list is cast to Serializable and stored under "dids". A list whose class is not
        // Serializable throws ClassCastException at this cast. sendDynamicCommentListRequest
        // builds the identical Bundle except for Code 905 instead of 904.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 904);
        b.putString("ssid", ssid);
        b.putSerializable("dids", (Serializable) dynamicIds);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * Sends Code -830, the negation of sendGroupListRequest's 830, with only the two common keys
     * and no ssid.
     */
    public static void sendLocalGroupListQuery(Context context) {
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -830);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送取消 uid 的广播
     *
     * @param context 上下文
     * @param uid     uid
     */
    public static void sendLocalPersonalInfoQuery(Context context, int uid) {
        // Writes an error-level log line with tag "TAG" each time it is called. The line has no
        // effect on the broadcast that follows.
        Log.e("TAG", "真的被调了");
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -320);
        b.putInt("uid", uid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 uid 和数量
     *
     * @param context 上下文
     * @param userId     uid
     * @param count     num
     */
    public static void sendLocalUserDynamicListQuery(Context context, int userId, int count) {
        // Code -9011 carries userId under "uid" and count under "num". It is not the negation of
        // any code used here; the closest is sendDynamicListRequest's 901.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -9011);
        b.putInt("uid", userId);
        b.putInt("num", count);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送消息刷新的广播
     *
     * @param context 上下文
     * @param peerUid     uid
     * @param count     num
     * @param isRefresh 是否刷新
     */
    public static void sendLocalPrivateChatMessagesQuery(Context context, int peerUid, int count, boolean isRefresh) {
        // peerUid is stored under "uid" and isRefresh as a boolean. It mirrors
        // sendLocalGroupChatMessagesQuery, which uses "gid" with Code 123004.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123005);
        b.putInt("uid", peerUid);
        b.putInt("num", count);
        b.putBoolean("isRefresh", isRefresh);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 uid 和 ssid
     *
     * @param context 上下文
     * @param parentUid     uid
     * @param ssid    ssid
     */
    public static void sendBoundStudentListRequest(Context context, int parentUid, String ssid) {
        // Code 500 sends ssid and the parent's uid. The local form,
        // sendLocalBoundStudentListQuery, sends -500 with only "uid".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 500);
        b.putString("ssid", ssid);
        b.putInt("uid", parentUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 通知
     *
     * @param context 上下文
     * @param ssid    ssid
     */
    public static void sendAppListRequest(Context context, String ssid) {
        // Code 265 carries the ssid alone. sendLocalAppListQuery sends -265 with no data, and the
        // banner commands use the neighbouring 266 and -266.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 265);
        b.putString("ssid", ssid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 uid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param uid     uid
     */
    public static void sendUserInfoRequest(Context context, String ssid, int uid) {
        // Code 320 sends ssid and uid. sendLocalPersonalInfoQuery sends -320 with only "uid".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 320);
        b.putString("ssid", ssid);
        b.putInt("uid", uid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送账号和 ssid
     *
     * @param context 上下文
     * @param phone 账号
     * @param ssid    ssid
     */
    public static void sendPhoneChangeSmsRequest(Context context, String phone, String ssid) {
        // The phone number is stored under "account", the same key that sendPhoneChange uses for
        // the new phone with Code 405.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 404);
        b.putString("account", phone);
        b.putString("ssid", ssid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送扫描二维码的值和关系
     *
     * @param context  上下文
     * @param scanCode 扫描二维码的值
     * @param relation 关系
     * @param ssid     ssid
     */
    public static void sendStudentBinding(Context context, String scanCode, String relation, String ssid) {
        // Code 700 carries ssid, scanCode and relation as strings. The matching unbinding command,
        // sendStudentUnbinding, uses Code 701 and a uid instead.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 700);
        b.putString("ssid", ssid);
        b.putString("scanCode", scanCode);
        b.putString("relation", relation);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送动态 id 列表
     *
     * @param context 上下文
     * @param dynamicIds    动态 id 的数组
     * @param ssid    ssid
     */
    public static void sendDynamicCommentListRequest(Context context, List dynamicIds, String ssid) {
        // Same Bundle as sendDynamicPraiseListRequest, the id list under "dids" plus ssid, told
        // apart only by Code 905. The same Serializable cast rule applies.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 905);
        b.putString("ssid", ssid);
        b.putSerializable("dids", (Serializable) dynamicIds);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * Code 123009 is sent with no payload beyond the two common keys.
     */
    public static void sendLocalPendingFriendRequestCountQuery(Context context) {
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123009);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 uid
     *
     * @param context 上下文
     * @param uid     uid
     */
    public static void sendLocalPersonalInfoWithIdentityQuery(Context context, int uid) {
        // Code -330 sends only "uid". sendLocalUserDetailsQuery uses -331 with the same key, so
        // these two commands differ by one in Code and not at all in payload.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -330);
        b.putInt("uid", uid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid
     *
     * @param context 上下文
     * @param ssid    ssid
     */
    public static void sendFriendRequestListRequest(Context context, String ssid) {
        // Code 105 sends the ssid alone. sendLocalFriendRequestListQuery sends -105 with no ssid.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 105);
        b.putString("ssid", ssid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 uid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param uid     uid
     */
    public static void sendUserDetailsRequest(Context context, String ssid, int uid) {
        // Code 330 sends ssid and uid. Its negation -330 belongs to
        // sendLocalPersonalInfoWithIdentityQuery.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 330);
        b.putString("ssid", ssid);
        b.putInt("uid", uid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和账号
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param account 账号
     */
    public static void sendUserSearch(Context context, String ssid, String account) {
        // Code 100 carries the ssid and the account string to look up, under "account".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 100);
        b.putString("ssid", ssid);
        b.putString("account", account);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送意见反馈的内容
     *
     * @param context             上下文
     * @param feedback_suggestion 内容
     * @param ssid                ssid
     * @param feedbackHash               放入 "hash"
     */
    public static void sendFeedback(Context context, String feedback_suggestion, String ssid, String feedbackHash) {
        // feedbackHash is stored under "hash", the same key sendLocalPendingChatMessageDeletion
        // uses for its message hash. The text goes under "feedback_suggestion".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 999);
        b.putString("ssid", ssid);
        b.putString("hash", feedbackHash);
        b.putString("feedback_suggestion", feedback_suggestion);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * @param context 上下文
     */
    public static void sendLocalAppListQuery(Context context) {
        // Code -265, the negation of sendAppListRequest's 265, with no further data.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -265);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 uid
     *
     * @param context 上下文
     * @param uid     uid
     */
    public static void sendLocalUserDetailsQuery(Context context, int uid) {
        // Code -331 carries only "uid", the same payload as sendLocalPersonalInfoWithIdentityQuery
        // with -330.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -331);
        b.putInt("uid", uid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 uid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param uid     uid
     */
    public static void sendFriendRequest(Context context, String ssid, int uid) {
        // Code 102 sends ssid and the target uid, the same key pair that sendFriendDeletion sends
        // with 103.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 102);
        b.putString("ssid", ssid);
        b.putInt("uid", uid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送账号和密码
     *
     * @param context  上下文
     * @param account  account
     * @param password password
     */
    public static void sendLocalLogin(Context context, String account, String password) {
        Log.e("TAG", "先到的工厂");
        // Code -300 carries account and password under the same keys as sendLogin's 300, so a
        // receiver can parse both alike and pick the branch by sign.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -300);
        b.putString("account", account);
        b.putString("password", password);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送账号和扫描码
     *
     * @param context  上下文
     * @param phone  账号
     * @param smsCode 扫描码
     * @param ssid     ssid
     */
    public static void sendPhoneChange(Context context, String phone, String smsCode, String ssid) {
        // smsCode is stored under "scanCode", the key sendBindInfoRequest and sendStudentBinding
        // use for scanned codes, and phone under "account".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 405);
        b.putString("account", phone);
        b.putString("scanCode", smsCode);
        b.putString("ssid", ssid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * @param context 上下文
     */
    public static void sendLocalFriendListQuery(Context context) {
        // Code -101 carries nothing extra. sendFriendListRequest sends 101 with ssid and uid.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -101);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 uid
     *
     * @param context 上下文
     * @param uid     uid
     */
    public static void sendLocalFriendshipQuery(Context context, int uid) {
        // This local query uses the positive Code 10111, not a negative or 123xxx value like most
        // other local methods here, and carries only "uid".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 10111);
        b.putInt("uid", uid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 uid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param friendUid     uid
     */
    public static void sendFriendDeletion(Context context, String ssid, int friendUid) {
        // Code 103 carries ssid and friendUid under "uid".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 103);
        b.putString("ssid", ssid);
        b.putInt("uid", friendUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * @param context 上下文
     */
    public static void sendLocalFriendRequestListQuery(Context context) {
        // Code -105, the negation of sendFriendRequestListRequest's 105, with no payload.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -105);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送状态
     *
     * @param context 上下文
     * @param newState   状态
     */
    public static void sendLocalPendingDynamicsStateUpdate(Context context, int newState) {
        // newState goes under "state". sendLocalPendingChatMessagesStateUpdate sends the same key
        // with Code 123008, so only 123002 versus 123008 decides which pending list is meant.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123002);
        b.putInt("state", newState);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 uid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param studentUid     uid
     */
    public static void sendStudentUnbinding(Context context, String ssid, int studentUid) {
        // Code 701 carries ssid and studentUid under "uid", next to the binding command's 700.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 701);
        b.putString("ssid", ssid);
        b.putInt("uid", studentUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送状态
     *
     * @param context 上下文
     * @param newState   状态
     */
    public static void sendLocalPendingChatMessagesStateUpdate(Context context, int newState) {
        // Code 123008 with an int "state", the twin of sendLocalPendingDynamicsStateUpdate's
        // 123002.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123008);
        b.putInt("state", newState);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送电话和身份
     *
     * @param context  上下文
     * @param phone    电话号
     * @param identity 身份
     */
    public static void sendRegistrationSmsRequest(Context context, String phone, int identity) {
        // Code 402 uses "phone" and "identity", the same keys as in sendRegistration.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 402);
        b.putString("phone", phone);
        b.putInt("identity", identity);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 uid
     *
     * @param context 上下文
     * @param studentUid     uid
     */
    public static void sendLocalGuardianListQuery(Context context, int studentUid) {
        // Code -501 with only "uid". sendGuardianListRequest sends 501 and adds the ssid.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -501);
        b.putInt("uid", studentUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 uid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param uid     uid
     */
    public static void sendFriendListRequest(Context context, String ssid, int uid) {
        // Code 101 carries ssid and uid. The negated -101 of sendLocalFriendListQuery carries
        // neither.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 101);
        b.putString("ssid", ssid);
        b.putInt("uid", uid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 pid
     *
     * @param context 上下文
     * @param showType     pid
     */
    public static void sendLocalBannerSettingsQuery(Context context, int showType) {
        // showType is stored under "pid", as in sendLocalBannerListQuery (123011).
        // sendBannerListRequest uses the key "showType", so the key depends on the command.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -266);
        b.putInt("pid", showType);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 uid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param teacherUid     uid
     */
    public static void sendTeacherClassListRequest(Context context, String ssid, int teacherUid) {
        // Code 810 carries ssid and teacherUid under "uid". sendLocalTeacherClassListQuery sends
        // -810 with only "uid".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 810);
        b.putString("ssid", ssid);
        b.putInt("uid", teacherUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 pid
     *
     * @param context 上下文
     * @param showType     pid
     */
    public static void sendLocalBannerListQuery(Context context, int showType) {
        // Code 123011 carries showType under "pid", the same payload as
        // sendLocalBannerSettingsQuery with -266.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123011);
        b.putInt("pid", showType);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 uid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param studentUid     uid
     */
    public static void sendGuardianListRequest(Context context, String ssid, int studentUid) {
        // Code 501 sends ssid and studentUid under "uid".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 501);
        b.putString("ssid", ssid);
        b.putInt("uid", studentUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 cid
     *
     * @param context 上下文
     * @param classId     cid
     */
    public static void sendLocalClassStudentListQuery(Context context, int classId) {
        // classId is stored under "cid". Code -340 is the negation of
        // sendClassStudentListRequest's 340.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -340);
        b.putInt("cid", classId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 uid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param studentUid     uid
     */
    public static void sendStudentTeacherListRequest(Context context, String ssid, int studentUid) {
        // Code 350 sends ssid and studentUid under "uid". The local form uses -350.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 350);
        b.putString("ssid", ssid);
        b.putInt("uid", studentUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 uid
     *
     * @param context 上下文
     * @param parentUid     uid
     */
    public static void sendLocalBoundStudentListQuery(Context context, int parentUid) {
        // Code -500 carries only "uid", the negation of sendBoundStudentListRequest's 500.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -500);
        b.putInt("uid", parentUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 hash 和 start
     *
     * @param context 上下文
     * @param messageHash    hash
     * @param start   start
     */
    public static void sendLocalPendingChatMessageDeletion(Context context, String messageHash, int start) {
        // Code 123006 carries the message hash under "hash" and the int start under "start".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123006);
        b.putString("hash", messageHash);
        b.putInt("start", start);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 gid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param groupId     gid
     */
    public static void sendGroupDetailsRequest(Context context, String ssid, int groupId) {
        // Code 840 sends ssid and groupId under "gid". Its negation -840 is used by
        // sendLocalGroupMemberListQuery, not by sendLocalGroupDetailsQuery, which sends -800.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 840);
        b.putString("ssid", ssid);
        b.putInt("gid", groupId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送是否需要刷新的标志
     *
     * @param context       上下文
     * @param moduleId 是否需要刷新
     */
    public static void sendLocalConversationListQuery(Context context, int moduleId) {
        // moduleId is stored as an int under "isNeedRefresh". The receiver therefore reads an int,
        // not a boolean, from that key.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123007);
        b.putInt("isNeedRefresh", moduleId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 cid
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param classId     cid
     */
    public static void sendClassStudentListRequest(Context context, String ssid, int classId) {
        // Code 340 sends ssid and classId under "cid".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 340);
        b.putString("ssid", ssid);
        b.putInt("cid", classId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 gid
     *
     * @param context 上下文
     * @param groupId     gid
     */
    public static void sendLocalGroupDetailsQuery(Context context, int groupId) {
        // Code -800 carries groupId under "gid". No method here sends a positive 800.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -800);
        b.putInt("gid", groupId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和显示类型
     *
     * @param context  上下文
     * @param ssid     ssid
     * @param showType 显示类型
     */
    public static void sendBannerListRequest(Context context, String ssid, int showType) {
        // Code 266 sends ssid and showType under "showType". The local forms put the same value
        // under "pid".
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 266);
        b.putString("ssid", ssid);
        b.putInt("showType", showType);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 gid
     *
     * @param context 上下文
     * @param groupId     gid
     */
    public static void sendLocalGroupMemberListQuery(Context context, int groupId) {
        // Code -840 carries only "gid", the negation of sendGroupDetailsRequest's 840.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -840);
        b.putInt("gid", groupId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 ssid 和 did
     *
     * @param context 上下文
     * @param ssid    ssid
     * @param dynamicId     did
     */
    public static void sendDynamicDeletion(Context context, String ssid, int dynamicId) {
        // Code 906 sends ssid and dynamicId under "did", the key sendPraiseState also uses.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 906);
        b.putString("ssid", ssid);
        b.putInt("did", dynamicId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 uid
     *
     * @param context 上下文
     * @param teacherUid     uid
     */
    public static void sendLocalTeacherClassListQuery(Context context, int teacherUid) {
        // Code -810 with only "uid", the negation of sendTeacherClassListRequest's 810.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -810);
        b.putInt("uid", teacherUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送 uid
     *
     * @param context 上下文
     * @param studentUid     uid
     */
    public static void sendLocalStudentTeacherListQuery(Context context, int studentUid) {
        // Code -350 with only "uid", the negation of sendStudentTeacherListRequest's 350.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", -350);
        b.putInt("uid", studentUid);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * 发送临时 did 和 did
     *
     * @param context    上下文
     * @param dynamicHash    临时 did
     * @param dynamicId did
     */
    public static void sendLocalDynamicQuery(Context context, String dynamicHash, int dynamicId) {
        // dynamicHash is stored under "didTemp" and dynamicId under "did". Both are sent, so the
        // receiver gets the string and the int id together under Code 123003.
        Intent i = new Intent("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        Bundle b = new Bundle();
        b.putBoolean("isInteraction", true);
        b.putInt("Code", 123003);
        b.putString("didTemp", dynamicHash);
        b.putInt("did", dynamicId);
        i.putExtras(b);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }


}
