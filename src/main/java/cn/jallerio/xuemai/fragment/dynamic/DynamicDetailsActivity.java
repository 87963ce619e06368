/*
 * Shows one post, passed as a Dynamic in the launching Intent, in full: author, visibility tag,
 * text, picture grid, state-dependent actions, praise names, comments and a comment input bar.
 * onCreate inflates the layout, then initData reads the Intent and builds the image loader,
 * initViews binds the widgets, and loadData fills them through fillData, asks the service to sync
 * this post and prepares the delete dialog. Clicks, long presses and broadcasts carrying the
 * interaction action go to small listener, handler and receiver objects, each built with this
 * activity. onClick saves a new comment locally and broadcasts it for upload, and onActivityResult
 * copies post or comment text to the clipboard.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.adapter.ImageGridAdapter;
import cn.jallerio.xuemai.adapter.ProfileListAdapter;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.Dynamic;
import cn.jallerio.xuemai.model.DynamicComment;
import cn.jallerio.xuemai.model.DynamicCommentInfo;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.DateUtils;
import cn.jallerio.xuemai.util.Md5Util;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.NameLinkHelper;
import cn.jallerio.xuemai.util.OnNameClickListener;
import cn.jallerio.xuemai.util.StringJoinUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.CustomListView;
import cn.jallerio.xuemai.view.NoScrollGridView;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.view.emoj.EmojiconEditText;
import cn.jallerio.xuemai.view.showpicture.LookPhotoActivity;

import com.lidroid.xutils.BitmapUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

 /**
  * Activity that renders a single post and handles the back button, delete area and send button
  * itself; the other controls get listener objects built in field initializers, which run before
  * onCreate and each hold a reference to this activity.
  */
 public class DynamicDetailsActivity extends BaseActivity implements OnClickListener {

	/**
	 * Static pointer to the live activity, set in initData and cleared in onDestroy, so it is null
	 * before creation and after destruction.
	 */
	public static DynamicDetailsActivity instance=null;
	private TextView titleText;
	private TextView messageText;
	private TextView cancelText;
	private TextView confirmText;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Static and public, so it can be reached without an activity reference; both
	 * initConfirmDialog and the delete click point it at confirmDialog.
	 */
	public static AlertDialog dialog;
	private AlertDialog confirmDialog; //本页面的删除确认框
	Context context;
	private TitleBar titleBar;//标准标题栏
	
	/**
	 * Deserialized from the "Dynamic" Intent extra; it stays null when the extra is absent or no
	 * user is logged in, and loadData then skips all work.
	 */
	Dynamic dynamicInfo; //说说对象
	/**
	 * Read from the "isFromFragment" extra, defaulting to true when the extra is missing.
	 */
	boolean fromFragment = true; // 是否从主页面传递
	boolean canReply = true; //评论输入区状态
	
	// 删除操作
	private RelativeLayout deleteArea; //整个删除区域	
	private TextView tagText; //标签
	private View separator; //包含点赞的分隔符
	ImageView avatar; //发表说说用户头像
	private TextView nameText; //发表说说用户昵称
	private TextView contentText; //说说内容
	private NoScrollGridView photoGrid; //说说图片
	private TextView timeText; //发表说说时间
	private LinearLayout likeLayout; //点赞区域
	private TextView likeText; //已赞/赞
	private ImageView likeIcon; //已赞/赞
	private LinearLayout commentLayout; //评论区域
	private LinearLayout moreLayout; //更多
	private TextView actionText; // 分享/待审核/审核失败文字
	private View divider; //赞、评论和点赞人分隔符
	private TextView praiseText; //点赞人列表
	private TextView countText; //评论组件标题
	private CustomListView commentList; //评论列表
	EmojiconEditText inputEdit; //评论输入框
	private LinearLayout inputLayout; //底部输入区域
	private LinearLayout praiseLayout;
	
	// Copy
	int copyDynamicRequest = 1;
	/**
	 * Request codes checked in onActivityResult: 1 copies the post text, 2 copies the comment
	 * whose index comes back in the "pos" extra.
	 */
	int copyCommentRequest = 2;
	
	// 连续点击处理
	private long lastClickTime = 0;
	
	// 资源对象
	private ProfileListAdapter commentAdapter; //评论列表数据
	/**
	 * Turns the list of praising users into clickable names inside praiseText, passing each click
	 * to praiseListener.
	 */
	private NameLinkHelper praiseHelper;
	SweetAlertDialog sendingDialog; //等待提示框
	/**
	 * Created in initData only when a user is logged in; it is also handed to ImageGridAdapter, so
	 * avatars and post pictures share one cache directory and the same default images.
	 */
	BitmapUtils imageLoader; //图片异步加载器
	
	//	###################################	开始-方法注册/取消注册	###################################
	// View事件
	@Override
	public void onStart() {
		super.onStart();
		// sendButton is bound in initViews during onCreate, which always runs before onStart;
		// setOnClickListener replaces any earlier listener, so re-attaching it on every start
		// keeps a single listener.
		sendButton.setOnClickListener(this); //注册发送按钮监听
	}
	// 姓名
	OnClickListener nameClickListener = new DetailsUserAvatarClickListener(this);
	// 头像
	OnClickListener avatarClickListener = new DetailsPhotoClickListener(this);
	// 点赞人姓名点击
	private OnNameClickListener praiseListener = new DetailsUserClickListener(this);
	// 点赞
	OnClickListener likeClickListener= new DetailsFollowClickListener(this);
	// 输入评论
	OnClickListener  commentClickListener = new DetailsInputFocusListener(this);
	// 查看更多
	OnClickListener  moreClickListener = new DetailsActionClickListener(this);
	// 说说正文长按复制
	OnLongClickListener contentLongClickListener = new DetailsTextLongClickListener(this);
	
	// 消息句柄，处理通讯消息
	Handler handler = new DetailsMessageHandler(this);
	// 广播接收器，处理通讯消息
	private BroadcastReceiver interactionReceiver = new DetailsInteractionReceiver(this);
	
	//	###################################	结束-方法注册/取消注册	###################################
	 
	
	//	###################################	开始-使用注册方法	###########################################
	
	// 发送消息按钮
	private Button sendButton;
 
	
	//	###################################	结束-使用注册方法	###########################################
	
	
	//	###################################	开始-系统/初始化				###################################
		
	// 初始化数据	
	private void initData(){
		// context and instance are set before anything else because the image loader, dialogs and
		// toasts all use context.
		context = DynamicDetailsActivity.this;
		instance = this;
		
		// 获取全局App对象
		baseApp = BaseApp.getInstance();					
		// Without a logged-in user the activity opens the splash screen and finishes; finish does
		// not stop this call chain, so initViews and loadData still run, and loadData returns
		// early because dynamicInfo stays null.
		if (baseApp.user == null){
			Intent intent = new Intent(context, SplashActivity.class);					
			startActivity(intent);	
			finish();
		}else{
			// 启动广播接收器
			registerInteractionReceiver();			
			
			// 获得来源
			fromFragment = getIntent().getBooleanExtra("isFromFragment", true);
			// 获得说说对象
			dynamicInfo = (getIntent().getSerializableExtra("Dynamic") == null) ? null : (Dynamic) getIntent().getSerializableExtra("Dynamic");
			
			// 检查
			if(dynamicInfo  == null)  {
				// finish only schedules closing; the image loader below is still built, and the
				// null check in loadData stops the fill.
				ToastUtils.showToast(context, R.string.parameter_was_wrong);
				finish();
			}			
			
			// 说说图片异步加载器
			imageLoader = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
			// One avatar drawable serves as both loading and failure image for every load, and
			// RGB_565 drops alpha to use two bytes per pixel instead of four.
			imageLoader.configDefaultLoadingImage(R.drawable.default_avatar);
			imageLoader.configDefaultLoadFailedImage(R.drawable.default_avatar);
			imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}	
	}
	 
	
	// 绑定视图控件
	private void initViews(){
		
		// 左按钮
		titleBar.getBackButton().setVisibility(View.VISIBLE);
		// onClick closes the activity when the clicked view has id R.id.back.
		titleBar.getBackButton().setOnClickListener(this); 	
		// 中间文字
		titleBar.getTitleView().setVisibility(View.VISIBLE);
		titleBar.getTitleView().setText(R.string.topic);
		
		deleteArea = (RelativeLayout)findViewById(R.id.dynamics_delete_area);
		tagText = (TextView)findViewById(R.id.dynamics_tag);
		separator = findViewById(R.id.profile_dynamics_seperator_two);
		avatar = (ImageView)findViewById(R.id.dynamics_avatar);
		nameText = (TextView)findViewById(R.id.dynamics_name);
		contentText = (TextView)findViewById(R.id.dynamics_content);
		photoGrid = (NoScrollGridView)findViewById(R.id.dynamics_gridview);
		timeText = (TextView)findViewById(R.id.dynamics_times);
		likeLayout = (LinearLayout)findViewById(R.id.profile_dynamics_like_layout);
		likeText = (TextView)findViewById(R.id.profile_dynamics_like);
		commentLayout = (LinearLayout)findViewById(R.id.profile_dynamics_comment);
		moreLayout = (LinearLayout)findViewById(R.id.profile_dynamics_action_layout);
		actionText = (TextView)findViewById(R.id.profile_dynamics_action);
		divider = findViewById(R.id.dynamics_list_item_button_layout);
		praiseText = (TextView)findViewById(R.id.profile_dynamic_praise);
		likeIcon = (ImageView)findViewById(R.id.profile_dynamic_like_icon);
		countText = (TextView)findViewById(R.id.profile_dynamic_count);
		commentList = (CustomListView)findViewById(R.id.profile_comment_list);
		praiseLayout = (LinearLayout) findViewById(R.id.profile_dynamic_praise_layout);
		inputEdit = (EmojiconEditText)findViewById(R.id.profile_comment_editText);
		sendButton = (Button)findViewById(R.id.profile_commnet_send_button);
		inputLayout = ((LinearLayout)findViewById(R.id.profile_comment_input_area));
		// 评论列表 数据
		commentAdapter = new ProfileListAdapter(context);
		// 点赞显示 助手
		praiseHelper = new NameLinkHelper();
		
		// The delete area goes to onClick, which shows confirmDialog; that dialog exists only
		// after loadData has run initConfirmDialog.
		this.deleteArea.setOnClickListener(this);
	}
		
	//	###################################	结束-系统/初始化				###################################
	
	
	//	###################################	开始-入口函数				###################################
	
	// 加载数据
	private void loadData(){
		// 参数缺失或已跳转启动页时不再加载
		if (dynamicInfo == null) {
			// The missing-extra case and the no-user case both leave dynamicInfo null, so nothing
			// is filled, synced or prepared.
			return;
		}
		
		// 填充数据
		fillData();
		
		// 通知服务同步说说
		NewServiceBroadcaster.sendLocalDynamicQuery(context, dynamicInfo.getDynamicInfo().getHash(), dynamicInfo.getDynamicInfo().getDid());
	
		// 准备对话框
		initConfirmDialog();
	}
	
	//	###################################	结束-入口函数				###################################
		
	//	###################################	开始-核心计算/填充数据				###################################
		
	// 加载说说数据
	@SuppressWarnings("unchecked")
	final void fillData(){
		//填充用户
		User user = dynamicInfo.getUser();
		
		// Fills the views from the dynamicInfo snapshot in this order: comment list visibility,
		// author, tag, text, pictures, state-dependent controls, delete area, listeners, praise
		// and comment block, own-praise state and comment list margins. Later blocks overwrite
		// visibility set by earlier ones, so this order decides what is finally shown.
		DynamicInfo dynamic = this.dynamicInfo.getDynamicInfo();
		
		List<DynamicComment> comments = this.dynamicInfo.getDynamicComments();
		
		List<User> praises = this.dynamicInfo.getDynamicPraises();
		
		// A missing user or personal info is shown as a deleted account, with the deleted-user
		// text as name and the default avatar.
		PersonalInfo person = (user != null) ? user.getPersonalInfo() : null;
		
		// 判断
		if(comments != null && comments.size()>0){
			// Comments alone decide the list and separator here; the praise block at the end can
			// still change the separator.
			commentList.setVisibility(View.VISIBLE);
			separator.setVisibility(View.VISIBLE);
		}else{
			commentList.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
		}
		
		// 头像			
		if (person == null) { // 没有头像
			nameText.setText(getResources().getString(R.string.user_hasbeedel)); // 空
			
			// Decoding the bitmap can throw; the fallback lets the ImageView load the same
			// resource itself.
			try {
				Bitmap heroBitmap = BaseApp.readBitmap(context, R.drawable.default_avatar);
				avatar.setImageBitmap(heroBitmap);
			} catch (Exception e) {
				avatar.setImageResource(R.drawable.default_avatar);
			}
		} else { // 有头像定义
			nameText.setText(person.getNickname());
 
			// 头像
			if (TextUtils.isEmpty(person.getAvatar())) { // 默认头像
				  // Sex value 2 picks the girl placeholder; any other value picks the man
				  // placeholder.
				  switch (person.getSex()) {
				  case 2:
					  imageLoader.display(avatar,"drawable://" + R.drawable.default_girl_avatar);
				    break;
				  default:
					  imageLoader.display(avatar,"drawable://" + R.drawable.default_man_avatar);
				    break;
				}
			} else {
				// The avatar request carries an HTTP Basic header whose credential is the Base64
				// of "ssid:" followed by the logged-in user's session id. Any exception is
				// swallowed, and the view keeps the loader's default image.
				try {
					String ssid = baseApp.user.getUserInfo().getSsid();
					StringBuffer sBuffer = new StringBuffer();
					sBuffer.append("ssid:").append(ssid);
					String authStr = Base64Util.encode(sBuffer.toString().getBytes());
					String auth = "Basic ".concat(authStr);
					
					imageLoader.display(avatar,"https://files.example:8999/" + person.getAvatar(), auth);
				} catch (Exception e) {
				}
			}
		}
		
		
		// 发表说说标签
		List<Integer> ranges = dynamic.getRanges();
		// With no ranges chosen the post is labelled public; otherwise StringJoinUtil joins the
		// range numbers and the result is shown as it is.
		if (ranges == null || ranges.isEmpty()) { // 未选择公开范围
			tagText.setText(getResources().getString(R.string.public_note));
		}else{	
			 String t = StringJoinUtil.join(ranges);
			tagText.setText(t);
		}

		// 发表说说内容
		
		String content = dynamic.getContent();
		contentText.setText(TextUtils.isEmpty(content) ? "" : content);
		
		// 发表说说图片
		// 准备显示图片的GridView
		if ((dynamic.getPictures() != null) && (dynamic.getPictures().size() > 0)) {
				// The adapter receives the post state as well as the picture paths; the cast only
				// succeeds if getPictures returns an ArrayList at runtime.
				ImageGridAdapter imageAdapter = new ImageGridAdapter(context,(ArrayList<String>) dynamic.getPictures(),dynamic.getState(), imageLoader);
				photoGrid.setVisibility(View.VISIBLE);
				photoGrid.setAdapter(imageAdapter);
				// 点击图片事件注册
				List<String> photos = new ArrayList<String>();
				// The click listener gets its own copy of the paths instead of the list object
				// held by the post.
				photos.addAll(dynamic.getPictures());
				photoGrid.setOnItemClickListener(new DetailsItemClickListener(this,photos));
		} else {
				photoGrid.setVisibility(View.GONE);
		}
		
		//根据说说状态区别性加载
		switch (dynamic.getState()) {
		// Only state 1 shows the timestamp, like and comment controls and the input bar.
		case 1://审核通过
			// The millisecond time is formatted as yyyy-MM-dd HH:mm:ss in the device's default
			// time zone, and that string is passed to DateUtils.toDisplayTime for the shown text.
			String ts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(dynamic.getTime()));
			// 发表说说时间
			timeText.setText(DateUtils.toDisplayTime(ts));
			// 分隔符显示
			divider.setVisibility(View.VISIBLE);
			// 点赞显示
			likeLayout.setVisibility(View.VISIBLE);
			// 评论显示
			commentLayout.setVisibility(View.VISIBLE);
			// 更多显示
			moreLayout.setVisibility(View.GONE);
			// 评论编辑框显示
			inputLayout.setVisibility(View.VISIBLE);
			break;
		// Shows the review-failure text with a share action and hides likes, comments and the
		// input bar.
		case 2://待审核	(state 2: only local, sending failed or cancelled; the action resends)
			// 发表说说时间
			timeText.setText(getResources().getString(R.string.review_failure));
			// 分隔符显示
			divider.setVisibility(View.GONE);
			// 点赞显示
			likeLayout.setVisibility(View.GONE);
			// 评论显示
			commentLayout.setVisibility(View.GONE);
			// 更多显示
			moreLayout.setVisibility(View.VISIBLE);
			// 更多	
			actionText.setText(getResources().getString(R.string.share));
			// 评论编辑框显示
			inputLayout.setVisibility(View.GONE);
			break;
		// INVISIBLE, unlike GONE in the other states, hides the divider, like and comment controls
		// but keeps their space in the layout.
		case 3://审核不通过 (state 3: being sent; the action cancels)
			// 发表说说时间
			timeText.setText(getResources().getString(R.string.reviewing));
			// 分隔符显示
			divider.setVisibility(View.INVISIBLE);
			// 点赞显示
			likeLayout.setVisibility(View.INVISIBLE);
			// 评论显示
			commentLayout.setVisibility(View.INVISIBLE);
			// 更多显示
			moreLayout.setVisibility(View.VISIBLE);
			// 更多
			actionText.setText(getResources().getString(R.string.cancel));
			// 评论编辑框显示
			inputLayout.setVisibility(View.GONE);
			break;
		// Any other state value shows the reviewing text with the share action and hides all
		// interaction controls.
		default://默认
			// 发表说说时间
			timeText.setText(getResources().getString(R.string.reviewing));
			// 分隔符显示
			divider.setVisibility(View.GONE);
			// 点赞显示
			likeLayout.setVisibility(View.GONE);
			// 评论显示
			commentLayout.setVisibility(View.GONE);
			// 更多显示
			moreLayout.setVisibility(View.VISIBLE);
			// 更多
			actionText.setText(getResources().getString(R.string.share));
			// 评论编辑框显示
			inputLayout.setVisibility(View.GONE);
			break;
		}
		 
		//对于本人发表的说
		if (person != null && person.getUid() == BaseApp.getInstance().user.getUserInfo().getUid()) {
			//如果状态为待审核和审核通过，就可以删除
			if ((dynamic.getState() == 2) || dynamic.getState() == 1) {
				// Own posts in state 1 or 2 show the delete area; own posts in other states keep
				// whatever visibility the layout gave it.
				deleteArea.setVisibility(View.VISIBLE);
			}
		}else{ //非本人发表的说，不显示删除键
			// Posts by other users, and posts with no personal info, never show the delete area;
			// ownership is an == comparison of uids.
			deleteArea.setVisibility(View.GONE);
		}
		
		// 按钮事件注册
		likeLayout.setOnClickListener(likeClickListener);		
		// Listeners are set again on every fill, replacing any earlier ones.
		commentLayout.setOnClickListener(commentClickListener);		
		moreLayout.setOnClickListener(moreClickListener);
		
		// 昵称查看信息
		nameText.setOnClickListener(nameClickListener);
		// 头像查看信息
		avatar.setOnClickListener(avatarClickListener);
		
		// 说说文本拷贝
		contentText.setOnLongClickListener(contentLongClickListener);			
		// 评论长按拷贝
		commentList.setOnItemLongClickListener(new DetailsItemLongClickListener(this));
						
		// 是否显示点赞
		if ((comments != null && comments.size()>0) || (praises != null && praises.size()>0)) { // 有点赞或评论记录
			// Overrides the divider visibility chosen by the state switch: any comment or praise
			// makes it visible, even in states that hid it.
			divider.setVisibility(View.VISIBLE);
			// 评论列表设置
			commentAdapter.setItems(comments);
			commentList.setAdapter(commentAdapter);
			// The comment list is given the summed height of its rows, so it does not scroll
			// inside the page.
			setListViewHeight(commentList);
			// 点赞判断
			if(praises != null && praises.size() > 0){
				praiseText.setVisibility(View.VISIBLE);
				praiseHelper.setNameLinks(praiseText, praises, praiseListener);
			}else{
				praiseText.setVisibility(View.GONE);
			}			
		} else { // 无点赞和评论记录
			divider.setVisibility(View.GONE);
		}
		
		// count ends as the number of praise entries whose uid matches the logged-in user's. A
		// null list or null entry throws inside the try, leaving count at the value reached so
		// far, for example 0 when the list is null.
		int count = 0;
		// 判断点赞人是否是我，改变点赞状态
		try {
			for(User u : (List<User>) dynamicInfo.getDynamicPraises()){
				if(u.getPersonalInfo().getUid() == baseApp.user.getUserInfo().getUid()) {
					count++;
				}
			}
		} catch (Exception e) {
		}
		
		// Any non-zero count shows the cancel-praise text with the filled icon; zero shows the
		// plain praise text with the thumbs-up icon.
		if(count!=0){
			// 点过赞了，更改状态
			likeText.setText(getResources().getString(R.string.cancel_praise));
			likeIcon.setBackgroundResource(R.drawable.icon_grats);		
		}else{
			likeText.setText(getResources().getString(R.string.praise));
			likeIcon.setBackgroundResource(R.drawable.icon_thumbsup);
		}
		
		// With praises, the list gets top margin dynamic_comment_margin_two and the praise row and
		// separator are shown. Without them it gets dynamic_comment_margin and the separator is
		// hidden, even when comments made it visible earlier.
		if(praises !=null && praises.size()> 0 ){			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)commentList.getLayoutParams();
			params.setMargins(
					context.getResources().getDimensionPixelOffset(R.dimen.dynamic_comment_marginLeft),
					context.getResources().getDimensionPixelOffset(R.dimen.dynamic_comment_margin_two), 
					0, 
					context.getResources().getDimensionPixelOffset(R.dimen.dynamic_comment_margin_two));
			// The changed params must be set back on the view for the new margins to take effect.
			commentList.setLayoutParams(params);
			
			praiseLayout.setVisibility(View.VISIBLE);
			praiseHelper.setNameLinks(praiseText, praises, praiseListener);
			separator.setVisibility(View.VISIBLE);
		}else{
			likeText.setText(getResources().getString(R.string.praise));
			likeIcon.setBackgroundResource(R.drawable.icon_thumbsup);
			
			praiseLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)commentList.getLayoutParams();
			params.setMargins(
					context.getResources().getDimensionPixelOffset(R.dimen.dynamic_comment_marginLeft),
					context.getResources().getDimensionPixelOffset(R.dimen.dynamic_comment_margin), 
					0, 
					context.getResources().getDimensionPixelOffset(R.dimen.dynamic_comment_margin_two));
			commentList.setLayoutParams(params);
			
			separator.setVisibility(View.GONE);
		}		
	}
	
	

	
	//	###################################	结束-核心计算/填充数据				###################################
	
	
	//	###################################	开始-Dialog				###################################
	
	// 删除确认对话框
	private void initConfirmDialog() {
		// Builds the delete confirmation once. Builder.show creates and displays the dialog, which
		// is then sized and wired here and dismissed at the end, so it stays hidden until onClick
		// shows it again.
		dialogBuilder = new AlertDialog.Builder(context);
		View promptsView = LayoutInflater.from(context).inflate(R.layout.widget_dailog, null);
		dialogBuilder.setView(promptsView);
		dialog = dialogBuilder.show();
		confirmDialog = dialog;
		// 实例化
		titleText = (TextView)promptsView.findViewById(R.id.dialog_title);
		messageText = (TextView)promptsView.findViewById(R.id.dialog_context);
		cancelText = (TextView)promptsView.findViewById(R.id.cancel);
		confirmText = (TextView)promptsView.findViewById(R.id.confirm);	
		// 标题
		titleText.setText(R.string.delete_dynamics_options);	
		// 内容
		messageText.setVisibility(View.GONE);
		// 确认按钮
		confirmText.setText("确认");

		// 设置对话框宽度
		Window dailog = dialog.getWindow();		
		@SuppressWarnings("deprecation")
		Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		WindowManager.LayoutParams lp = dailog.getAttributes();		
		// The width is 85.6% of the display width, truncated; a 1080-pixel-wide display gives
		// (int) 924.48 = 924 pixels.
		lp.width = (int)(d.getWidth()*0.856);
		lp.alpha = 1.0f;
		dailog.setAttributes(lp);
		
		// 取消
		cancelText.setOnClickListener(new DetailsDismissClickListener(this));
		// 删除操作
		confirmText.setOnClickListener(new DetailsShareClickListener(this));	

		dialog.dismiss();
	}
		
	//	###################################	结束-Dialog				###################################
	
	
	//	###################################	开始-BroadCaster				###################################
	
	// 注册通讯广播接收器（这个在onCreate时候注册）
	private void registerInteractionReceiver() {	
		Log.i("XMAN", "注册Activity通讯广播监听");
		// Only intents with this action reach interactionReceiver, which is registered through
		// NewServiceBroadcaster.
		IntentFilter mFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
		NewServiceBroadcaster.registerReceiver(this, interactionReceiver, mFilter);
	}
	
	// 注销通讯广播接收器
	private void unregisterInteractionReceiver() {
		Log.i("XMAN", "注销Activity通讯广播监听");
		// A failure is ignored. This also covers the path where initData never registered the
		// receiver because no user was logged in.
		try {
			this.unregisterReceiver(interactionReceiver);
		} catch (Exception e) {}
	}	
	//	###################################	结束-BroadCaster				###################################
	
	
	//	###################################	开始-图片点击						###################################
	protected void openPhotoPreview(int tag,List<String> lists){			
		// Opens the photo viewer with the whole path list, the given int in the "TAG" extra and a
		// flag marking a post as the source.
		Intent intent = new Intent(context,LookPhotoActivity.class);
		intent.putExtra("Photos",(Serializable)lists);
		intent.putExtra("TAG", tag);	
		intent.putExtra("IsFromDynamic", true);
		context.startActivity(intent);
	}
	//	###################################	结束-图片点击						###################################
	
	
	//	###################################	开始-CustomeListView自适应				###################################
	public void setListViewHeight(ListView gridView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // Without an adapter the height is left unchanged.
        if (listAdapter == null) {
           return;
        }
        // Each row is built with getView, measured unconstrained (0 is MeasureSpec.UNSPECIFIED
        // with size 0) and added to the total. For example, three rows of 120 px with a 2 px
        // divider give 360 + 2 × 2 = 364 px.
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
        	View listItem = listAdapter.getView(i, null, gridView);
            // A null row ends the sizing early and leaves the earlier height in place.
            if(listItem ==null){
            	return;
            }
            // RelativeLayout rows get explicit wrap-content params before they are measured.
            if(listItem  instanceof RelativeLayout){
            	 ((RelativeLayout)listItem).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(0, 0);  // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
        }
 
        ViewGroup.LayoutParams  params = gridView.getLayoutParams();
        // count rows have count − 1 dividers between them.
        params.height = (totalHeight + ((gridView.getDividerHeight())*(listAdapter.getCount()-1)));
        gridView.setLayoutParams(params);
     }
 	
	//	###################################	结束-CustomeListView自适应				###################################
	

	//	###################################	开始-复制操作				###################################
	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both copy branches need RESULT_OK; other result codes do nothing.
		if(resultCode == Activity.RESULT_OK){
			//复制说说
			if(requestCode == copyDynamicRequest && resultCode==Activity.RESULT_OK){
				// Copies the post text from the in-memory snapshot, not from the view.
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  

				cmb.setText(this.dynamicInfo.getDynamicInfo().getContent());

				CustomToast.showCustomToast(context, context.getResources().getString(R.string.copy_hint));
				
			}else if(requestCode == copyCommentRequest && resultCode==Activity.RESULT_OK){//复制评论
				// The index comes back in the "pos" extra; -1, which is also the default when the
				// extra is missing, copies nothing. The index is applied to the comment list of
				// the current snapshot.
				int pos = data.getIntExtra("pos", -1);
				if(pos != -1){
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
					cmb.setText(((DynamicComment) this.dynamicInfo.getDynamicComments().get(pos)).getDynamicCommentInfo().getContent());
					CustomToast.showCustomToast(context, context.getResources().getString(R.string.copy_hint));
				}
			}
		}

	}
	//	###################################	结束-复制操作				###################################
	
	// 点击事件
	@Override
	public void onClick(View v) {
		// Handles the delete area, the back button and the send button; all other ids fall through
		// to the default branch.
		switch (v.getId()) {
		case R.id.dynamics_delete_area: //删除说说
			// The static field is shared by every instance of this activity, so it is pointed back
			// at this page's dialog before showing.
			dialog = confirmDialog;
			dialog.show();
			break;		
		case R.id.back: //返回
			finish();
			break;
		case R.id.profile_commnet_send_button: //发送评论
			//连续发送评论，拥有2s的缓冲时长
			if(lastClickTime == 0 || System.currentTimeMillis()-lastClickTime> 2000){
				lastClickTime = System.currentTimeMillis();
				
				// Any exception while building, saving or sending is swallowed, and the debounce
				// timestamp stays set.
				try {
					baseApp.hideSoftInput(context);
					
					String inputedContent = inputEdit.getText().toString().trim();
					
					// The text is trimmed first, so whitespace-only input counts as empty and only
					// shows a toast.
					if (TextUtils.isEmpty(inputedContent)) { // 没有发送内容为空
						ToastUtils.showToast(context, getResources().getString(R.string.comment_content));
						return;
					} 
					
				    // The hash is the MD5 of a string made by concatenating 903, the trimmed text
				    // and the millisecond timestamp; text "hi" at time 5 hashes "903hi5".
				    final DynamicCommentInfo comment = new DynamicCommentInfo();
				    
				    comment.setDcid(-1); // 新评论没有评论ID
				    comment.setDid(dynamicInfo.getDynamicInfo().getDid()); // 说说ID
					comment.setUid(baseApp.user.getUserInfo().getUid());// 用户ID
					comment.setState(3); // 正在发送状态
					comment.setContent(inputedContent);// 评论内容
				    comment.setTime(System.currentTimeMillis());
					comment.setHash(Md5Util.md5(903+inputedContent+comment.getTime())); // MD5加密
					
					// 本地保存
					baseApp.database.insertDynamicCommentInfoAttach(comment);			 
					
					// 评论上传请求
					NewServiceBroadcaster.sendDynamicComment(context, baseApp.user.getUserInfo().getSsid(), comment);
		
					// 等待框
					sendingDialog = new SweetAlertDialog(context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
					// The comment is stored in the local database before the upload broadcast, and
					// then a waiting dialog without a confirm button is shown; nothing in this
					// method dismisses it.
					sendingDialog.setTitleText(getResources().getString(R.string.dialog_sending_hint))
						.setContentText(getResources().getString(R.string.wait))
						.setCustomImage(R.mipmap.icon_nopermissiondialog)
						.showConfirmButton(false)
						.setConfirmText(getString(R.string.cancel)).
						changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
					sendingDialog.show();
				} catch (Exception e) {					
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters: the content view must be set before TitleBar and findViewById, initData
	 * sets the context used by initViews, and loadData needs the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Inflated by hand so that the same root view can also be passed to TitleBar.
		View view = getLayoutInflater().inflate(R.layout.activity_dynamic_details,null, false);
		setContentView(view);	
		// 标题栏
		titleBar = new TitleBar(view);
		
		//初始化
		initData();	
		
		/*
		 * 绑定视图控件
		 */
		initViews();	

		// 加载说说数据
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		// Cleared first so that code reading the static instance no longer sees a destroyed
		// activity.
		instance =null;
		
		// 注销广播接收器
		unregisterInteractionReceiver();
		handler = null;
		super.onDestroy();
	}
 }
