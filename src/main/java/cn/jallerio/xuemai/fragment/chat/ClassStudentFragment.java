/*
 * Shows a contact list as a pull-to-refresh XListView with a letter side bar, an offline banner
 * and a header of shortcut rows that open other screens. onCreateView runs the setup in order:
 * checkLogin sends a logged-out user to SplashActivity and otherwise registers the interaction
 * receiver; initViews builds the list; initState sets the banner, hides header rows by identity
 * and requests the friend list. onStart asks for the locally stored friend list and attaches the
 * click listeners. Refresh results come back through interactionReceiver and messageHandler, and
 * refreshComplete and loadMoreComplete post the UI updates through the handler made in initState.
 * The fragment is in NetworkBroadcastReceiver.listeners from onAttach until onDestroy.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.ContactIndexAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.broad.NetworkBroadcastReceiver;
import cn.jallerio.xuemai.broad.NetworkListener;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.view.XListView;
import cn.jallerio.xuemai.view.addressbook.SideBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ClassStudentFragment extends Fragment implements View.OnClickListener,
        NetworkListener, XListView.IXListViewListener
{
    private View rootView;
    private LinearLayout offlineLayout;
    private BaseApp app;
    private FragmentManager childFragmentManager;
    private TextView letterHint;
    private SideBar sideBar;
    private View headerView;
    private RelativeLayout friendRequestItem;
    private RelativeLayout groupChatItem;
    private RelativeLayout parentItem;
    private RelativeLayout teacherItem;
    private RelativeLayout bindStudentItem;
    private RelativeLayout classGradeItem;
    public Context activity;
    /**
     * Set to true by onRefresh while a pull-to-refresh request is pending. Cleared by
     * refreshComplete and loadMoreComplete.
     */
    boolean refreshing = false;
    ContactIndexAdapter adapter;
    /**
     * Raw list shared with the adapter. initViews reuses an existing list, so the entries outlive
     * a recreated view.
     */
    List items;
    /**
     * Set to null in onDestroy, so code holding this fragment must check for null before sending
     * to it.
     */
    Handler messageHandler = new ChatMessageHandler(this);
    XListView listView;
    /**
     * Created in initState. refreshComplete and loadMoreComplete fail if they run before
     * onCreateView has finished.
     */
    private Handler handler;

    /**
     * Registered only when a user is logged in, and unregistered in onDestroy.
     */
    private BroadcastReceiver interactionReceiver = new ChatInteractionReceiver(this);

    /**
     * This is the only place app is assigned, so it must run before initState and requestChatList
     * read app.user.
     */
    private void checkLogin(View v)
    {
        app = BaseApp.getInstance();
        if (app.user == null)
        {
            startActivity(new Intent(activity, SplashActivity.class));
            getActivity().finish();
        }
        else
        {
            registerInteractionReceiver();
        }
    }

    /**
     * Sends the current user's session id and uid to the service. Any exception, including one
     * from a missing user, is swallowed, so the list just stays as it was.
     */
    private void requestChatList()
    {
        try
        {
            NewServiceBroadcaster.sendFriendListRequest(activity, app.user.getUserInfo()
                    .getSsid(), app.user.getUserInfo().getUid());
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The header view is added before setAdapter, which is the order older ListView versions
     * require. The adapter wraps the shared items list, so a later notifyDataSetChanged shows
     * whatever has been added to it.
     */
    private void initViews(View v)
    {
        this.offlineLayout = (LinearLayout) v.findViewById(R.id.offlineLayout);
        this.letterHint = (TextView) v.findViewById(R.id.listSideBarHintTV);
        this.sideBar = (SideBar) v.findViewById(R.id.listSideBar);
        sideBar.setTextView(letterHint);
        this.listView = (XListView) v.findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled, which is why onLoadMore can be empty.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(currentTimeText());

        // Inflated with no parent because the list itself hosts it as a header row.
        headerView = LayoutInflater.from(this.activity).inflate(R.layout.chat_header_item_layout, null);

        this.friendRequestItem = (RelativeLayout) headerView
                .findViewById(R.id.headerItmeFriendRequest);
        this.groupChatItem = (RelativeLayout) headerView
                .findViewById(R.id.headerItmeGroupChat);
        this.parentItem = (RelativeLayout) headerView
                .findViewById(R.id.headerItmeParent);
        this.teacherItem = (RelativeLayout) headerView
                .findViewById(R.id.headerItmeTeacher);
        this.bindStudentItem = (RelativeLayout) headerView
                .findViewById(R.id.headerItmeBindStudent);
        this.classGradeItem = (RelativeLayout) headerView
                .findViewById(R.id.headerItmeClassGrade);
        listView.setOnItemClickListener(new ChatItemClickListener(this));

        sideBar.setOnTouchingLetterChangedListener(new ChatSideBarListener(this));

        if (items == null)
        {
            items = new ArrayList();
        }
        adapter = new ContactIndexAdapter(activity, items);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
    }

    /**
     * Called from onStart, so the local query is sent again each time the fragment becomes
     * visible.
     */
    final void startChatService()
    {
        NewServiceBroadcaster.sendLocalFriendListQuery(activity);
    }

    /**
     * Needs offlineLayout and the header rows from initViews, and app from checkLogin.
     */
    private void initState(View v)
    {
        if (NetworkUtil.isNetworkAvailable(activity))
        {
            offlineLayout.setVisibility(View.GONE);
        }
        else
        {
            offlineLayout.setVisibility(View.VISIBLE);
        }

        handler = new Handler();
        try
        {
            // Identity 1 hides the parent, teacher and class-grade rows. Identity 2 hides the
            // parent, teacher and bind-student rows. Identity 4 hides the bind-student and
            // class-grade rows. Any other value, or an exception while reading it, leaves all six
            // rows visible.
            switch (app.user.getPersonalInfo().getNowIdentity())
            {
                case 1:
                    parentItem.setVisibility(View.GONE);
                    teacherItem.setVisibility(View.GONE);
                    classGradeItem.setVisibility(View.GONE);
                    break;
                case 2:
                    parentItem.setVisibility(View.GONE);
                    teacherItem.setVisibility(View.GONE);
                    bindStudentItem.setVisibility(View.GONE);
                    break;
                case 4:
                    bindStudentItem.setVisibility(View.GONE);
                    classGradeItem.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }
        // Passes 1 before the first request. The completion tasks pass 2 when a refresh ends.
        listView.refreshShowPorgress(1);
        requestChatList();
    }

    /**
     * Formats the current time as month-day hour:minute with no year, for the list's last-refresh
     * label.
     */
    final String currentTimeText()
    {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                .format(new Date());
    }

    /**
     * Posting through handler runs the list updates on the thread that created it in initState.
     * The refreshing flag, however, is cleared at once, before the posted task runs.
     */
    final void refreshComplete()
    {
        handler.post(new ChatRefreshTask(this));
        refreshing = false;
    }

    /**
     * Same as refreshComplete, but posts ChatStopRefreshTask instead.
     */
    final void loadMoreComplete()
    {
        handler.post(new ChatStopRefreshTask(this));
        refreshing = false;
    }

    private void registerInteractionReceiver()
    {
        Log.i("XMAN", "注册Activity通讯广播监听");
        IntentFilter localIntentFilter = new IntentFilter(
                "cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
        NewServiceBroadcaster.registerReceiver(activity, interactionReceiver, localIntentFilter);
    }

    /**
     * The exception is swallowed so that destroying the fragment still works when the receiver was
     * never registered, as happens when no user is logged in.
     */
    private void unregisterInteractionReceiver()
    {
        Log.i("XMAN", "注销Activity通讯广播监听");
        try
        {
            activity.unregisterReceiver(interactionReceiver);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Reached through NetworkBroadcastReceiver.listeners, which this fragment joins in onAttach
     * and leaves in onDestroy. It uses the same banner rule as initState.
     */
    @Override
    public void onNetworkChanged()
    {
        if (NetworkUtil.isNetworkAvailable(activity))
        {
            offlineLayout.setVisibility(View.GONE);
        }
        else
        {
            offlineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the host as the Context for intents, inflation and receivers, because onCreateView and
     * initViews use it before any view exists.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
        childFragmentManager = getFragmentManager();
        NetworkBroadcastReceiver.listeners.add(this);
    }

    /**
     * Routes clicks from the six header rows and from the offline banner. The listeners are
     * attached in onStart.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.headerItmeFriendRequest:
                Intent friendRequestIntent = new Intent(activity,
                        FriendRequetActivity.class);
                activity.startActivity(friendRequestIntent);
                break;
            case R.id.headerItmeParent:
                Intent parentIntent = new Intent(activity, MyParentActivity.class);
                activity.startActivity(parentIntent);
                break;
            case R.id.headerItmeTeacher:
                Intent teacherIntent = new Intent(activity, MyTeacherActivity.class);
                activity.startActivity(teacherIntent);
                break;
            case R.id.headerItmeBindStudent:
                Intent bindStudentIntent = new Intent(activity,
                        MyBindStudentActivity.class);
                // The bind-student screen is opened with the extra "Activity" set to 2.
                bindStudentIntent.putExtra("Activity", 2);
                activity.startActivity(bindStudentIntent);
                break;
            case R.id.headerItmeClassGrade:
                Intent classGradeIntent = new Intent(activity,
                        MyClassGradeActivity.class);
                activity.startActivity(classGradeIntent);
                break;
            case R.id.headerItmeGroupChat:// 群聊
                Intent groupChatIntent = new Intent(activity,
                        FGChatGroupActivity.class);
                activity.startActivity(groupChatIntent);
                break;
            // Tapping the offline banner opens the network settings through the app object.
            case R.id.offlineLayout:
                app.openNetworkSettings(activity);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The call order matters: checkLogin sets app, initViews creates the widgets, and initState
     * then reads both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.chat_contact_layout, container, false);
        checkLogin(rootView);
        initViews(rootView);
        initState(rootView);
        return rootView;
    }

    /**
     * Undoes the registrations from checkLogin and onAttach, and drops messageHandler so that
     * later messages are not handled here.
     */
    @Override
    public void onDestroy()
    {
        unregisterInteractionReceiver();
        messageHandler = null;
        NetworkBroadcastReceiver.listeners.remove(this);
        Logger.debug(ClassStudentFragment.class, "Fragment已销毁");
        super.onDestroy();
    }

    /**
     * Left empty because initViews turns off load-more.
     */
    @Override
    public void onLoadMore()
    {
    }

    /**
     * Marks the refresh as in progress and sends the same friend-list request that initState
     * sends.
     */
    @Override
    public void onRefresh()
    {
        refreshing = true;
        requestChatList();
    }

    /**
     * The click listeners are attached here instead of in initViews, so they are set again on
     * every start.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        startChatService();
        offlineLayout.setOnClickListener(this);
        friendRequestItem.setOnClickListener(this);
        parentItem.setOnClickListener(this);
        teacherItem.setOnClickListener(this);
        bindStudentItem.setOnClickListener(this);
        classGradeItem.setOnClickListener(this);
        groupChatItem.setOnClickListener(this);
    }

}
