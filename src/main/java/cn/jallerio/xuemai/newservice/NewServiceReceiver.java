/*
 * Broadcast receiver that turns NEW_SERVICE_ACTION intents into work for the service. Each intent
 * carries an isInteraction flag and an integer Code. Interaction codes select one request: the
 * negative codes and the 10111 and 123xxx codes go to RequestDispatcher, while the other positive
 * codes go to HttpRequestFactory or, for 200 to 203, MessageFactory. Every such call receives
 * service.handler and the code. Non-interaction codes act on the connection, counters and notices.
 * Codes 200 to 203 also store a TimeoutWaiter in service.timeoutWaiters under a hash, and
 * ServiceHandler cancels and removes it when a response with that hash arrives.
 */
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
    /**
     * Owning service; its handler is passed to every request, and its timeoutWaiters map receives
     * a waiter for each message sent under codes 200 to 203.
     */
    final NewService service;

    NewServiceReceiver(NewService newService) {
        service = newService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Declared outside the switch so case 200 can test for null when its extra is missing;
        // dynamicInfo is filled only in case 900.
        ChatConversionInfo chatConversionInfo = null;
        DynamicInfo dynamicInfo = null;
        // Only this action is handled; intents with any other action fall through and are ignored.
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION")) {
            // Every extra below comes from this bundle; getInt and getBoolean return the given
            // default, or 0 and false without one, when a key is absent.
            Bundle bundle = intent.getExtras();
            // isInteraction picks which switch runs; a missing Code gives -1, which matches no
            // case in either switch, so such an intent does nothing.
            boolean isInteraction = bundle.getBoolean("isInteraction", false);
            int code = bundle.getInt("Code", -1);
            if (isInteraction) {
                // Most negative codes mirror a positive one (-320 and 320, -300 and 300, -602 and
                // 602) but go to RequestDispatcher without an ssid, while the positive ones call
                // HttpRequestFactory and usually pass the session ssid.
                switch (code) {
                    case -9011:
                        // A missing uid or num is forwarded as -1; for example uid 12 with num
                        // absent gives loadUserDynamics(handler, -9011, 12, -1).
                        int dynamicsUserId = bundle.getInt("uid", -1);
                        int dynamicsCount = bundle.getInt("num", -1);
                        RequestDispatcher.loadUserDynamics(service.handler, -9011, dynamicsUserId, dynamicsCount);
                        break;
                    case -840:
                        // The group id is read from key gid and is -1 when absent; -800 reads the
                        // same key for a single group.
                        int memberListGroupId = bundle.getInt("gid", -1);
                        RequestDispatcher.loadGroupMembers(service.handler, -840, memberListGroupId);
                        break;
                    case -830:
                        // Takes no extras; only the handler and code are passed.
                        RequestDispatcher.loadGroups(service.handler, -830);
                        break;
                    case -810:
                        // Key uid holds a teacher id here, but the same key carries a student,
                        // parent, peer or searched user id in other cases, so its meaning depends
                        // on Code.
                        int classListTeacherId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadTeacherClasses(service.handler, -810, classListTeacherId);
                        break;
                    case -800:
                        // Loads one group by gid, whereas -840 with the same key calls
                        // loadGroupMembers.
                        int groupId = bundle.getInt("gid", -1);
                        RequestDispatcher.loadGroup(service.handler, -800, groupId);
                        break;
                    case -602:
                        int noticeCategory = bundle.getInt("type", -1);
                        int noticeCount = bundle.getInt("num", -1);
                        // studentBinds is an untyped serializable List; a null or empty list falls
                        // back to the plain notice load, so only a non-empty list selects the
                        // per-student variant. Example: type 2, num 20 and no studentBinds give
                        // loadNotices(handler, -602, 2, 20).
                        List studentBinds = (List) bundle.getSerializable("studentBinds");
                        if (studentBinds != null && studentBinds.size() > 0) {
                            RequestDispatcher.loadNoticesForStudents(service.handler, -602, noticeCategory, noticeCount, studentBinds);
                        } else {
                            RequestDispatcher.loadNotices(service.handler, -602, noticeCategory, noticeCount);
                        }
                        break;
                    case -501:
                        int parentListStudentId = bundle.getInt("uid", -1);
                        // Here uid is a student id and the call loads that student's parents; -500
                        // below reverses the direction with a parent id.
                        RequestDispatcher.loadStudentParents(service.handler, -501, parentListStudentId);
                        break;
                    case -500:
                        int boundStudentListParentId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadBoundStudents(service.handler, -500, boundStudentListParentId);
                        break;
                    case -350:
                        int teacherListStudentId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadStudentTeachers(service.handler, -350, teacherListStudentId);
                        break;
                    case -340:
                        // The class id comes from key cid, the same key case 340 reads for its
                        // remote counterpart.
                        int studentListClassId = bundle.getInt("cid", -1);
                        RequestDispatcher.loadClassStudents(service.handler, -340, studentListClassId);
                        break;
                    // -331, -330 and -320 all read uid but call three different loaders, so Code
                    // alone decides which kind of user record is loaded.
                    case -331:
                        int detailsUserId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadUserDetail(service.handler, -331, detailsUserId);
                        break;
                    case -330:
                        int identityInfoUserId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadPersonalInfoWithIdentity(service.handler, -330, identityInfoUserId);
                        break;
                    case -320:
                        int personalInfoUserId = bundle.getInt("uid", -1);
                        RequestDispatcher.loadPersonalInfo(service.handler, -320, personalInfoUserId);
                        break;
                    case -300:
                        // A null account or password becomes an empty string so loginLocally never
                        // receives null; case 300 applies the same guard for the remote login.
                        String account = bundle.getString("account");
                        String password = bundle.getString("password");
                        RequestDispatcher.loginLocally(service.handler, -300, account == null ? "" : account, password == null ? ""
                                : password);
                        break;
                    case -266:
                        // Key pid selects the banner position; case 123011 reads the same key for
                        // loadBannerItems.
                        int bannerPositionId = bundle.getInt("pid", -1);
                        RequestDispatcher.loadBanner(service.handler, -266, bannerPositionId);
                        break;
                    case -265:
                        RequestDispatcher.loadAppList(service.handler, -265);
                        break;
                    // -105 and -101 take no extras, unlike 105 and 101, which read an ssid for
                    // HttpRequestFactory.
                    case -105:
                        RequestDispatcher.loadFriendRequests(service.handler, -105);
                        break;
                    case -101:
                        RequestDispatcher.loadFriendList(service.handler, -101);
                        break;

                    case 100:
                        // Both strings are passed as read, so a missing ssid or account reaches
                        // selectUserInfo as null, unlike cases 101 to 104, which turn a null ssid
                        // into an empty string.
                        String userSearchSsid = bundle.getString("ssid");
                        String searchedAccount = bundle.getString("account");
                        HttpRequestFactory.selectUserInfo(service.handler, 100, userSearchSsid, searchedAccount);
                        break;
                    case 101:
                        String friendListSsid = bundle.getString("ssid");
                        int friendListUserId = bundle.getInt("uid", -1);
                        HttpRequestFactory.getContactList(service.handler, 101, friendListSsid == null ? "" : friendListSsid, friendListUserId);
                        break;
                    case 102:
                        String friendRequestSsid = bundle.getString("ssid");
                        int requestedFriendUid = bundle.getInt("uid", -1);
                        HttpRequestFactory.sendFriendRequest(service.handler, 102, friendRequestSsid == null ? "" : friendRequestSsid, requestedFriendUid);
                        break;
                    case 103:
                        String friendDeletionSsid = bundle.getString("ssid");
                        int deletedFriendUid = bundle.getInt("uid", -1);
                        HttpRequestFactory.deleteFriendContact(service.handler, 103, friendDeletionSsid == null ? "" : friendDeletionSsid, deletedFriendUid);
                        break;
                    case 104:
                        String friendRequestAnswerSsid = bundle.getString("ssid");
                        // authed defaults to -1 when absent and is passed before the requester's
                        // uid.
                        int authed = bundle.getInt("authed", -1);
                        int requesterUid = bundle.getInt("uid", -1);
                        HttpRequestFactory.checkFriendRequest(service.handler, 104, friendRequestAnswerSsid == null ? "" : friendRequestAnswerSsid,
                                authed, requesterUid);
                        break;
                    case 105:
                        String friendRequestListSsid = bundle.getString("ssid");
                        // As in case 100, this ssid is passed without a null substitution.
                        HttpRequestFactory.getSendAndReceiveFriendRequest(service.handler, 105, friendRequestListSsid);
                        break;

                    case 200:
                        String chatMessageSsid = bundle.getString("ssid");
                        // The extra is read once to test for presence and again to cast; when it
                        // is missing chatConversionInfo stays null and the case ends before any
                        // waiter is created or message sent.
                        if (bundle.getSerializable("chatConversionInfo") != null) {
                            chatConversionInfo = (ChatConversionInfo) bundle.getSerializable("chatConversionInfo");
                        }
                        if (chatConversionInfo == null) {
                            break;
                        }
                        // The conversation's hash is both the map key and the second argument to
                        // sendChatMessage, so ServiceHandler can find and cancel this waiter when
                        // a code-200 response carries the same hash.
                        TimeoutWaiter messageTimeoutWaiter = new TimeoutWaiter();
                        service.timeoutWaiters.put(chatConversionInfo.getHash(), messageTimeoutWaiter);
                        MessageFactory.sendChatMessage(service.handler, chatConversionInfo.getHash(), messageTimeoutWaiter, 200,
                                chatMessageSsid, chatConversionInfo);
                        break;
                    case 201:
                        // Everything sits in a try whose catch is empty, so an exception while
                        // reading the user's ssid ends the case before a waiter is stored, and
                        // nothing is sent.
                        try {
                            int destType = bundle.getInt("type", -1);
                            // The hash combines code, the logged-in user's ssid and destType; for
                            // example ssid abc and type 1 give 201-abc-1. This case ignores any
                            // ssid extra.
                            String hash = "201-" + BaseApp.getInstance().user.getUserInfo().getSsid() + "-" + destType;
                            TimeoutWaiter historyTimeoutWaiter = new TimeoutWaiter();
                            service.timeoutWaiters.put(hash, historyTimeoutWaiter);
                            MessageFactory.sendPlainMessage(service.handler, hash, historyTimeoutWaiter, 201, BaseApp.getInstance()
                                    .user.getUserInfo().getSsid(), destType);
                        } catch (Exception e) {
                        }
                        break;
                    case 202:
                        ArrayList confirmMessages = (ArrayList) bundle.getSerializable("confirmMessages");
                        int confirmType = bundle.getInt("destType", -1);
                        // The key depends only on destType, so destType 3 gives 202-3 and any two
                        // confirmation batches of the same type use the same key.
                        String confirm_msg_hash = "202-" + confirmType;
                        TimeoutWaiter ackTimeoutWaiter = new TimeoutWaiter();
                        service.timeoutWaiters.put(confirm_msg_hash, ackTimeoutWaiter);
                        MessageFactory.sendBatch(service.handler, confirm_msg_hash, ackTimeoutWaiter, 202, confirmMessages,
                                confirmType);
                        break;
                    case 203:
                        String recallSsid = bundle.getString("ssid");
                        int recalledMsgId = bundle.getInt("msgId", -1);
                        // The recall key uses the message id; for example msgId 57 gives 203-57,
                        // and a missing msgId gives 203--1.
                        String recallHash = "203-" + recalledMsgId;
                        TimeoutWaiter recallTimeoutWaiter = new TimeoutWaiter();
                        service.timeoutWaiters.put(recallHash, recallTimeoutWaiter);
                        MessageFactory.sendRecall(service.handler, recallHash, recallTimeoutWaiter, 203,
                                recallSsid, recalledMsgId);
                        break;

                    case 264:
                        // Takes no extras and no ssid.
                        HttpRequestFactory.getResources(service.handler, 264);
                        break;
                    case 265:
                        String appListSsid = bundle.getString("ssid");
                        // TextUtils.isEmpty treats null and an empty string alike, so both become
                        // an empty ssid.
                        HttpRequestFactory.getSudoku(service.handler, 265, TextUtils.isEmpty(appListSsid) ? "" : appListSsid);
                        break;
                    case 266:
                        String bannerListSsid = bundle.getString("ssid");
                        // showType is read without a default, so it is 0 when absent.
                        int showType = bundle.getInt("showType");
                        HttpRequestFactory.getAdvertisementPic(service.handler, 266, TextUtils.isEmpty(bannerListSsid) ? ""
                                : bannerListSsid, showType);
                        break;

                    case 300:
                        String loginAccount = bundle.getString("account");
                        String loginPassword = bundle.getString("password");
                        // Both fields are null-guarded; no ssid is needed because this call starts
                        // a session.
                        HttpRequestFactory.login(service.handler, 300, loginAccount == null ? "" : loginAccount,
                                loginPassword == null ? "" : loginPassword);
                        break;
                    case 306:
                        String logoutSsid = bundle.getString("ssid");
                        // The ssid of the session to end defaults to an empty string.
                        HttpRequestFactory.logout(service.handler, 306, logoutSsid == null ? "" : logoutSsid);
                        break;
                    case 307:
                        String ssid = bundle.getString("ssid");
                        String old_password = bundle.getString("old_password");
                        String new_password = bundle.getString("new_password");
                        // All three strings are null-guarded and passed as ssid, old password, new
                        // password.
                        HttpRequestFactory.updatePasswordOnline(service.handler, 307, ssid == null ? "" : ssid,
                                old_password == null ? "" : old_password, new_password == null ? "" : new_password);
                        break;
                    case 320:
                        String ssid_user_info = bundle.getString("ssid");
                        int uid_user_info = bundle.getInt("uid", -1);
                        // Unlike -320, this call needs the session ssid; uid defaults to -1.
                        HttpRequestFactory.getUserByUid(service.handler, 320, ssid_user_info == null ? "" : ssid_user_info,
                                uid_user_info);
                        break;
                    case 322:
                        String uRealname = bundle.getString("realname");
                        String uNickname = bundle.getString("nickname");
                        String uCellphone = bundle.getString("cellphone");
                        // Keys are read exactly as avater and changeAcater, so senders must use
                        // these spellings.
                        String uAvatar = bundle.getString("avater");
                        String profileUpdateSsid = bundle.getString("ssid");
                        int uUserType = bundle.getInt("userType");
                        int uSex = bundle.getInt("sex");
                        boolean avatarChanged = bundle.getBoolean("changeAcater");
                        // Only the ssid is guarded; the profile strings pass as read, userType and
                        // sex default to 0, and avatarChanged defaults to false.
                        HttpRequestFactory.updateUserInfo(service.handler, 322, uRealname, uUserType, uNickname,
                                uCellphone, uAvatar, uSex, TextUtils.isEmpty(profileUpdateSsid) ? "" : profileUpdateSsid, avatarChanged);
                        break;
                    case 330:
                        String userDetailsSsid = bundle.getString("ssid");
                        int userDetailsUid = bundle.getInt("uid", -1);
                        // Remote counterpart of -330, with ssid guarded and uid -1 when absent.
                        HttpRequestFactory.getWantUsers(service.handler, 330, userDetailsSsid == null ? "" : userDetailsSsid, userDetailsUid);
                        break;
                    case 340:
                        String studentsByClassSsid = bundle.getString("ssid");
                        int studentsByClassId = bundle.getInt("cid", -1);
                        // The ssid passes unguarded here; cid defaults to -1.
                        HttpRequestFactory.getStudentsByClass(service.handler, 340, studentsByClassSsid, studentsByClassId);
                        break;
                    case 350:
                        String teachersByStudentSsid = bundle.getString("ssid");
                        int teachersByStudentId = bundle.getInt("uid", -1);
                        // Teachers of the student given by uid; a null ssid becomes empty.
                        HttpRequestFactory.getTeachersByStudent(service.handler, 350, teachersByStudentSsid == null ? "" : teachersByStudentSsid, teachersByStudentId);
                        break;

                    case 400:
                        // identity has no default and is 0 when absent, while sex defaults to -1;
                        // each string extra is null-guarded before register is called.
                        int identity = bundle.getInt("identity");
                        String scanCode = bundle.getString("scanCode");
                        String registrationAccount = bundle.getString("account");
                        String registrationPassword = bundle.getString("password");
                        String name = bundle.getString("name");
                        int sex = bundle.getInt("sex", -1);
                        String relation = bundle.getString("relation");
                        String phone = bundle.getString("phone");
                        String verificationCode = bundle.getString("verification_code");
                        HttpRequestFactory.register(service.handler, 400, identity, scanCode == null ? "" : scanCode,
                                registrationAccount == null ? "" : registrationAccount, registrationPassword == null ? "" : registrationPassword, name == null ? "" : name,
                                sex, relation == null ? "" : relation, phone == null ? "" : phone,
                                verificationCode == null ? "" : verificationCode);
                        break;
                    case 401:
                        String resetAccount = bundle.getString("account");
                        String resetPhone = bundle.getString("phone");
                        String resetVerificationCode = bundle.getString("verification_code");
                        String resetNewPassword = bundle.getString("new_password");
                        // All four strings are null-guarded; this call takes no ssid.
                        HttpRequestFactory.findAccount(service.handler, 401, resetAccount == null ? "" : resetAccount,
                                resetPhone == null ? "" : resetPhone, resetVerificationCode == null ? "" : resetVerificationCode,
                                resetNewPassword == null ? "" : resetNewPassword);
                        break;
                    case 402:
                        String registrationSmsPhone = bundle.getString("phone");
                        // The role is read from key identity and defaults to -1.
                        int registrationSmsIdentity = bundle.getInt("identity", -1);
                        HttpRequestFactory.requestSmsCode(service.handler, 402, registrationSmsPhone == null ? "" : registrationSmsPhone,
                                registrationSmsIdentity);
                        break;
                    case 403:
                        String resetSmsAccount = bundle.getString("account");
                        // This SMS request reads the phone from phone_number and the role from
                        // role, unlike case 402, which uses phone and identity.
                        String resetSmsPhone = bundle.getString("phone_number");
                        int resetSmsIdentity = bundle.getInt("role", -1);
                        HttpRequestFactory.requestSms(service.handler, 403, resetSmsAccount == null ? "" : resetSmsAccount,
                                resetSmsPhone == null ? "" : resetSmsPhone, resetSmsIdentity);
                        break;
                    case 404:
                        // The phone for the SMS is read from key account, not phone, and passed as
                        // read; only the ssid is guarded.
                        String phoneChangeSmsPhone = bundle.getString("account");
                        String phoneChangeSmsSsid = bundle.getString("ssid");
                        HttpRequestFactory.sendUpdatePhoneSms(service.handler, 404, phoneChangeSmsPhone,
                                TextUtils.isEmpty(phoneChangeSmsSsid) ? "" : phoneChangeSmsSsid);
                        break;
                    case 405:
                        String newPhone = bundle.getString("account");
                        // The new phone comes from key account and the SMS code from key scanCode;
                        // only the ssid is guarded.
                        String phoneChangeSmsCode = bundle.getString("scanCode");
                        String phoneChangeSsid = bundle.getString("ssid");
                        HttpRequestFactory.updateUserPhone(service.handler, 405, newPhone, phoneChangeSmsCode,
                                TextUtils.isEmpty(phoneChangeSsid) ? "" : phoneChangeSsid);
                        break;

                    case 500:
                        int studentInfoParentId = bundle.getInt("uid", -1);
                        String studentInfoSsid = bundle.getString("ssid");
                        // Argument order is uid before ssid here, and the ssid passes unguarded.
                        HttpRequestFactory.getStudentInfo(service.handler, 500, studentInfoParentId, studentInfoSsid);
                        break;
                    case 501:
                        String guardianInfoSsid = bundle.getString("ssid");
                        int guardianInfoStudentId = bundle.getInt("uid", -1);
                        HttpRequestFactory.getGuardianInfo(service.handler, 501, guardianInfoSsid == null ? "" : guardianInfoSsid,
                                guardianInfoStudentId);
                        break;
                    case 602:
                        String ssid_sync = bundle.getString("ssid");
                        int syncType = bundle.getInt("type");
                        int newMsgId = bundle.getInt("newMsgId");
                        int oldMsgId = bundle.getInt("oldMsgId");
                        // type, newMsgId and oldMsgId have no defaults and are 0 when absent; the
                        // ids go newest first, then oldest, with the ssid last.
                        HttpRequestFactory.fetchMessages(service.handler, 602, syncType, newMsgId, oldMsgId,
                                TextUtils.isEmpty(ssid_sync) ? "" : ssid_sync);
                        break;
                    case 700:
                        String bindingSsid = bundle.getString("ssid");
                        String bindingScanCode = bundle.getString("scanCode");
                        String bindingRelation = bundle.getString("relation");
                        // scanCode and relation pass as read and the ssid comes last in this call.
                        HttpRequestFactory.addBind(service.handler, 700, bindingScanCode, bindingRelation, TextUtils
                                .isEmpty(bindingSsid) ? "" : bindingSsid);
                        break;
                    case 701:
                        String unbindingSsid = bundle.getString("ssid");
                        int unbindingStudentId = bundle.getInt("uid", -1);
                        // The student to unbind is given by uid, -1 when absent.
                        HttpRequestFactory.removeBind(service.handler, 701, unbindingSsid == null ? "" : unbindingSsid, unbindingStudentId);
                        break;
                    case 710:
                        int bindInfoIdentity = bundle.getInt("identity", -1);
                        String bindInfoScanCode = bundle.getString("scanCode");
                        // Needs no ssid; identity defaults to -1 and a null scanCode becomes
                        // empty.
                        HttpRequestFactory.getBindInfo(service.handler, 710, bindInfoIdentity, bindInfoScanCode == null ? ""
                                : bindInfoScanCode);
                        break;
                    case 810:
                        String subClassListSsid = bundle.getString("ssid");
                        int subClassListTeacherId = bundle.getInt("uid", -1);
                        // Remote counterpart of -810; a null ssid becomes empty.
                        HttpRequestFactory.getSubClassList(service.handler, 810, subClassListSsid == null ? "" : subClassListSsid, subClassListTeacherId);
                        break;
                    case 830:
                        String groupListSsid = bundle.getString("ssid");
                        HttpRequestFactory.queryCategoryList(service.handler, 830,
                                groupListSsid == null ? "" : groupListSsid);
                        break;
                    case 840:
                        String groupDetailsSsid = bundle.getString("ssid");
                        int groupDetailsGroupId = bundle.getInt("gid", -1);
                        // Remote counterpart of -840, keyed by gid.
                        HttpRequestFactory.queryCategoryNum(service.handler, 840, groupDetailsSsid == null ? "" : groupDetailsSsid, groupDetailsGroupId);
                        break;

                    case 900:
                        String cachedPostSsid = bundle.getString("ssid");
                        // The cast is direct, so a missing dynamicInfo extra is passed to
                        // loadCachedPost as null.
                        dynamicInfo = (DynamicInfo) bundle.getSerializable("dynamicInfo");

                        HttpRequestFactory.loadCachedPost(service.handler, 900, TextUtils.isEmpty(cachedPostSsid) ? "" : cachedPostSsid, dynamicInfo);
                        break;
                    case 901:
                        String dynamicListSsid = bundle.getString("ssid");
                        int dynamicListUid = bundle.getInt("uid", -1);
                        int role = bundle.getInt("role", -1);
                        int beforeId = bundle.getInt("beforeId", -1);
                        int afterId = bundle.getInt("afterId", -1);
                        // beforeId and afterId default to -1, and the ssid passes as read.
                        HttpRequestFactory.lookBlog(service.handler, 901, dynamicListSsid, dynamicListUid, role, beforeId, afterId);
                        break;
                    case 902:
                        // did has no default and is 0 when absent; praiseState is false when
                        // absent.
                        int praisedDynamicId = bundle.getInt("did");
                        String praiseSsid = bundle.getString("ssid");
                        boolean praiseState = bundle.getBoolean("praiseState");
                        HttpRequestFactory.praiseBlog(service.handler, 902, TextUtils.isEmpty(praiseSsid) ? "" : praiseSsid, praisedDynamicId, praiseState);
                        break;
                    case 903:
                        String commentSsid = bundle.getString("ssid");
                        DynamicCommentInfo commentInfo = (DynamicCommentInfo) bundle.getSerializable("dynamicCommentInfo");
                        // The comment object and ssid pass as read, so either may be null.
                        HttpRequestFactory.commentBlog(service.handler, 903, commentInfo, commentSsid);
                        break;
                    case 904:
                        String praiseListSsid = bundle.getString("ssid");
                        List praiseListDynamicIds = (List) bundle.getSerializable("dids");
                        // dids is an untyped serializable List passed as read; case 905 reads the
                        // same key.
                        HttpRequestFactory.getMorePraiseComments(service.handler, 904, praiseListSsid, praiseListDynamicIds);
                        break;
                    case 905:
                        String commentListSsid = bundle.getString("ssid");
                        List commentListDynamicIds = (List) bundle.getSerializable("dids");
                        HttpRequestFactory.getMoreComments(service.handler, 905, commentListSsid, commentListDynamicIds);
                        break;
                    case 906:
                        String dynamicDeletionSsid = bundle.getString("ssid");
                        int did = bundle.getInt("did", -1);
                        // did defaults to -1; the ssid passes as read.
                        HttpRequestFactory.deleteBlog(service.handler, 906, dynamicDeletionSsid, did);
                        break;

                    case 998:
                        String deviceInfoSsid = bundle.getString("ssid");
                        String versionName = bundle.getString("versionName");
                        String deviceId = bundle.getString("systemDeviceId");
                        String systemVersion = bundle.getString("release");
                        String deviceModel = bundle.getString("model");
                        String sdkVersion = bundle.getString("systemSDK");
                        // Device details come from keys systemDeviceId, release, model and
                        // systemSDK, and each of the six strings is null-guarded.
                        HttpRequestFactory.pushVersion(service.handler, 998, deviceInfoSsid == null ? "" : deviceInfoSsid,
                                versionName == null ? "" : versionName, deviceId == null ? "" : deviceId,
                                systemVersion == null ? "" : systemVersion,
                                deviceModel == null ? "" : deviceModel, sdkVersion == null ? "" : sdkVersion);
                        break;
                    case 999:
                        String feedback_info = bundle.getString("feedback_suggestion");
                        String feedbackSsid = bundle.getString("ssid");
                        String feedbackHash = bundle.getString("hash");
                        // The hash comes from the sender and is passed before the code, unlike the
                        // other HttpRequestFactory calls; the feedback text passes as read.
                        HttpRequestFactory.submitFeedback(service.handler, feedbackHash, 999, TextUtils.isEmpty(feedbackSsid) ? "" : feedbackSsid, feedback_info);
                        break;

                    case 10111:
                        int friendCheckUserId = bundle.getInt("uid", -1);
                        // Friendship check for the user in uid, -1 when absent.
                        RequestDispatcher.checkIsFriend(service.handler, 10111, friendCheckUserId);
                        break;
                    case 123002:
                        int pendingDynamicsState = bundle.getInt("state", -1);
                        // state defaults to -1 when absent.
                        RequestDispatcher.updateSendingDynamicState(service.handler, 123002, pendingDynamicsState);
                        break;
                    case 123003:
                        String dynamicHash = bundle.getString("didTemp");
                        int dynamicId = bundle.getInt("did", -1);
                        // The temporary hash is read from key didTemp and the id from did, which
                        // defaults to -1.
                        RequestDispatcher.findDynamicByHash(service.handler, 123003, dynamicHash, dynamicId);
                        break;
                    case 123004:
                        int groupChatGroupId = bundle.getInt("gid", -1);
                        int groupChatCount = bundle.getInt("num", -1);
                        boolean isGroupChatRefresh = bundle.getBoolean("isRefresh");
                        // isRefresh is false when absent; gid and num default to -1.
                        RequestDispatcher.loadGroupChatMessages(service.handler, 123004, groupChatGroupId, groupChatCount, isGroupChatRefresh);
                        break;
                    case 123005:
                        int privateChatPeerUid = bundle.getInt("uid", -1);
                        int privateChatCount = bundle.getInt("num", -1);
                        boolean isRefresh = bundle.getBoolean("isRefresh");
                        // Private-chat counterpart of 123004, keyed by the peer's uid.
                        RequestDispatcher.loadPrivateChatMessages(service.handler, 123005, privateChatPeerUid, privateChatCount, isRefresh);
                        break;
                    case 123006:
                        String pendingMessageHash = bundle.getString("hash");
                        int pendingMessageStart = bundle.getInt("start", -1);
                        // start defaults to -1 and the hash passes as read.
                        RequestDispatcher.deleteChatMessageByHash(service.handler, 123006, pendingMessageHash, pendingMessageStart);
                        break;
                    case 123007:
                        // Key isNeedRefresh is read as an int, 0 when absent, and passed as the
                        // module argument.
                        int currentModule = bundle.getInt("isNeedRefresh");
                        RequestDispatcher.loadConversationList(service.handler, 123007, currentModule);
                        break;
                    case 123008:
                        int pendingChatMessagesState = bundle.getInt("state", -1);
                        // state defaults to -1, as in case 123002.
                        RequestDispatcher.updateSendingChatMessageState(service.handler, 123008, pendingChatMessagesState);
                        break;
                    case 123009:
                        // Takes no extras.
                        RequestDispatcher.countPendingFriendRequests(service.handler, 123009);
                        break;
                    case 123010:
                        int objectType = bundle.getInt("objectType", -1);
                        int objectId = bundle.getInt("objectId", -1);
                        // objectType and objectId both default to -1.
                        RequestDispatcher.deleteConversationRecord(service.handler, 123010, objectType, objectId);
                        break;
                    case 123011:
                        int bannerItemsPositionId = bundle.getInt("pid", -1);
                        // Reads the same pid key as -266 but calls loadBannerItems.
                        RequestDispatcher.loadBannerItems(service.handler, 123011, bannerItemsPositionId);
                        break;
                    default:
                        // Unknown codes are ignored.
                        break;
                }
            } else {
                // Control path: -4 and -3 are forwarded to the handler, where both disconnect the
                // SocketClient, while -5 and -6 act on the service directly.
                switch (code) {
                    case -4:
                        service.handler.sendEmptyMessage(-4);
                        break;
                    case -3:
                        service.handler.sendEmptyMessage(-3);
                        break;
                    case -5:
                        // counts and type default to -1 when absent.
                        int counts = bundle.getInt("counts", -1);
                        int type = bundle.getInt("type", -1);
                        service.updateCounts(counts, type);
                        break;
                    case -6:
                        // The cast is direct, so a missing notice extra reaches handleNotice as
                        // null.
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
