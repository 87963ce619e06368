/*
 * Static entry points that turn each UI request into a background task. Every method builds a
 * request id string from the code and its arguments. It creates the matching task with that id,
 * the code and the caller's Handler, and submits it to TaskManager under the same id. The task
 * later posts its ProtocolMessage, tagged with that id and code, back to the Handler. Equal
 * arguments give equal ids, so replies can be told apart only by what the id encodes.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;
import android.util.Log;

import cn.jallerio.xuemai.util.TaskManager;

import java.util.List;

// RequestDispatcher: routes client actions to background task queue.
public class RequestDispatcher {

    public static void loadFriendRequests(Handler handler, int code) {
        // The id is the code alone, e.g. code 12 gives "12", so every call with the same code
        // shares one id; countPendingFriendRequests, loadGroups, loadFriendList, loadAppList and
        // loadConversationList use the same shape.
        String requestId = code + "";
        TaskManager.getInstance().submitTask(requestId, new FriendRequestListTask(requestId, code, handler));
    }

    public static void loadPersonalInfo(Handler handler, int code, int userId) {
        // Code and user id joined by a dash, e.g. 12 and 40 give "12-40";
        // loadPersonalInfoWithIdentity and loadUserDetail build the same shape, so only the code
        // separates their ids.
        String requestId = code + "-" + userId;
        TaskManager.getInstance().submitTask(requestId, new PersonalInfoQueryTask(requestId, code, userId, handler));
    }

    public static void loadNotices(Handler handler, int code, int category, int count) {
        // Code, category and count, e.g. 11, 2 and 30 give "11-2-30"; unlike
        // loadNoticesForStudents there is no timestamp, so repeated identical calls share an id.
        String requestId = code + "-" + category + "-" + count;
        TaskManager.getInstance().submitTask(requestId, new NoticeListQueryTask(requestId, code, category, count, handler));
    }

    public static void loadNoticesForStudents(Handler handler, int code, int category, int count, List studentBinds) {
        // The millisecond timestamp gives each call its own id even for equal arguments, though
        // two calls within the same millisecond still produce the same id.
        String requestId = code + "-" + category + "-" + count + "-" + System.currentTimeMillis();
        TaskManager.getInstance().submitTask(requestId, new StudentNoticeListQueryTask(requestId, code, category, count, studentBinds, handler));
    }

    public static void loadGroupChatMessages(Handler handler, int code, int groupId, int count, boolean refresh) {
        // The boolean is rendered as text, e.g. code 7, group 3, count 20 and refresh true give
        // "7-3-20-true", so a refresh and a non-refresh load get different ids.
        String requestId = code + "-" + groupId + "-" + count + "-" + refresh;
        TaskManager.getInstance().submitTask(requestId, new GroupChatMessagesQueryTask(requestId, code, groupId, count, refresh, handler));
    }

    public static void updateDynamicStateByHash(Handler handler, int code, String hash, int state) {
        // E.g. code 9, hash "ab" and state 2 give "9-ab-2"; the task receives the hash as its name
        // argument.
        String requestId = code + "-" + hash + "-" + state;
        TaskManager.getInstance().submitTask(requestId, new DynamicStateUpdateTask(requestId, code, hash, state, handler));
    }

    public static void loginLocally(Handler handler, int code, String account, String password) {
        // The id carries both account and password, so a retry with a different password gets a
        // new id.
        String requestId = code + "-" + account + "-" + password;
        TaskManager.getInstance().submitTask(requestId, new LocalLoginTask(requestId, code, account, password, handler));
    }

    public static void countPendingFriendRequests(Handler handler, int code) {
        String requestId = code + "";
        TaskManager.getInstance().submitTask(requestId, new PendingFriendRequestCountTask(requestId, code, handler));
    }

    public static void loadPersonalInfoWithIdentity(Handler handler, int code, int userId) {
        String requestId = code + "-" + userId;
        TaskManager.getInstance().submitTask(requestId, new IdentityInfoQueryTask(requestId, code, userId, handler));
    }

    public static void deleteConversationRecord(Handler handler, int code, int objectType, int objectId) {
        String requestId = code + "-" + objectType + "-" + objectId;
        TaskManager.getInstance().submitTask(requestId, new ConversationDeletionTask(requestId, code, objectType, objectId, handler));
    }

    public static void loadPrivateChatMessages(Handler handler, int code, int userId, int count, boolean refresh) {
        String requestId = code + "-" + userId + "-" + count + "-" + refresh;
        TaskManager.getInstance().submitTask(requestId, new PrivateChatMessagesQueryTask(requestId, code, userId, count, refresh, handler));
    }

    public static void deleteChatMessageByHash(Handler handler, int code, String hash, int start) {
        // start is handed to ChatMessageDeletionTask and also keeps deletions of one hash with
        // different start values under different ids.
        String requestId = code + "-" + hash + "-" + start;
        TaskManager.getInstance().submitTask(requestId, new ChatMessageDeletionTask(requestId, code, hash, start, handler));
    }

    public static void loadGroups(Handler handler, int code) {
        String requestId = code + "";
        TaskManager.getInstance().submitTask(requestId, new GroupListQueryTask(requestId, code, handler));
    }

    public static void loadUserDetail(Handler handler, int code, int userId) {
        String requestId = code + "-" + userId;
        TaskManager.getInstance().submitTask(requestId, new UserInfoQueryTask(requestId, code, userId, handler));
    }

    public static void loadUserDynamics(Handler handler, int code, int userId, int count) {
        String requestId = code + "-" + userId + "-" + count;
        TaskManager.getInstance().submitTask(requestId, new UserDynamicsQueryTask(requestId, code, userId, count, handler));
    }

    public static void findDynamicByHash(Handler handler, int code, String hash, int dynamicId) {
        // The fixed "sshash" segment keeps this id apart from other ids of the same code, e.g.
        // code 4, hash "x" and id 8 give "4-sshash-x-8".
        String requestId = code + "-" + "sshash" + "-" + hash + "-" + dynamicId;
        TaskManager.getInstance().submitTask(requestId, new DynamicByHashQueryTask(requestId, code, hash, dynamicId, handler));
    }

    public static void loadFriendList(Handler handler, int code) {
        String requestId = code + "";
        TaskManager.getInstance().submitTask(requestId, new FriendListTask(requestId, code, handler));
    }

    public static void checkIsFriend(Handler handler, int code, int userId) {
        String requestId = code + "-" + userId;
        TaskManager.getInstance().submitTask(requestId, new FriendCheckTask(requestId, code, userId, handler));
    }

    public static void loadAppList(Handler handler, int code) {
        String requestId = code + "";
        TaskManager.getInstance().submitTask(requestId, new AppListQueryTask(requestId, code, handler));
    }

    public static void updateSendingChatMessageState(Handler handler, int code, int state) {
        // Both pending-state updates key on code and state only, e.g. code 3 and state 1 give
        // "3-1", so they rely on different codes to stay apart.
        String requestId = code + "-" + state;
        TaskManager.getInstance().submitTask(requestId, new PendingChatMessagesStateTask(requestId, code, state, handler));
    }

    public static void updateSendingDynamicState(Handler handler, int code, int state) {
        String requestId = code + "-" + state;
        TaskManager.getInstance().submitTask(requestId, new PendingDynamicsStateTask(requestId, code, state, handler));
    }

    public static void loadDynamics(Handler handler, int code, int count) {
        // the feed's read of the local DB: one asked while another is in flight sees newer rows, so it is not dropped
        String requestId = code + "-" + count + "-" + System.nanoTime();
        TaskManager.getInstance().submitTask(requestId, new DynamicListQueryTask(requestId, code, count, handler));
    }

    public static void loadBannerItems(Handler handler, int code, int positionId) {
        String requestId = code + "-" + positionId;
        TaskManager.getInstance().submitTask(requestId, new BannerItemsQueryTask(requestId, code, positionId, handler));
    }

    public static void loadGroup(Handler handler, int code, int groupId) {
        String requestId = code + "-" + groupId;
        TaskManager.getInstance().submitTask(requestId, new GroupLookupTask(requestId, code, groupId, handler));
    }

    public static void loadBoundStudents(Handler handler, int code, int parentId) {
        String requestId = code + "-" + parentId;
        TaskManager.getInstance().submitTask(requestId, new BoundStudentListTask(requestId, code, parentId, handler));
    }

    public static void loadStudentParents(Handler handler, int code, int studentId) {
        // This id has an empty middle segment, so code 5 and student 7 give "5--7", unlike the
        // single dash that loadStudentTeachers uses for the same arguments.
        String requestId = code + "-" + "-" + studentId;
        TaskManager.getInstance().submitTask(requestId, new ParentListTask(requestId, code, studentId, handler));
    }

    public static void loadClassStudents(Handler handler, int code, int classId) {
        String requestId = code + "-" + classId;
        TaskManager.getInstance().submitTask(requestId, new ClassStudentListTask(requestId, code, classId, handler));
    }

    public static void loadConversationList(Handler handler, int code, int currentModule) {
        // Submits only when the current module is 10002; any other value only logs, so the Handler
        // gets no reply for that call.
        if (currentModule == 10002) {
            String requestId = code + "";
            TaskManager.getInstance().submitTask(requestId, new ConversationListQueryTask(requestId, code, handler));
        } else {
            Log.e("Tag", "我先不刷新了");
        }
    }

    public static void loadBanner(Handler handler, int code, int positionId) {
        // loadBanner and loadBannerItems build the same code-dash-position id, e.g. "15-3", and
        // differ only by code and task class.
        String requestId = code + "-" + positionId;
        TaskManager.getInstance().submitTask(requestId, new BannerQueryTask(requestId, code, positionId, handler));
    }

    public static void loadGroupMembers(Handler handler, int code, int groupId) {
        String requestId = code + "-" + groupId;
        TaskManager.getInstance().submitTask(requestId, new GroupMemberListQueryTask(requestId, code, groupId, handler));
    }

    public static void loadTeacherClasses(Handler handler, int code, int teacherId) {
        String requestId = code + "-" + teacherId;
        TaskManager.getInstance().submitTask(requestId, new TeacherClassQueryTask(requestId, code, teacherId, handler));
    }

    public static void loadStudentTeachers(Handler handler, int code, int studentId) {
        String requestId = code + "-" + studentId;
        TaskManager.getInstance().submitTask(requestId, new TeacherListQueryTask(requestId, code, studentId, handler));
    }


}
