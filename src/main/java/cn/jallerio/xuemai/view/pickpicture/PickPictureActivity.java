/*
 * Lets the user pick images from a list passed in the starting intent and hands the chosen paths
 * to a receiving activity. onCreate reads the extras and locates the receiver, then builds the
 * grid adapter, then marks items whose paths are already in ImageGridAdapter.SelectedImgPathSet.
 * That order matters because the adapter needs the list and counts, and the marking step writes to
 * the confirm button created in initView. The adapter reports count changes through
 * onSelectionChanged and asks for the over-limit toast through mHandler. Confirm copies the shared
 * set into a list, passes it to the static listener, posts FINISH_SELECT_PICTURE on EventBus and
 * closes the activity.
 */
package cn.jallerio.xuemai.view.pickpicture;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import cn.jallerio.xuemai.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 图片选择器
 */
public class PickPictureActivity extends Activity implements View.OnClickListener, ImageGridAdapter.SelectionCounterListener {

	/** 完成图片选择 */
	public static final String FINISH_SELECT_PICTURE = "FINISH_SELECT_PICTURE";
	/** 日志log */
	private static final String TAG = PickPictureActivity.class.getSimpleName();
	/** 接受图片选择的接口回调, 由接受方传入 */
	private static OnPickPictureCompleteListener mOnPickPictureCompleteListener;
	/** 顶部btn 及 文字布局 */
	private TopBarHelper mTopBarHelper;
	/** 图片网格 */
	private GridView mGridView;
	/** 顶部 确定选择butoon */
	private Button btn_confirm_selection;
	/** 总图片数量数据源 */
	List mImageItems;
	
	/** 当前选中图片外的其他图库选择的图片数量 */
	private int mOnceSelectedImgEventTotalCount = 0;
	/** 单次图片选择最上上限数 */
	int mSelectImgMaxSize = 9;
	/** 图片grid adapter */
	ImageGridAdapter mImgGridAdapter;
	/** EventBus 实例 */
	private EventBus mEventBus;

	/**
	 * Only message 0 is handled; the grid adapter sends it when a pick would exceed the limit.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(PickPictureActivity.this, "最多选择" + mSelectImgMaxSize + "张图片", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/** 图片获取帮助类 */
	private AlbumHelper mAlbumHelper;

