package cn.jallerio.xuemai.newservice;

import android.os.Handler;
import android.util.Log;

import cn.jallerio.xuemai.util.TaskManager;

import java.util.List;

// RequestDispatcher: routes client actions to background task queue.
public class RequestDispatcher {

    public static void queryById(Handler handler, int type) {
        String requestId = type + "";
        TaskManager.getInstance().submitTask(requestId, new AllMessagesQueryTask(requestId, type, handler));
    }

    public static void queryByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new EntryLookupTask(requestId, primary, secondary, handler));
    }

    public static void queryByTriple(Handler handler, int kind, int pageIndex, int pageSize) {
        String requestId = kind + "-" + pageIndex + "-" + pageSize;
        TaskManager.getInstance().submitTask(requestId, new PageQueryTask(requestId, kind, pageIndex, pageSize, handler));
    }

    public static void queryWithList(Handler handler, int type, int flag1, int flag2, List list) {
        String requestId = type + "-" + flag1 + "-" + flag2 + "-" + System.currentTimeMillis();
        TaskManager.getInstance().submitTask(requestId, new ListQueryTask(requestId, type, flag1, flag2, list, handler));
    }

    public static void queryWithFlag(Handler handler, int type, int pageIndex, int pageSize, boolean refresh) {
        String requestId = type + "-" + pageIndex + "-" + pageSize + "-" + refresh;
        TaskManager.getInstance().submitTask(requestId, new FlagQueryTask(requestId, type, pageIndex, pageSize, refresh, handler));
    }

    public static void queryByNameAndId(Handler handler, int type, String value1, int value2) {
        String requestId = type + "-" + value1 + "-" + value2;
        TaskManager.getInstance().submitTask(requestId, new SaveRecordTask(requestId, type, value1, value2, handler));
    }

    public static void queryByNameAndKey(Handler handler, int type, String value1, String value2) {
        String requestId = type + "-" + value1 + "-" + value2;
        TaskManager.getInstance().submitTask(requestId, new LoginTask(requestId, type, value1, value2, handler));
    }

    public static void fetchById(Handler handler, int type) {
        String requestId = type + "";
        TaskManager.getInstance().submitTask(requestId, new MessageCountQueryTask(requestId, type, handler));
    }

    public static void fetchByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new ClassMemberTask(requestId, primary, secondary, handler));
    }

    public static void fetchByTriple(Handler handler, int kind, int pageIndex, int pageSize) {
        String requestId = kind + "-" + pageIndex + "-" + pageSize;
        TaskManager.getInstance().submitTask(requestId, new StoreUpdateTask(requestId, kind, pageIndex, pageSize, handler));
    }

    public static void fetchWithFlag(Handler handler, int type, int pageIndex, int pageSize, boolean refresh) {
        String requestId = type + "-" + pageIndex + "-" + pageSize + "-" + refresh;
        TaskManager.getInstance().submitTask(requestId, new FlagQueryAltTask(requestId, type, pageIndex, pageSize, refresh, handler));
    }

    public static void fetchByNameAndId(Handler handler, int type, String value1, int value2) {
        String requestId = type + "-" + value1 + "-" + value2;
        TaskManager.getInstance().submitTask(requestId, new CacheRemoveTask(requestId, type, value1, value2, handler));
    }

    public static void removeById(Handler handler, int type) {
        String requestId = type + "";
        TaskManager.getInstance().submitTask(requestId, new SimpleListTask(requestId, type, handler));
    }

    public static void removeByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new UserInfoQueryTask(requestId, primary, secondary, handler));
    }

    public static void removeByTriple(Handler handler, int kind, int pageIndex, int pageSize) {
        String requestId = kind + "-" + pageIndex + "-" + pageSize;
        TaskManager.getInstance().submitTask(requestId, new RangeQueryTask(requestId, kind, pageIndex, pageSize, handler));
    }

    public static void removeBySessionHash(Handler handler, int type, String value1, int value2) {
        String requestId = type + "-" + "sshash" + "-" + value1 + "-" + value2;
        TaskManager.getInstance().submitTask(requestId, new NameQueryTask(requestId, type, value1, value2, handler));
    }

    public static void saveById(Handler handler, int type) {
        String requestId = type + "";
        TaskManager.getInstance().submitTask(requestId, new FriendListTask(requestId, type, handler));
    }

    public static void saveByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new MessageExistsQueryTask(requestId, primary, secondary, handler));
    }

    public static void updateById(Handler handler, int type) {
        String requestId = type + "";
        TaskManager.getInstance().submitTask(requestId, new StoreFetchTask(requestId, type, handler));
    }

    public static void updateByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new MessageUpdateTask(requestId, primary, secondary, handler));
    }

    public static void refreshByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new MessageDoneTask(requestId, primary, secondary, handler));
    }

    public static void syncByPair(Handler handler, int primary, int secondary) {
        // the feed's read of the local DB: one asked while another is in flight sees newer rows, so it is not dropped
        String requestId = primary + "-" + secondary + "-" + System.nanoTime();
        TaskManager.getInstance().submitTask(requestId, new CountTask(requestId, primary, secondary, handler));
    }

    public static void loadByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new ItemLookupTask(requestId, primary, secondary, handler));
    }

    public static void pushByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new GroupLookupTask(requestId, primary, secondary, handler));
    }

    public static void pullByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new BoundStudentListTask(requestId, primary, secondary, handler));
    }

    public static void resetByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new ParentListTask(requestId, primary, secondary, handler));
    }

    public static void sendByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new ClassStudentListTask(requestId, primary, secondary, handler));
    }

    public static void refreshOnCode(Handler handler, int type, int accountInfo) {
        if (accountInfo == 10002) {
            String requestId = type + "";
            TaskManager.getInstance().submitTask(requestId, new ListFetchTask(requestId, type, handler));
        } else {
            Log.e("Tag", "我先不刷新了");
        }
    }

    public static void notifyByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new ItemByIdTask(requestId, primary, secondary, handler));
    }

    public static void checkByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new SortedListTask(requestId, primary, secondary, handler));
    }

    public static void trackByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new TeacherClassQueryTask(requestId, primary, secondary, handler));
    }

    public static void reportByPair(Handler handler, int primary, int secondary) {
        String requestId = primary + "-" + secondary;
        TaskManager.getInstance().submitTask(requestId, new TeacherListQueryTask(requestId, primary, secondary, handler));
    }


}
