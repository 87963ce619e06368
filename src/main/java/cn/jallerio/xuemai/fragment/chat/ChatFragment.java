/*
 * Shows the conversation list and keeps it in step with a background service through broadcasts.
 * Queries are sent through NewServiceBroadcaster, and replies come back through
 * ChatFragmentReceiver into protocolHandler. The helper classes in this package reach straight
 * into the package-private fields (items, adapter, listView, selectedItem, dialog) to read the
 * selection, refresh the list and start deletions. Set-up order matters: onAttach stores the
 * context, onCreateView builds the list and the handler, and only after that can refreshList or
 * the receivers touch the views.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.app.Activity;
import android.app.Dialog;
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

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.ConversationListAdapter;
import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.broad.NetworkBroadcastReceiver;
import cn.jallerio.xuemai.broad.NetworkListener;
import cn.jallerio.xuemai.model.ChatConversionList;
import cn.jallerio.xuemai.model.GroupChatConversion;
import cn.jallerio.xuemai.model.IndexedCount;
import cn.jallerio.xuemai.model.SingleChatConversion;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.HeaderBar;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.view.XListView;
import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatFragment extends Fragment implements NetworkListener,
        View.OnClickListener, XListView.IXListViewListener {

    private View rootView;
    HeaderBar headerBar;

    private FragmentManager childFragmentManager;

    public Context context;

    XListView listView;
    private LinearLayout emptyLayout;
    private BaseApp baseApp;

    private Handler handler;
    /**
     * Raw list shared by reference with the adapter, so changes to it show once
     * notifyDataSetChanged runs.
     */
    List items;
    ConversationListAdapter adapter;
    /**
     * Conversation picked by a long click, waiting for a delete to be confirmed; null when nothing
     * is pending.
     */
    ChatConversionList selectedItem = null;

    /**
     * Receives protocol replies from ChatFragmentReceiver; set to null in onDestroy, after which
     * the receiver's send fails inside its try block.
     */
    Handler protocolHandler = new ChatFragmentHandler(this);

    Dialog dialog;
    private View.OnClickListener dialogClickListener = new ChatDialogClickListener(this);

    private BroadcastReceiver interactionReceiver = new ChatFragmentReceiver(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;

        //重置当前模块类型
        AppConfig.currentModule = 10002;
        // Despite the field name, this stores getFragmentManager(), not the child manager.
        childFragmentManager = this.getFragmentManager();
        // Registers in a static listener list; onDestroy removes it so that later network changes
        // do not reach a dead fragment.
        NetworkBroadcastReceiver.listeners.add(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering is required for onEventMainThread to receive IndexedCount events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_conversation_list, container, false);

        headerBar = new HeaderBar(context);
        // With no logged-in user this opens the splash screen and finishes the activity, but the
        // list below is still built. The interaction receiver is registered only when a user
        // exists.
        checkLogin(rootView);
        initListView(rootView);
        initAdapter(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        protocolHandler = null;
        NetworkBroadcastReceiver.listeners.remove(this);
        Logger.debug(ChatFragment.class, "Fragment已销毁");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        emptyLayout.setOnClickListener(this);
        // initAdapter already sent a query from onCreateView, so a fresh view followed by onStart
        // sends two list queries.
        requestRefresh();
    }

    private void checkLogin(View rootView) {
        baseApp = BaseApp.getInstance();
        if (baseApp.user == null) {
            startActivity(new Intent(context, SplashActivity.class));
            getActivity().finish();
        } else {
            registerReceiver();
        }
    }

    private void initListView(View rootView) {
        headerBar.setIconAndTitle(R.drawable.message_header_icon, getResources().getString(R.string.title_activity_chat));
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.view_connect);
        listView = (XListView) rootView.findViewById(R.id.listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setRefreshTime(currentTime());
        // Passing false makes the header bar row unselectable; it is one of the rows ahead of the
        // data that the click listeners skip.
        listView.addHeaderView(headerBar.getView(), null, false);
        listView.setOnItemClickListener(new ChatFragmentItemClickListener(this));
        listView.setOnItemLongClickListener(new ChatFragmentItemLongClickListener(this));
    }

    private void initAdapter(View rootView) {
        // The connect view appears only while offline; onNetworkChanged repeats the same check.
        if (NetworkUtil.isNetworkAvailable(context)) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Created here, so refreshList works only after onCreateView has run.
        handler = new Handler();
        items = new ArrayList();
        adapter = new ConversationListAdapter(context, items);
        listView.setAdapter(adapter);
        listView.refreshShowPorgress(1);
        requestRefresh();
    }

    @Override
    public void onNetworkChanged() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_connect:
                baseApp.openNetworkSettings(context);
                break;
        }
    }

    @Override
    public void onRefresh() {
        AppConfig.currentModule = 10002;
        requestRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * A count of 5 confirms a delete, taking the same path as the dialog's OK button. Any other
     * count is only logged.
     */
    public void onEventMainThread(IndexedCount count) {
        if (count.getCount() == 5) {
            if (selectedItem != null) {
                AppConfig.currentModule = 10002;
                final SingleChatConversion conversionSingle = selectedItem.getChatConversionSingle();
                final GroupChatConversion conversionGroup = selectedItem.getChatConversionGroup();
                if (conversionSingle != null) {
                    notifyInteraction(1, selectedItem.getRecord().getObjectId());
                } else {
                    notifyInteraction(2, selectedItem.getRecord().getObjectId());
                }
                selectedItem = null;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            Log.e("TAG", "传错地方了哎");
        }
    }

    /**
     * Type 1 marks a single chat and type 2 a group, as chosen by the callers.
     */
    final void notifyInteraction(int type, int id) {
        NewServiceBroadcaster.sendLocalConversationDeletion(context, type, id);
    }

    final void requestRefresh() {
        // Passes the current module value, which callers reset to 10002 before refreshing.
        NewServiceBroadcaster.sendLocalConversationListQuery(context, AppConfig.currentModule);
    }

    final void requestSync() {
        NewServiceBroadcaster.sendLocalPendingFriendRequestCountQuery(context);
    }

    final void refreshList() {
        // Posts the refresh task rather than running it, so the list updates on the handler's
        // thread after the current work ends.
        handler.post(new ChatFragmentRefreshTask(this));
    }

    final String currentTime() {
        // Produces "month-day hour:minute", for example 09:05 on the 3rd of January gives "01-03
        // 09:05".
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    private void registerReceiver() {
        Log.i("XMAN", "注册Activity通讯广播监听");
        // Only this action reaches interactionReceiver, and it checks the same action again.
        final IntentFilter intentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
        NewServiceBroadcaster.registerReceiver(context, interactionReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        Log.i("XMAN", "注销Activity通讯广播监听");
        try {
            // Any exception is swallowed, for example when no user was found and the receiver was
            // never registered.
            context.unregisterReceiver(interactionReceiver);
        } catch (Exception e) {

        }
    }
}
