/*
 * Runs as a sticky background service that owns the ServiceHandler, the request receiver and the
 * notifications. onCreate sets these up and sends what=1, which starts the login loop in
 * addLoginTask. Each loop step is a thread held in loginStep, and the end of a step posts what=1
 * again. onDestroy sets destroyed so that later what=1 messages start nothing, then closes the
 * socket. The notification helpers read the current user's Deploy settings each time they run.
 */
package cn.jallerio.xuemai.newservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.Deploy;
import cn.jallerio.xuemai.model.Notice;
import cn.jallerio.xuemai.model.NoticeInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.BadgeUtils;
import cn.jallerio.xuemai.util.TimeoutWaiter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台服务：界面通过广播 NEW_SERVICE_ACTION（NewServiceBroadcaster）提交请求，
 * NewServiceReceiver 分发给 MessageFactory（长连接）、HttpRequestFactory（HTTP）、RequestDispatcher（本地数据库），
 * 每个回复经 ServiceHandler 以广播 NEW_INTERACTION_ACTION（extra "ProtocolMessage"）送回界面。
 * 同时维持长连接：handler what=1 时 addLoginTask() 依次等待登录（LoginWaiter）、连接（ConnectRetryThread）、
 * 认证（LoginRetryThread，444），每一步结束后再发 what=1，直到三者都完成；断开后 SocketClient 重新发 what=1。
 */
public class NewService extends Service {

    /*
     * 部分回复广播在 "ProtocolMessage" 之外还带 int extra "Code"（MainActivity、ModificationPasswordActivity 只读它）。
     * 0 是没有 "Code" 的广播的默认值，所以这些值都不为 0。
     */
    /** 123009 的回复成功且数目大于 0：extra "Badge"（String）为数目 */
    public static final int Code_PendingFriendRequestCount = 1230091;
    /** 123009 的回复失败 */
    public static final int Code_PendingFriendRequestCountTimeout = 1230092;
    /** 307（修改密码）或 401（找回密码）的回复成功 */
    public static final int Code_PasswordReset_Success = 3070401;
    /** 307/401 的回复失败（err 100 以外） */
    public static final int Code_PasswordReset_Fail = 3070402;
    /** 307/401 的回复超时（err 100） */
    public static final int Code_PasswordReset_Timeout = 3070403;

    /** 离开界面后未读消息通知里的数目；MainActivity.onStart 清零 */
    public static int notificationCount;

    private static final String CHANNEL_ID = "xuemai";
    private static final int FOREGROUND_NOTIFICATION_ID = 1;
    /**
     * A fixed id, so each unread-count update replaces the single unread notification instead of
     * adding another.
     */
    private static final int UNREAD_NOTIFICATION_ID = 3;
    /**
     * Each notice notification uses this base plus the notice id. For example, notice 7 gets id
     * 10007, so each notice has its own notification and posting the same notice again replaces
     * it.
     */
    private static final int NOTICE_NOTIFICATION_BASE = 10000;

    /** ServiceHandler：回复（what=0）、登录循环（what=1..4）、断开（-3/-4） */
    Handler handler;
    /** 长连接请求（200/201/202/203）的 10 秒计时器，键为回复的 hash */
    Map<String, TimeoutWaiter> timeoutWaiters = new ConcurrentHashMap<String, TimeoutWaiter>();
    /**
     * Retry counters for the loop steps. resetOnFinishFields sets all three to 0, and onLoginOk
     * clears loginWaitCount.
     */
    int connectRetryCount;
    int authRetryCount;
    int loginWaitCount;
    /**
     * onStartCommand reschedules foregroundTask on this handler, and onDestroy removes it.
     */
    Handler foregroundHandler;
    Runnable foregroundTask;
    /** ServerMessageHandler 的新消息通知（201）每次加一 */
    public int messageNotificationId = 1000;
    /** ServerMessageHandler 的动态（605）和撤回（606）通知 */
    public int noticeNotificationId = 2;
    /** 正在运行的登录循环步骤；步骤结束时置空后再发 what=1，所以同时只有一个步骤 */
    volatile Thread loginStep;

