/*
 * Starts and runs the album step of a picture pick. startPickPictureTransaction can clear the
 * selection held in ImageGridAdapter's static set, then opens this screen with the limit, the
 * earlier count and the receiving class as extras. onCreate reads those back and lists the albums
 * that AlbumHelper returns. A tapped album passes the same three values, plus its pictures, on to
 * PickPictureActivity. The screen stays registered on the default EventBus from onCreate to
 * onDestroy, so a finish event from the next step closes it.
 */
package cn.jallerio.xuemai.view.pickpicture;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jallerio.xuemai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表: the first step of picking pictures. Lists the device's albums; an album opens
 * PickPictureActivity, whose "完成" hands the picked paths to its OnPickPictureCompleteListener and posts
 * FINISH_SELECT_PICTURE, on which this screen closes too.
 */
public class PictureAlbumActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These extra keys are read both here and by PickPictureActivity, so renaming one breaks the
	 * hand-off between the two screens.
	 */
	public static final String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";
	public static final String EXTRA_ONCE_SELECTED_IMG_EVENT_TOTAL_COUNT = "EXTRA_ONCE_SELECTED_IMG_EVENT_TOTAL_COUNT";
	public static final String EXTRA_SELECT_IMAGE_MAX_SIZE = "EXTRA_SELECT_IMAGE_MAX_SIZE";
	public static final String RECEVING_IMG_ACTIVITY = "RECEVING_IMG_ACTIVITY";

	/** 相册列表 */
	private List mBuckets;
	private ImageBucketAdapter mAdapter;
	/** 单次图片选择最上上限数 */
	private int mSelectImgMaxSize;
	/** 此前已选择的图片数量 */
	private int mOnceSelectedImgEventTotalCount;
	/** 接收图片的界面 */
	private Class mReceivingClass;

	/**
	 * 开始一次图片选择
	 *
	 * @param context         发起选择的界面
	 * @param receivingClass  接收图片的界面（其 OnPickPictureCompleteListener 由调用者设置）
	 * @param maxSelect       最多可选的图片数量（含此前已选的）
	 * @param alreadySelected 此前已选的图片数量
	 * @param isNewEvent      新的一次选择：清空上一次的选择
	 */
	public static void startPickPictureTransaction(Context context, Class<?> receivingClass, int maxSelect,
			int alreadySelected, boolean isNewEvent) {
		// The selected-path set is static and outlives the screens, so without this clear a new
		// pick would start with the last pick's paths still checked.
		if (isNewEvent) {
			ImageGridAdapter.SelectedImgPathSet.clear();
		}
		Intent intent = new Intent(context, PictureAlbumActivity.class);
		intent.putExtra(EXTRA_SELECT_IMAGE_MAX_SIZE, maxSelect);
		intent.putExtra(EXTRA_ONCE_SELECTED_IMG_EVENT_TOTAL_COUNT, alreadySelected);
		intent.putExtra(RECEVING_IMG_ACTIVITY, receivingClass);
		// Starting an activity from a non-Activity context, such as the application, needs a new
		// task, or the platform throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View albumView = LayoutInflater.from(this).inflate(R.layout.activity_picture_album, null);
		setContentView(albumView);
		Intent intent = getIntent();
		// Missing extras fall back to a limit of 9 and nothing chosen earlier; a missing receiving
		// class comes back null and is passed on as is.
		mSelectImgMaxSize = intent.getIntExtra(EXTRA_SELECT_IMAGE_MAX_SIZE, 9);
		mOnceSelectedImgEventTotalCount = intent.getIntExtra(EXTRA_ONCE_SELECTED_IMG_EVENT_TOTAL_COUNT, 0);
		mReceivingClass = (Class) intent.getSerializableExtra(RECEVING_IMG_ACTIVITY);

		TopBarHelper topBarHelper = TopBarHelper.getTopBarHelper(albumView);
		topBarHelper.setImgBtnBackOnClickListener(this);
		topBarHelper.setTopBarTitleContent("相册");

		AlbumHelper albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());
		mBuckets = albumHelper.getImagesBucketList(true);
		mAdapter = new ImageBucketAdapter(this, mBuckets);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageBucket bucket = (ImageBucket) mAdapter.getItem(position);
		Intent intent = new Intent(this, PickPictureActivity.class);
		// The list is copied into an ArrayList because the extra must be Serializable and the
		// field is only a raw List.
		intent.putExtra(EXTRA_IMAGE_LIST, new ArrayList(bucket.imageList));
		intent.putExtra(EXTRA_ONCE_SELECTED_IMG_EVENT_TOTAL_COUNT, mOnceSelectedImgEventTotalCount);
		intent.putExtra(EXTRA_SELECT_IMAGE_MAX_SIZE, mSelectImgMaxSize);
		intent.putExtra(RECEVING_IMG_ACTIVITY, mReceivingClass);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ht_back_imgBtn_activity_conversation_commom) {
			finish();
		}
	}

	/** 图片选择完成（PickPictureActivity 发出）：关闭相册 */
	public void onEventMainThread(String event) {
		// Every String posted on the default bus reaches this method, but only the finish event
		// closes the screen.
		if (PickPictureActivity.FINISH_SELECT_PICTURE.equals(event)) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// This pairs with the register in onCreate, so a destroyed screen receives no more events.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
