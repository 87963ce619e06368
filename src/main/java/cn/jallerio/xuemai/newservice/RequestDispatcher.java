package cn.jallerio.xuemai.newservice;

import android.os.Handler;
import android.util.Log;

import cn.jallerio.xuemai.util.TaskManager;

import java.util.List;

// RequestDispatcher: routes client actions to background task queue.
public class RequestDispatcher {

    public static void loadFriendRequests(Handler handler, int code) {
        String requestId = code + "";
        TaskManager.getInstance().submitTask(requestId, new FriendRequestListTask(requestId, code, handler));
    }

    public static void loadPersonalInfo(Handler handler, int code, int userId) {
        String requestId = code + "-" + userId;
        TaskManager.getInstance().submitTask(requestId, new EntryLookupTask(requestId, code, userId, handler));
    }

    public static void loadNotices(Handler handler, int code, int category, int count) {
        String requestId = code + "-" + category + "-" + count;
        TaskManager.getInstance().submitTask(requestId, new PageQueryTask(requestId, code, category, count, handler));
    }

    public static void loadNoticesForStudents(Handler handler, int code, int category, int count, List studentBinds) {
        String requestId = code + "-" + category + "-" + count + "-" + System.currentTimeMillis();
        TaskManager.getInstance().submitTask(requestId, new ListQueryTask(requestId, code, category, count, studentBinds, handler));
    }

    public static void loadGroupChatMessages(Handler handler, int code, int groupId, int count, boolean refresh) {
        String requestId = code + "-" + groupId + "-" + count + "-" + refresh;
        TaskManager.getInstance().submitTask(requestId, new FlagQueryTask(requestId, code, groupId, count, refresh, handler));
    }

    public static void updateDynamicStateByHash(Handler handler, int code, String hash, int state) {
        String requestId = code + "-" + hash + "-" + state;
        TaskManager.getInstance().submitTask(requestId, new SaveRecordTask(requestId, code, hash, state, handler));
    }

    public static void loginLocally(Handler handler, int code, String account, String password) {
        String requestId = code + "-" + account + "-" + password;
        TaskManager.getInstance().submitTask(requestId, new LoginTask(requestId, code, account, password, handler));
    }

    public static void countPendingFriendRequests(Handler handler, int code) {
        String requestId = code + "";
        TaskManager.getInstance().submitTask(requestId, new MessageCountQueryTask(requestId, code, handler));
    }

    public static void loadPersonalInfoWithIdentity(Handler handler, int code, int userId) {
        String requestId = code + "-" + userId;
        TaskManager.getInstance().submitTask(requestId, new ClassMemberTask(requestId, code, userId, handler));
    }

    public static void deleteConversationRecord(Handler handler, int code, int objectType, int objectId) {
        String requestId = code + "-" + objectType + "-" + objectId;
        TaskManager.getInstance().submitTask(requestId, new StoreUpdateTask(requestId, code, objectType, objectId, handler));
    }

    public static void loadPrivateChatMessages(Handler handler, int code, int userId, int count, boolean refresh) {
        String requestId = code + "-" + userId + "-" + count + "-" + refresh;
        TaskManager.getInstance().submitTask(requestId, new FlagQueryAltTask(requestId, code, userId, count, refresh, handler));
    }

    public static void deleteChatMessageByHash(Handler handler, int code, String hash, int start) {
        String requestId = code + "-" + hash + "-" + start;
        TaskManager.getInstance().submitTask(requestId, new CacheRemoveTask(requestId, code, hash, start, handler));
    }

    public static void loadGroups(Handler handler, int code) {
        String requestId = code + "";
        TaskManager.getInstance().submitTask(requestId, new SimpleListTask(requestId, code, handler));
    }

    public static void loadUserDetail(Handler handler, int code, int userId) {
        String requestId = code + "-" + userId;
        TaskManager.getInstance().submitTask(requestId, new UserInfoQueryTask(requestId, code, userId, handler));
    }

    public static void loadUserDynamics(Handler handler, int code, int userId, int count) {
        String requestId = code + "-" + userId + "-" + count;
        TaskManager.getInstance().submitTask(requestId, new RangeQueryTask(requestId, code, userId, count, handler));
    }

    public static void findDynamicByHash(Handler handler, int code, String hash, int dynamicId) {
        String requestId = code + "-" + "sshash" + "-" + hash + "-" + dynamicId;
        TaskManager.getInstance().submitTask(requestId, new NameQueryTask(requestId, code, hash, dynamicId, handler));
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
        TaskManager.getInstance().submitTask(requestId, new StoreFetchTask(requestId, code, handler));
    }

    public static void updateSendingChatMessageState(Handler handler, int code, int state) {
        String requestId = code + "-" + state;
        TaskManager.getInstance().submitTask(requestId, new MessageUpdateTask(requestId, code, state, handler));
    }

    public static void updateSendingDynamicState(Handler handler, int code, int state) {
        String requestId = code + "-" + state;
        TaskManager.getInstance().submitTask(requestId, new MessageDoneTask(requestId, code, state, handler));
    }

    public static void loadDynamics(Handler handler, int code, int count) {
        // the feed's read of the local DB: one asked while another is in flight sees newer rows, so it is not dropped
        String requestId = code + "-" + count + "-" + System.nanoTime();
        TaskManager.getInstance().submitTask(requestId, new CountTask(requestId, code, count, handler));
    }

    public static void loadBannerItems(Handler handler, int code, int positionId) {
        String requestId = code + "-" + positionId;
        TaskManager.getInstance().submitTask(requestId, new ItemLookupTask(requestId, code, positionId, handler));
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
        String requestId = code + "-" + "-" + studentId;
        TaskManager.getInstance().submitTask(requestId, new ParentListTask(requestId, code, studentId, handler));
    }

    public static void loadClassStudents(Handler handler, int code, int classId) {
        String requestId = code + "-" + classId;
        TaskManager.getInstance().submitTask(requestId, new ClassStudentListTask(requestId, code, classId, handler));
    }

    public static void loadConversationList(Handler handler, int code, int currentModule) {
        if (currentModule == 10002) {
            String requestId = code + "";
            TaskManager.getInstance().submitTask(requestId, new ListFetchTask(requestId, code, handler));
        } else {
            Log.e("Tag", "我先不刷新了");
        }
    }

    public static void loadBanner(Handler handler, int code, int positionId) {
        String requestId = code + "-" + positionId;
        TaskManager.getInstance().submitTask(requestId, new ItemByIdTask(requestId, code, positionId, handler));
    }

    public static void loadGroupMembers(Handler handler, int code, int groupId) {
        String requestId = code + "-" + groupId;
        TaskManager.getInstance().submitTask(requestId, new SortedListTask(requestId, code, groupId, handler));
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