	private void initData() {
		mAlbumHelper = AlbumHelper.getHelper();
		mAlbumHelper.init(getApplicationContext());
		Intent intent = getIntent();
		mImageItems = (List) intent.getSerializableExtra("EXTRA_IMAGE_LIST");
		// Missing extras fall back to zero picks made elsewhere and a limit of 9.
		mOnceSelectedImgEventTotalCount = intent.getIntExtra("EXTRA_ONCE_SELECTED_IMG_EVENT_TOTAL_COUNT", 0);
		mSelectImgMaxSize = intent.getIntExtra("EXTRA_SELECT_IMAGE_MAX_SIZE", 9);
		mEventBus = EventBus.getDefault();
		// RECEVING_IMG_ACTIVITY must carry a Class object; only its name is kept, and it is
		// resolved again through Class.forName below.
		String reciveImagActivityClassName = ((Class) intent.getSerializableExtra("RECEVING_IMG_ACTIVITY")).getName();
		try {
			// 通过反射获取接收图片的Activity实例
			Class c = Class.forName(reciveImagActivityClassName);
			// The receiver must declare a no-argument getInstance. Invoking with a null target
			// works only for a static method, and setAccessible lets a private one be called.
			Method meth = c.getDeclaredMethod("getInstance");
			meth.setAccessible(true);
			Object obj = meth.invoke(null);
			// Any failure, including a receiver that does not implement
			// OnPickPictureCompleteListener, is only logged, and the static listener keeps
			// whatever value it had before.
			if (obj != null && obj instanceof OnPickPictureCompleteListener) {
				setOnPickPictureCompleteListener((OnPickPictureCompleteListener) obj);
			} else {
				Log.d(TAG, "获取不到接收图片Activity的实例或接收图片Activity尚未实现OnPickPictureCompleteListener接口反射");
			}

		} catch (ClassNotFoundException e) {
			Log.d(TAG, "找不到接收选择图片的Activity");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			Log.d(TAG, "找不到getInstance方法");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			Log.d(TAG, "执行getInstance方法出错");
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "执行getInstance方法出错");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			Log.d(TAG, "执行getInstance方法出错");
			e.printStackTrace();
		}
	}

	/**
	 * 初始化选择的图片的状态
	 */
	private void initSelectedImgState() {
		final Set imgPathSet = ImageGridAdapter.SelectedImgPathSet;
		int selectedImgTotalCount = 0;
		// The nested loop compares each item's imagePath with each stored path. It only sets flags
		// to true and never clears any.
		if (mImageItems != null && mImageItems.size() > 0) {
			selectedImgTotalCount = imgPathSet.size();
			if (selectedImgTotalCount > 0) {
				// 在列表首次显示之前标记已选图片
				for (Object img : mImageItems) {
					for (Object imgPath : imgPathSet) {
						if (((ImageItem) img).imagePath.equals(imgPath)) {
							((ImageItem) img).isSelected = true;
						}
					}
				}
			}
		}
		// Shows the picks made here plus those made elsewhere. For example, 2 stored paths and 3
		// earlier picks give 完成(5). When the item list is null or empty, the stored count is left
		// at 0.
		btn_confirm_selection.setText("完成(" + (selectedImgTotalCount + mOnceSelectedImgEventTotalCount) + ")");
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTopBarHelper.setImgBtnBackOnClickListener(this);
		mTopBarHelper.setTopBarTitleContent("选择图片");
		btn_confirm_selection = (Button) findViewById(R.id.btn_confirm_selection);
		btn_confirm_selection.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gridView_select_picture);
		mGridView.setSelector(new ColorDrawable(0));
		mImgGridAdapter = new ImageGridAdapter((Activity) PickPictureActivity.this, mImageItems, mOnceSelectedImgEventTotalCount, mSelectImgMaxSize, mHandler);
		mGridView.setAdapter(mImgGridAdapter);
		// The listener is set only after the adapter is built, so the count check in the adapter's
		// constructor finds no listener to call.
		mImgGridAdapter.setSelectionCounterListener(this);
		// grid 点击监听
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
				// Item clicks only refresh the grid; selection is handled by the click listener
				// the adapter puts on each image view.
				mImgGridAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 设置图片选择的回调接口
	 * 
	 * @param mInterface
	 *            回调接口
	 */
	public static void setOnPickPictureCompleteListener(OnPickPictureCompleteListener mInterface) {
		Log.e("TAG", "界面注册回调接口完成");
		// Static, so the listener outlives this activity instance and is shared by every
		// PickPictureActivity.
		mOnPickPictureCompleteListener = mInterface;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ht_back_imgBtn_activity_conversation_commom:
			finish();
			break;
		case R.id.btn_confirm_selection:
			ArrayList selectedImgPathList = getCurrentAlbumImgSelection();
			// The list follows the HashSet's iteration order, reversed.
			Collections.reverse(selectedImgPathList);
			if (null != mOnPickPictureCompleteListener) {
				mOnPickPictureCompleteListener.onPickComplete(selectedImgPathList);
			} else {
				Log.e("TAG", "你尚未对接收选择图片的Activity实现或设置OnPickPictureCompleteListener接口");

			}
			// The event is posted whether or not a listener received the result, so EventBus
			// subscribers learn that picking ended either way.
			mEventBus.post(FINISH_SELECT_PICTURE);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前相册单词选择的图片地址
	 */
	private ArrayList getCurrentAlbumImgSelection() {
		ArrayList selectedImgPathList = new ArrayList();
		// Copies every path in the shared set, including those picked in earlier grids, not only
		// this album's.
		Iterator iterator = ImageGridAdapter.SelectedImgPathSet.iterator();
		while (iterator.hasNext()) {
			String thumbnailImageRelativePath = (String) iterator.next();
			selectedImgPathList.add(thumbnailImageRelativePath);
		}
		return selectedImgPathList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View pickPictureView = LayoutInflater.from(this).inflate(R.layout.activity_choose_picture, null);
		setContentView(pickPictureView);
		mTopBarHelper = TopBarHelper.getTopBarHelper(pickPictureView);
		initData();
		initView();
		initSelectedImgState();

	}

	@Override
	protected void onDestroy() {
		// Drops pending toast messages so none is handled after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
		super.onDestroy();
	}

	@Override
	public void onSelectionChanged(int totalCount) {
		// The total from the adapter's toggles already includes picks made elsewhere.
		btn_confirm_selection.setText("完成(" + totalCount + ")");
		
	}

	public interface OnPickPictureCompleteListener {
		
		/**
		 * 图片选择返回的结果
		 * 
		 * @param results
		 *            返回的图片地址ArrayList
		 */
		public void onPickComplete(List results);
	}
}