    private NewServiceReceiver receiver;
    /**
     * Set once in onDestroy; after that, addLoginTask starts no step.
     */
    private volatile boolean destroyed;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this instance globally before the handler and receiver are created, so they
        // can reach it. onDestroy clears the reference only if it still points here.
        BaseApp.getInstance().newService = this;
        handler = new ServiceHandler(this);
        foregroundHandler = new Handler();
        foregroundTask = new ForegroundUpdater(this);
        // Notification channels exist only from API 26; buildNotification uses the same CHANNEL_ID
        // there.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        receiver = new NewServiceReceiver(this);
        IntentFilter filter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_SERVICE_ACTION");
        NewServiceBroadcaster.registerReceiver(this, receiver, filter);
        Log.i("XMAN", "NewService已启动");
        // Starts the login loop once setup is complete.
        handler.sendEmptyMessage(1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Removing the task first means repeated start commands leave only one pending foreground
        // update, 3 seconds after the latest start.
        foregroundHandler.removeCallbacks(foregroundTask);
        foregroundHandler.postDelayed(foregroundTask, 3000);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Any exception here is ignored so that the rest of the teardown still runs.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        foregroundHandler.removeCallbacks(foregroundTask);
        // All pending handler messages are dropped before the disconnect. disconnect may still
        // post what=1, which addLoginTask ignores because destroyed is already true.
        handler.removeCallbacksAndMessages(null);
        SocketClient.getInstance(handler).disconnect();
        if (BaseApp.getInstance().newService == this) {
            BaseApp.getInstance().newService = null;
        }
        Log.i("XMAN", "NewService已停止");
        super.onDestroy();
    }

    /** what=1：开始登录循环的下一步；已有步骤在运行或三者都已完成时什么也不做 */
    void addLoginTask() {
        // loginStep is non-null while a step runs, so extra what=1 messages during a step are
        // dropped.
        if (destroyed || loginStep != null) {
            return;
        }
        BaseApp app = BaseApp.getInstance();
        Thread step;
        // The flags are checked in order: login, then connection, then authentication. For
        // example, when the user is logged in and connected but not authenticated,
        // LoginRetryThread starts; when all three hold, the loop stops until a later what=1.
        if (!app.isLogged) {
            step = new LoginWaiter(this);
        } else if (!app.connected) {
            step = new ConnectRetryThread(this);
        } else if (!app.authenticated) {
            step = new LoginRetryThread(this);
        } else {
            return;
        }
        // loginStep is set before start(), so a what=1 that arrives while the thread runs finds
        // the loop busy.
        loginStep = step;
        step.start();
    }

    /** what=2：丢弃当前长连接，重新连接并认证 */
    void relogin() {
        // disconnect clears connected and authenticated, and posts what=1 only when a socket
        // existed. The explicit message covers the no-socket case; if both messages arrive, the
        // second is ignored while the started step runs.
        SocketClient.getInstance(handler).disconnect();
        handler.sendEmptyMessage(1);
    }

    /** what=3：用户已登录，开始连接 */
    void onLoginOk() {
        BaseApp.getInstance().isLogged = true;
        loginWaitCount = 0;
        handler.sendEmptyMessage(1);
    }

    /** what=4：结束时清理：取消所有计时器，计数归零 */
    void resetOnFinishFields() {
        for (TimeoutWaiter waiter : timeoutWaiters.values()) {
            waiter.cancel();
        }
        timeoutWaiters.clear();
        connectRetryCount = 0;
        authRetryCount = 0;
        loginWaitCount = 0;
        notificationCount = 0;
        BaseApp.getInstance().isRemoteLoginFailed = false;
    }

    /** ForegroundUpdater：应用不在前台时以前台服务保持运行 */
    void startForegroundNotification(String text) {
        Intent intent = new Intent().setClassName(this, "cn.jallerio.xuemai.activity.MainActivity");
        startForeground(FOREGROUND_NOTIFICATION_ID, buildNotification(FOREGROUND_NOTIFICATION_ID,
                getString(R.string.app_name), text, intent, false));
    }

