package cn.jallerio.xuemai.newservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.DynamicCommentInfo;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.util.TimeoutWaiter;

import java.util.ArrayList;
import java.util.List;

class NewServiceReceiver extends BroadcastReceiver {
    final NewService service;

    NewServiceReceiver(NewService newService) {
        service = newService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ChatConversionInfo chatConversionInfo = null;
        DynamicInfo dynamicInfo = null;
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION")) {
            Bundle bundle = intent.getExtras();
            boolean isInteraction = bundle.getBoolean("isInteraction", false);
            int code = bundle.getInt("Code", -1);
            if (isInteraction) {
                switch (code) {
                    case -9011:
                        int studentId_crr = bundle.getInt("uid", -1);
                        int pageIndex_crr = bundle.getInt("num", -1);
                        RequestDispatcher.loadUserDynamics(service.handler, -9011, studentId_crr, pageIndex_crr);
                        break;
                    case -840:
                        int groupDetailGid = bundle.getInt("gid", -1);
                        RequestDispatcher.loadGroupMembers(service.handler, -840, groupDetailGid);
                        break;
                    case -830:
                        RequestDispatcher.loadGroups(service.handler, -830);
                        break;
                    case -810:
                        int userDetailUid = bundle.getInt("uid", -1);
                        RequestDispatcher.loadTeacherClasses(service.handler, -810, userDetailUid);
                        break;
                    case -800:
                        int walletGid = bundle.getInt("gid", -1);
                        RequestDispatcher.loadGroup(service.handler, -800, walletGid);
                        break;
                    case -602:
                        int bindType = bundle.getInt("type", -1);
                        int pageIndex_scbwm = bundle.getInt("num", -1);
                        List cardCode_scbwm = (List) bundle.getSerializable("studentBinds");
                        if (cardCode_scbwm != null && cardCode_scbwm.size() > 0) {
                            RequestDispatcher.loadNoticesForStudents(service.handler, -602, bindType, pageIndex_scbwm, cardCode_scbwm);
                        } else {
                            RequestDispatcher.loadNotices(service.handler, -602, bindType, pageIndex_scbwm);
                        }
                        break;
                    case -501:
                        int commitCommentId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadStudentParents(service.handler, -501, commitCommentId);
                        break;
                    case -500:
                        int commentId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadBoundStudents(service.handler, -500, commentId);
                        break;
                    case -350:
                        int enterLiveId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadStudentTeachers(service.handler, -350, enterLiveId);
                        break;
                    case -340:
                        int getGoodsDetailId = bundle.getInt("cid", -1);
                        RequestDispatcher.loadClassStudents(service.handler, -340, getGoodsDetailId);
                        break;
                    case -331:
                        int tollgateId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadUserDetail(service.handler, -331, tollgateId);
                        break;
                    case -330:
                        int groupId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadPersonalInfoWithIdentity(service.handler, -330, groupId);
                        break;
                    case -320:
                        int circleId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadPersonalInfo(service.handler, -320, circleId);
                        break;
                    case -300:
                        String account = bundle.getString("account");
                        String password = bundle.getString("password");
                        RequestDispatcher.loginLocally(service.handler, -300, account == null ? "" : account, password == null ? ""
                                : password);
                        break;
                    case -266:
                        int postId = bundle.getInt("pid", -1);
                        RequestDispatcher.loadBanner(service.handler, -266, postId);
                        break;
                    case -265:
                        RequestDispatcher.loadAppList(service.handler, -265);
                        break;
                    case -105:
                        RequestDispatcher.loadFriendRequests(service.handler, -105);
                        break;
                    case -101:
                        RequestDispatcher.loadFriendList(service.handler, -101);
                        break;

                    case 100:
                        String uid = bundle.getString("ssid");
                        String Token = bundle.getString("account");
                        HttpRequestFactory.selectUserInfo(service.handler, 100, uid, Token);
                        break;
                    case 101:
                        String account_contact = bundle.getString("ssid");
                        int uid_contact = bundle.getInt("uid", -1);
                        HttpRequestFactory.getContactList(service.handler, 101, account_contact == null ? "" : account_contact, uid_contact);
                        break;
                    case 102:
                        String account_cc = bundle.getString("ssid");
                        int uid_cc = bundle.getInt("uid", -1);
                        HttpRequestFactory.sendFriendRequest(service.handler, 102, account_cc == null ? "" : account_cc, uid_cc);
                        break;
                    case 103:
                        String account_cgc = bundle.getString("ssid");
                        int uid_cgc = bundle.getInt("uid", -1);
                        HttpRequestFactory.deleteFriendContact(service.handler, 103, account_cgc == null ? "" : account_cgc, uid_cgc);
                        break;
                    case 104:
                        String account_conv_c = bundle.getString("ssid");
                        int offset_conv_c = bundle.getInt("authed", -1);
                        int filter_conv_c = bundle.getInt("uid", -1);
                        HttpRequestFactory.checkFriendRequest(service.handler, 104, account_conv_c == null ? "" : account_conv_c,
                                offset_conv_c, filter_conv_c);
                        break;
                    case 105:
                        String account_lm = bundle.getString("ssid");
                        HttpRequestFactory.getSendAndReceiveFriendRequest(service.handler, 105, account_lm);
                        break;

                    case 200:
                        String message_sid_1 = bundle.getString("ssid");
                        if (bundle.getSerializable("chatConversionInfo") != null) {
                            chatConversionInfo = (ChatConversionInfo) bundle.getSerializable("chatConversionInfo");
                        }
                        if (chatConversionInfo == null) {
                            break;
                        }
                        TimeoutWaiter messageTimeoutWaiter = new TimeoutWaiter();
                        service.timeoutWaiters.put(chatConversionInfo.getHash(), messageTimeoutWaiter);
                        MessageFactory.sendChatMessage(service.handler, chatConversionInfo.getHash(), messageTimeoutWaiter, 200,
                                message_sid_1, chatConversionInfo);
                        break;
                    case 201:
                        try {
                            int history_type = bundle.getInt("type", -1);
                            String hash = "201-" + BaseApp.getInstance().user.getUserInfo().getSsid() + "-" + history_type;
                            TimeoutWaiter historyTimeoutWaiter = new TimeoutWaiter();
                            service.timeoutWaiters.put(hash, historyTimeoutWaiter);
                            MessageFactory.sendPlainMessage(service.handler, hash, historyTimeoutWaiter, 201, BaseApp.getInstance()
                                    .user.getUserInfo().getSsid(), history_type);
                        } catch (Exception e) {
                        }
                        break;
                    case 202:
                        ArrayList confirmMessages = (ArrayList) bundle.getSerializable("confirmMessages");
                        int confirmType = bundle.getInt("destType", -1);
                        String confirm_msg_hash = "202-" + confirmType;
                        TimeoutWaiter ackTimeoutWaiter = new TimeoutWaiter();
                        service.timeoutWaiters.put(confirm_msg_hash, ackTimeoutWaiter);
                        MessageFactory.sendBatch(service.handler, confirm_msg_hash, ackTimeoutWaiter, 202, confirmMessages,
                                confirmType);
                        break;
                    case 203:
                        String message_sid_2 = bundle.getString("ssid");
                        int messageReadedId = bundle.getInt("msgId", -1);
                        String readed_msg_hash = "203-" + messageReadedId;
                        TimeoutWaiter readedTimeoutWaiter = new TimeoutWaiter();
                        service.timeoutWaiters.put(readed_msg_hash, readedTimeoutWaiter);
                        MessageFactory.sendRecall(service.handler, readed_msg_hash, readedTimeoutWaiter, 203,
                                message_sid_2, messageReadedId);
                        break;

                    case 264:
                        HttpRequestFactory.getResources(service.handler, 264);
                        break;
                    case 265:
                        String ssid_setting = bundle.getString("ssid");
                        HttpRequestFactory.getSudoku(service.handler, 265, TextUtils.isEmpty(ssid_setting) ? "" : ssid_setting);
                        break;
                    case 266:
                        String account_sctb = bundle.getString("ssid");
                        int showType = bundle.getInt("showType");
                        HttpRequestFactory.getAdvertisementPic(service.handler, 266, TextUtils.isEmpty(account_sctb) ? ""
                                : account_sctb, showType);
                        break;

                    case 300:
                        String account_ivss = bundle.getString("account");
                        String password_ivss = bundle.getString("password");
                        HttpRequestFactory.login(service.handler, 300, account_ivss == null ? "" : account_ivss,
                                password_ivss == null ? "" : password_ivss);
                        break;
                    case 306:
                        String ssid_lo = bundle.getString("ssid");
                        HttpRequestFactory.logout(service.handler, 306, ssid_lo == null ? "" : ssid_lo);
                        break;
                    case 307:
                        String ssid = bundle.getString("ssid");
                        String old_password = bundle.getString("old_password");
                        String new_password = bundle.getString("new_password");
                        HttpRequestFactory.updatePasswordOnline(service.handler, 307, ssid == null ? "" : ssid,
                                old_password == null ? "" : old_password, new_password == null ? "" : new_password);
                        break;
                    case 320:
                        String ssid_user_info = bundle.getString("ssid");
                        int uid_user_info = bundle.getInt("uid", -1);
                        HttpRequestFactory.getUserByUid(service.handler, 320, ssid_user_info == null ? "" : ssid_user_info,
                                uid_user_info);
                        break;
                    case 322:
                        String uRealname = bundle.getString("realname");
                        String uNickname = bundle.getString("nickname");
                        String uCellphone = bundle.getString("cellphone");
                        String uAvatar = bundle.getString("avater");
                        String ssidcc = bundle.getString("ssid");
                        int uUserType = bundle.getInt("userType");
                        int uSex = bundle.getInt("sex");
                        boolean isChangeAvater = bundle.getBoolean("changeAcater");
                        HttpRequestFactory.updateUserInfo(service.handler, 322, uRealname, uUserType, uNickname,
                                uCellphone, uAvatar, uSex, TextUtils.isEmpty(ssidcc) ? "" : ssidcc, isChangeAvater);
                        break;
                    case 330:
                        String ssid_groups = bundle.getString("ssid");
                        int uid_groups = bundle.getInt("uid", -1);
                        HttpRequestFactory.getWantUsers(service.handler, 330, ssid_groups == null ? "" : ssid_groups, uid_groups);
                        break;
                    case 340:
                        String uid_hl = bundle.getString("ssid");
                        int conversionId = bundle.getInt("cid", -1);
                        HttpRequestFactory.getStudentsByClass(service.handler, 340, uid_hl, conversionId);
                        break;
                    case 350:
                        String ssid_status = bundle.getString("ssid");
                        int uid_status = bundle.getInt("uid", -1);
                        HttpRequestFactory.getTeachersByStudent(service.handler, 350, ssid_status == null ? "" : ssid_status, uid_status);
                        break;

                    case 400:
                        int identity = bundle.getInt("identity");
                        String scanCode = bundle.getString("scanCode");
                        String a = bundle.getString("account");
                        String p = bundle.getString("password");
                        String n = bundle.getString("name");
                        int sex = bundle.getInt("sex", -1);
                        String relation = bundle.getString("relation");
                        String phone = bundle.getString("phone");
                        String verificationCode = bundle.getString("verification_code");
                        HttpRequestFactory.register(service.handler, 400, identity, scanCode == null ? "" : scanCode,
                                a == null ? "" : a, p == null ? "" : p, n == null ? "" : n,
                                sex, relation == null ? "" : relation, phone == null ? "" : phone,
                                verificationCode == null ? "" : verificationCode);
                        break;
                    case 401:
                        String account_m = bundle.getString("account");
                        String phone_m = bundle.getString("phone");
                        String verification_code_m = bundle.getString("verification_code");
                        String new_password_m = bundle.getString("new_password");
                        HttpRequestFactory.findAccount(service.handler, 401, account_m == null ? "" : account_m,
                                phone_m == null ? "" : phone_m, verification_code_m == null ? "" : verification_code_m,
                                new_password_m == null ? "" : new_password_m);
                        break;
                    case 402:
                        String getCaptchaPhone = bundle.getString("phone");
                        int captchaIdentity = bundle.getInt("identity", -1);
                        HttpRequestFactory.requestSmsCode(service.handler, 402, getCaptchaPhone == null ? "" : getCaptchaPhone,
                                captchaIdentity);
                        break;
                    case 403:
                        String verificationPhone = bundle.getString("account");
                        String getCaptchaCode = bundle.getString("phone_number");
                        int captchaState = bundle.getInt("role", -1);
                        HttpRequestFactory.requestSms(service.handler, 403, verificationPhone == null ? "" : verificationPhone,
                                getCaptchaCode == null ? "" : getCaptchaCode, captchaState);
                        break;
                    case 404:
                        String account_check = bundle.getString("account");
                        String ssid_check = bundle.getString("ssid");
                        HttpRequestFactory.sendUpdatePhoneSms(service.handler, 404, account_check,
                                TextUtils.isEmpty(ssid_check) ? "" : ssid_check);
                        break;
                    case 405:
                        String account_scan = bundle.getString("account");
                        String scanCode_scan = bundle.getString("scanCode");
                        String ssid_scan = bundle.getString("ssid");
                        HttpRequestFactory.updateUserPhone(service.handler, 405, account_scan, scanCode_scan,
                                TextUtils.isEmpty(ssid_scan) ? "" : ssid_scan);
                        break;

                    case 500:
                        int uid_iibq = bundle.getInt("uid", -1);
                        String ssid_iibq = bundle.getString("ssid");
                        HttpRequestFactory.getStudentInfo(service.handler, 500, uid_iibq, ssid_iibq);
                        break;
                    case 501:
                        String packetSsid_orpr = bundle.getString("ssid");
                        int packetUid_orpr = bundle.getInt("uid", -1);
                        HttpRequestFactory.getGuardianInfo(service.handler, 501, packetSsid_orpr == null ? "" : packetSsid_orpr,
                                packetUid_orpr);
                        break;
                    case 602:
                        String ssid_sync = bundle.getString("ssid");
                        int syncType = bundle.getInt("type");
                        int newMsgId = bundle.getInt("newMsgId");
                        int oldMsgId = bundle.getInt("oldMsgId");
                        HttpRequestFactory.fetchMessages(service.handler, 602, syncType, newMsgId, oldMsgId,
                                TextUtils.isEmpty(ssid_sync) ? "" : ssid_sync);
                        break;
                    case 700:
                        String sid_afjgr = bundle.getString("ssid");
                        String sid_infocode = bundle.getString("scanCode");
                        String sid_idesc = bundle.getString("relation");
                        HttpRequestFactory.addBind(service.handler, 700, sid_infocode, sid_idesc, TextUtils
                                .isEmpty(sid_afjgr) ? "" : sid_afjgr);
                        break;
                    case 701:
                        String uid_umi = bundle.getString("ssid");
                        int membPid = bundle.getInt("uid", -1);
                        HttpRequestFactory.removeBind(service.handler, 701, uid_umi == null ? "" : uid_umi, membPid);
                        break;
                    case 710:
                        int type = bundle.getInt("identity", -1);
                        String gidCode = bundle.getString("scanCode");
                        HttpRequestFactory.getBindInfo(service.handler, 710, type, gidCode == null ? ""
                                : gidCode);
                        break;
                    case 810:
                        String sid_jtg = bundle.getString("ssid");
                        int uid_j = bundle.getInt("uid", -1);
                        HttpRequestFactory.getSubClassList(service.handler, 810, sid_jtg == null ? "" : sid_jtg, uid_j);
                        break;
                    case 830:
                        String ssid_individual_info_update = bundle.getString("ssid");
                        HttpRequestFactory.queryCategoryList(service.handler, 830,
                                ssid_individual_info_update == null ? "" : ssid_individual_info_update);
                        break;
                    case 840:
                        String sid_qfg = bundle.getString("ssid");
                        int gid = bundle.getInt("gid", -1);
                        HttpRequestFactory.queryCategoryNum(service.handler, 840, sid_qfg == null ? "" : sid_qfg, gid);
                        break;

                    case 900:
                        String serversid = bundle.getString("ssid");
                        dynamicInfo = (DynamicInfo) bundle.getSerializable("dynamicInfo");

                        HttpRequestFactory.loadCachedPost(service.handler, 900, TextUtils.isEmpty(serversid) ? "" : serversid, dynamicInfo);
                        break;
                    case 901:
                        String ssid_role = bundle.getString("ssid");
                        int uid_role = bundle.getInt("uid", -1);
                        int role = bundle.getInt("role", -1);
                        int beforeId = bundle.getInt("beforeId", -1);
                        int afterId = bundle.getInt("afterId", -1);
                        HttpRequestFactory.lookBlog(service.handler, 901, ssid_role, uid_role, role, beforeId, afterId);
                        break;
                    case 902:
                        int dids_p = bundle.getInt("did");
                        String uid_p = bundle.getString("ssid");
                        boolean inAct = bundle.getBoolean("praiseState");
                        HttpRequestFactory.praiseBlog(service.handler, 902, TextUtils.isEmpty(uid_p) ? "" : uid_p, dids_p, inAct);
                        break;
                    case 903:
                        String uid_sfc = bundle.getString("ssid");
                        DynamicCommentInfo commentInfo = (DynamicCommentInfo) bundle.getSerializable("dynamicCommentInfo");
                        HttpRequestFactory.commentBlog(service.handler, 903, commentInfo, uid_sfc);
                        break;
                    case 904:
                        String uid_ptc = bundle.getString("ssid");
                        List dids_ptc = (List) bundle.getSerializable("dids");
                        HttpRequestFactory.getMorePraiseComments(service.handler, 904, uid_ptc, dids_ptc);
                        break;
                    case 905:
                        String uid_nr = bundle.getString("ssid");
                        List dids_nr = (List) bundle.getSerializable("dids");
                        HttpRequestFactory.getMoreComments(service.handler, 905, uid_nr, dids_nr);
                        break;
                    case 906:
                        String uid_sd = bundle.getString("ssid");
                        int did = bundle.getInt("did", -1);
                        HttpRequestFactory.deleteBlog(service.handler, 906, uid_sd, did);
                        break;

                    case 998:
                        String uid_tf = bundle.getString("ssid");
                        String software_tf = bundle.getString("versionName");
                        String imei_tf = bundle.getString("systemDeviceId");
                        String androidVersion_tf = bundle.getString("release");
                        String phoneModel_tf = bundle.getString("model");
                        String firmware_tf = bundle.getString("systemSDK");
                        HttpRequestFactory.pushVersion(service.handler, 998, uid_tf == null ? "" : uid_tf,
                                software_tf == null ? "" : software_tf, imei_tf == null ? "" : imei_tf,
                                androidVersion_tf == null ? "" : androidVersion_tf,
                                phoneModel_tf == null ? "" : phoneModel_tf, firmware_tf == null ? "" : firmware_tf);
                        break;
                    case 999:
                        String feedback_info = bundle.getString("feedback_suggestion");
                        String ssid_f = bundle.getString("ssid");
                        String hash_f = bundle.getString("hash");
                        HttpRequestFactory.submitFeedback(service.handler, hash_f, 999, TextUtils.isEmpty(ssid_f) ? "" : ssid_f, feedback_info);
                        break;

                    case 10111:
                        int uid_state = bundle.getInt("uid", -1);
                        RequestDispatcher.checkIsFriend(service.handler, 10111, uid_state);
                        break;
                    case 123002:
                        int getMyFeedbackState = bundle.getInt("state", -1);
                        RequestDispatcher.updateSendingDynamicState(service.handler, 123002, getMyFeedbackState);
                        break;
                    case 123003:
                        String commitContent = bundle.getString("didTemp");
                        int commitType = bundle.getInt("did", -1);
                        RequestDispatcher.findDynamicByHash(service.handler, 123003, commitContent, commitType);
                        break;
                    case 123004:
                        int noticeClassId = bundle.getInt("gid", -1);
                        int noticePageIndex = bundle.getInt("num", -1);
                        boolean isNoticeRefresh = bundle.getBoolean("isRefresh");
                        RequestDispatcher.loadGroupChatMessages(service.handler, 123004, noticeClassId, noticePageIndex, isNoticeRefresh);
                        break;
                    case 123005:
                        int leaveClassId = bundle.getInt("uid", -1);
                        int leavePageIndex = bundle.getInt("num", -1);
                        boolean isRefresh = bundle.getBoolean("isRefresh");
                        RequestDispatcher.loadPrivateChatMessages(service.handler, 123005, leaveClassId, leavePageIndex, isRefresh);
                        break;
                    case 123006:
                        String getHomeworkContentHash = bundle.getString("hash");
                        int getHomeworkContentStart = bundle.getInt("start", -1);
                        RequestDispatcher.deleteChatMessageByHash(service.handler, 123006, getHomeworkContentHash, getHomeworkContentStart);
                        break;
                    case 123007:
                        int isNeedRefresh = bundle.getInt("isNeedRefresh");
                        RequestDispatcher.loadConversationList(service.handler, 123007, isNeedRefresh);
                        break;
                    case 123008:
                        int state_student_fee = bundle.getInt("state", -1);
                        RequestDispatcher.updateSendingChatMessageState(service.handler, 123008, state_student_fee);
                        break;
                    case 123009:
                        RequestDispatcher.countPendingFriendRequests(service.handler, 123009);
                        break;
                    case 123010:
                        int objectType = bundle.getInt("objectType", -1);
                        int objectId = bundle.getInt("objectId", -1);
                        RequestDispatcher.deleteConversationRecord(service.handler, 123010, objectType, objectId);
                        break;
                    case 123011:
                        int getNoticeDetailId = bundle.getInt("pid", -1);
                        RequestDispatcher.loadBannerItems(service.handler, 123011, getNoticeDetailId);
                        break;
                    default:
                        break;
                }
            } else {
                switch (code) {
                    case -4:
                        service.handler.sendEmptyMessage(-4);
                        break;
                    case -3:
                        service.handler.sendEmptyMessage(-3);
                        break;
                    case -5:
                        int counts = bundle.getInt("counts", -1);
                        int type = bundle.getInt("type", -1);
                        service.updateCounts(counts, type);
                        break;
                    case -6:
                        Notice notice = (Notice) bundle.getSerializable("notice");
                        service.handleNotice(notice);
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
