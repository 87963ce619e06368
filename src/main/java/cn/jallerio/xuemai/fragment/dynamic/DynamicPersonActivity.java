package cn.jallerio.xuemai.fragment.dynamic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.PhotoTimelineAdapter;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.IndexedCount;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.HttpRequestFactory;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's dynamics as a photo timeline (extra "User"), from the feed (own avatar, names and avatars),
 * from PersonalInfomationActivity and from PersonalCenter. The local copy comes first (-9011, the user's
 * last dynamics), then the server's (901 lookBlog for this uid, which stores them), their comments and
 * praises (904, 905), then the local copy again. A row opens DynamicDetailsActivity
 * ("isFromFragment" = false), which answers through EventBus: IndexedCount 1 = delete dynamicId/dynamicKey
 * (906 on the server for a published one, locally for one that was never sent), 2 = the dynamic no
 * longer exists.
 */
public class DynamicPersonActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static Activity instance;
    public static int dynamicId;
    public static String dynamicKey;
    /**
     * Static, and overwritten on every onCreate, so it holds the uid of the page opened last.
     */
    public static int userId;

    /** How many of the user's dynamics the local query returns. */
    private static final int LOCAL_COUNT = 50;

    Context context;
    User user;
    ArrayList<Dynamic> dynamics = new ArrayList<Dynamic>();
    PhotoTimelineAdapter adapter;
    private ListView listView;
    private View emptyView;
    private TitleBar titleBar;

    Handler handler = new DynamicPersonHandler(this);
    private BroadcastReceiver receiver = new DynamicPersonReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_dynamic_person, null, false);
        setContentView(root);
        titleBar = new TitleBar(root);
        context = this;
        // Set before the checks below, so it is set even on a page that finishes at once.
        // onDestroy clears it again.
        instance = this;

        if (baseApp.user == null) {
            startActivity(new Intent(context, SplashActivity.class));
            finish();
            return;
        }
        user = (User) getIntent().getSerializableExtra("User");
        // Without personal info there is no uid to query, so the page closes.
        if (user == null || user.getPersonalInfo() == null) {
            ToastUtils.showToast(context, R.string.parameter_was_wrong);
            finish();
            return;
        }
        userId = user.getPersonalInfo().getUid();

        initViews();
        // Registered only after both checks pass. onDestroy's guard relies on this.
        NewServiceBroadcaster.registerReceiver(this, receiver, new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"));
        EventBus.getDefault().register(this);

        // The local copy comes first, so the page is not blank while the server answers.
        loadLocal();
        loadServer();
    }

    private void initViews() {
        PersonalInfo person = user.getPersonalInfo();
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(!TextUtils.isEmpty(person.getNickname()) ? person.getNickname()
                : !TextUtils.isEmpty(person.getName()) ? person.getName() : getString(R.string.person_no_name));

        listView = (ListView) findViewById(R.id.dynamic_person_list);
        emptyView = findViewById(R.id.dynamic_person_empty);
        adapter = new PhotoTimelineAdapter(context, dynamics);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /** The user's dynamics stored on this device (-9011). */
    final void loadLocal() {
        NewServiceBroadcaster.sendLocalUserDynamicListQuery(context, userId, LOCAL_COUNT);
    }

    /** The user's dynamics on the server (901); the answer is stored, then read back locally. */
    final void loadServer() {
        try {
            // If the request cannot be sent, the failure is ignored and the list keeps the local
            // copy.
            HttpRequestFactory.lookBlog(handler, 901, baseApp.user.getUserInfo().getSsid(), userId,
                    baseApp.user.getPersonalInfo().getNowIdentity(), -1, -1);
        } catch (Exception e) {
        }
    }

    /** Comments (904) and praises (905) of the dynamics the server just sent. */
    final void loadCommentsAndPraises(List<Integer> postIds) {
        try {
            String ssid = baseApp.user.getUserInfo().getSsid();
            // Both requests use the same ssid and the same post ids.
            HttpRequestFactory.getMoreComments(handler, 904, ssid, postIds);
            HttpRequestFactory.getMorePraiseComments(handler, 905, ssid, postIds);
        } catch (Exception e) {
        }
    }

    final void showDynamics(List<Dynamic> list) {
        // Replaces the whole list. A null list leaves the page empty.
        dynamics.clear();
        if (list != null) {
            dynamics.addAll(list);
        }
        for (Dynamic dynamic : dynamics) {
            if (dynamic.getUser() == null || dynamic.getUser().getPersonalInfo() == null) {
                dynamic.setUser(user); // the author is this page's user even when the device has no copy of them
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(dynamics.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private Dynamic findDynamic(int did, String hash) {
        for (Dynamic dynamic : dynamics) {
            // A dynamic matches only when its did and its hash both agree. TextUtils.equals counts
            // two null hashes as equal.
            if (dynamic.getDynamicInfo().getDid() == did && TextUtils.equals(dynamic.getDynamicInfo().getHash(), hash)) {
                return dynamic;
            }
        }
        return null;
    }

    /** Removes a dynamic from the list (it is already gone from the server or the device). */
    final void removeDynamic(int did, String hash) {
        Dynamic dynamic = findDynamic(did, hash);
        if (dynamic != null) {
            // Removes only the first match.
            dynamics.remove(dynamic);
            adapter.notifyDataSetChanged();
        }
    }

    /** IndexedCount 1: delete dynamicId/dynamicKey (by its state: 1 on the server, 2 locally, 3 is being sent). */
    private void deleteDynamic() {
        Dynamic dynamic = findDynamic(dynamicId, dynamicKey);
        if (dynamic == null) {
            return;
        }
        // The default case covers state 3 and any other state: those dynamics are not deleted.
        switch (dynamic.getDynamicInfo().getState()) {
            case 1:
                try {
                    // The row is not removed here. It stays in the list while the 906 request is
                    // out.
                    HttpRequestFactory.deleteBlog(handler, 906, baseApp.user.getUserInfo().getSsid(), dynamicId);
                } catch (Exception e) {
                }
                break;
            case 2:
                // The stored copy is deleted before the row, because a dynamic that was never sent
                // exists only on this device.
                baseApp.database.deleteDynamicInfoAttachByHash(dynamicKey);
                removeDynamic(dynamicId, dynamicKey);
                break;
            default:
                ToastUtils.showToast(context, "该条动态正在发送，暂时不可删除");
                break;
        }
    }

    public void onEventMainThread(IndexedCount indexedCount) {
        switch (indexedCount.getCount()) {
            case 1:
                deleteDynamic();
                break;
            case 2:
                // The dynamic, its comments and its praises are all cleared by did, then the row
                // is removed.
                baseApp.database.deleteDynamicInfoByDid(dynamicId);
                baseApp.database.deleteDynamicCommentsByDid(dynamicId);
                baseApp.database.deleteDynamicPraiseInfosByDid(dynamicId);
                removeDynamic(dynamicId, dynamicKey);
                ToastUtils.showLongToast(context, "该动态已不存在");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, DynamicDetailsActivity.class);
        // No header views are added to this list, so position is used directly as the index into
        // dynamics.
        intent.putExtra("Dynamic", dynamics.get(position));
        intent.putExtra("isFromFragment", false);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back, for example from DynamicDetailsActivity, reads the local copy again.
        loadLocal();
    }

    @Override
    protected void onDestroy() {
        // Skips unregistering when the first checks in onCreate ended the page before registering.
        if (user != null && baseApp.user != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            EventBus.getDefault().unregister(this);
        }
        handler = null;
        // Keeps the static from holding on to the destroyed activity.
        instance = null;
        super.onDestroy();
    }
}