    /**
     * -5：未读数目变化（type 2 = 聊天）。counts &lt; 0（MainActivity 回到前台）清除未读通知；
     * 否则更新桌面角标，并在应用处于后台、用户开启了单聊或群聊提醒时显示“N条未读消息”通知。
     */
    void updateCounts(int counts, int type) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A negative count only clears the notification; the badge is left unchanged.
        if (counts < 0) {
            notificationCount = 0;
            manager.cancel(UNREAD_NOTIFICATION_ID);
            return;
        }
        BadgeUtils.updateBadge(this, null, counts == 0, String.valueOf(counts), false);
        if (counts == 0) {
            notificationCount = 0;
            manager.cancel(UNREAD_NOTIFICATION_ID);
            return;
        }
        Deploy deploy = deploy();
        // Non-chat types alert whenever settings exist. Chat (type 2) alerts only when single or
        // group chat alerts are on; with both off, no notification appears, although the badge
        // above has already changed.
        boolean alert = deploy != null && (type != 2 || deploy.isAloneChat() || deploy.isGroupChat());
        // No notification is shown while the app is in the foreground, and notificationCount keeps
        // its previous value.
        if (!alert || !BaseApp.getInstance().isRunningInBackground()) {
            return;
        }
        notificationCount = counts;
        Intent intent = new Intent().setClassName(this, "cn.jallerio.xuemai.activity.MainActivity");
        intent.putExtra("isShowChat", true);
        manager.notify(UNREAD_NOTIFICATION_ID, buildNotification(UNREAD_NOTIFICATION_ID, getString(R.string.app_name),
                "您有" + counts + "条未读消息", intent, true));
    }

    /**
     * -6：为一条通知显示通知栏消息，用户关闭了该类通知（类别 1 学校、2 学讯、3 应用、4 学脉，
     * 与 ServerMessageHandler 604 相同）时不显示；点击打开 MainActivity（extra "Notice"）。
     */
    void handleNotice(Notice notice) {
        NoticeInfo info = notice == null ? null : notice.getNoticeInfo();
        Deploy deploy = deploy();
        // Nothing is shown without a notice payload or user settings; categories outside 1 to 4
        // always pass isNoticeAlertOn.
        if (info == null || deploy == null || !isNoticeAlertOn(deploy, info.getCategory())) {
            return;
        }
        Intent intent = new Intent().setClassName(this, "cn.jallerio.xuemai.activity.MainActivity");
        intent.putExtra("Notice", notice);
        int id = NOTICE_NOTIFICATION_BASE + info.getId();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id,
                buildNotification(id, info.getTitle(), info.getSubTitle(), intent, true));
    }

    /**
     * 给只认 "Code" 的界面补上 extra：123009 → Code_PendingFriendRequestCount（"Badge"）/ Code_PendingFriendRequestCountTimeout，
     * 307、401 → Code_PasswordReset_*。
     */
    void putInteractionCode(Bundle bundle, ProtocolMessage message) {
        switch (message.getCode()) {
            case 123009:
                // Any error reply for 123009 gets the timeout code. A success with a zero or
                // negative count, or with non-Integer data, gets no Code, so receivers read the
                // default 0.
                if (message.getErr() != -1) {
                    bundle.putInt("Code", Code_PendingFriendRequestCountTimeout);
                } else if (message.getData() instanceof Integer && (Integer) message.getData() > 0) {
                    bundle.putInt("Code", Code_PendingFriendRequestCount);
                    bundle.putString("Badge", String.valueOf(message.getData()));
                }
                break;
            case 307:
            case 401:
                // For example, err -1 gives 3070401, err 100 gives 3070403, and any other err,
                // such as 5, gives 3070402.
                bundle.putInt("Code", message.getErr() == -1 ? Code_PasswordReset_Success
                        : message.getErr() == 100 ? Code_PasswordReset_Timeout : Code_PasswordReset_Fail);
                break;
        }
    }

    private static boolean isNoticeAlertOn(Deploy deploy, int category) {
        switch (category) {
            case 1:
                return deploy.isSchool();
            case 2:
                return deploy.isXuexun();
            case 3:
                return deploy.isApplication();
            case 4:
                return deploy.isXuemai();
            default:
                return true;
        }
    }

    /**
     * Returns null when no user is set; every caller treats that as alerts off.
     */
    private static Deploy deploy() {
        BaseApp app = BaseApp.getInstance();
        return app.user == null ? null : app.user.getDeploy();
    }

    /** 通知：withAlert 时按用户设置响铃（isVoice）、振动（isShake） */
    private Notification buildNotification(int id, String title, String text, Intent intent, boolean withAlert) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the PendingIntent request code, so each notification
        // keeps its own extras; FLAG_UPDATE_CURRENT refreshes the extras when the same id is
        // reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
                : new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(text)
                .setContentIntent(pendingIntent).setAutoCancel(true).setWhen(System.currentTimeMillis());
        Deploy deploy = deploy();
        if (withAlert && deploy != null) {
            // The sound and vibration bits are combined; with both settings off, the defaults are
            // 0.
            builder.setDefaults((deploy.isVoice() ? Notification.DEFAULT_SOUND : 0)
                    | (deploy.isShake() ? Notification.DEFAULT_VIBRATE : 0));
        }
        return builder.build();
    }
}
