/*
 * Backs a draggable grid of AppGridItem entries, padded with placeholder items to a multiple of
 * four. moveItem reorders the items and mirrors each move in originalIds, and saveOrder writes
 * each item's rank by its current position to the database. restoreOrder and resetIfInvalid
 * rebuild the list from the snapshot that only setItems takes. getView inflates a new view on
 * every call, and justMoved, editMode and dropPosition decide which cell is highlighted.
 */
package cn.jallerio.xuemai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.model.AppGridItem;

import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class SortableGridAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Displayed list including placeholders; the constructor and setItems keep the caller's list
	 * and pad it in place.
	 */
	public List items = new ArrayList<AppGridItem>();
	/**
	 * Snapshot of the real items, taken by setItems before padding; the constructor leaves it
	 * empty.
	 */
	public List originalItems = new ArrayList<AppGridItem>();
	/**
	 * UOrderId values in display order, moved along with items by moveItem; currentIds keeps the
	 * order as first loaded.
	 */
	private List originalIds = new ArrayList();
	private List currentIds = new ArrayList();

	public int dropPosition = -1;

	private BaseApp app;
	private FrameLayout badgeLayout;
	private TextView countView;
	private ImageView iconView;
	private TextView titleView;
	private ImageView imageView;

	private AppGridItem currentItem;

	private boolean editMode = false;
	private boolean justMoved = false;
	private int movedPosition;

	private BitmapUtils bitmapUtils;
	boolean showAddButton = true;

	public SortableGridAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
		originalIds.clear();
		currentIds.clear();
		if (this.items != null && this.items.size() > 0)
		{
		
			for (AppGridItem item : (List<AppGridItem>) this.items)
			{
				originalIds.add(item.getUOrderId());
				currentIds.add(item.getUOrderId());
			}
		}

		// 用空白项补足，使总数为4的倍数
		while (this.items.size() % 4 != 0)
		{
			AppGridItem temp = new AppGridItem();
			temp.setOtherName("空白");
			this.items.add(temp);

		}

		app = BaseApp.getInstance();
		
		bitmapUtils = new BitmapUtils(this.context, StorageUtil.getInstance().getImageCacheDir());
		bitmapUtils.configDefaultLoadingImage(R.drawable.avatar_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_loding_tetragonum_failure);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
	}

	/**
	 * 恢复到初始化的顺序
	 */
	private void restoreOrder()
	{
		items.clear();

		for (int i = 0; i < originalItems.size(); i++)
		{
			items.add((AppGridItem) originalItems.get(i));
		}
		while (items.size() % 4 != 0)
		{
			AppGridItem temp = new AppGridItem();
			temp.setOtherName("空白");
			items.add(temp);
		}
		notifyDataSetChanged();
	}

	public AppGridItem getItemAt(int position)
	{

		return (items == null || items.size() == 0) ? null
				: (AppGridItem) items.get(position);
	}

	public void saveOrder()
	{
		// Nothing is saved unless both id lists hold at least two entries.
		if (currentIds.size() <= 1 || originalIds.size() <= 1)
			return;

		// For each loaded id, j is its current index, and the item at j gets
		// originalIds.size()+1-j; with 4 ids, cells 0 to 3 get 5, 4, 3 and 2. With duplicate ids
		// the first match wins.
		for (int i = 0; i < currentIds.size(); i++)
		{

			for (int j = 0; j < originalIds.size(); j++)
			{
				// 找到匹配项后，按其所在位置倒序写入排序值
				if (currentIds.get(i).equals(originalIds.get(j)))
				{
					app.database
							.updateAppGridItemUOrderId(((AppGridItem) items.get(j)).getAid(), originalIds.size()+1-j);
					break;

				}
			}

		}
	}

	/**
	 * 把一项移动到目标位置
	 * 
	 * @param fromPosition
	 *            原始位置
	 * @param toPosition
	 *            目标位置
	 */
	public void moveItem(int fromPosition, int toPosition)
	{
		
		AppGridItem tmp=getItemAt(toPosition);
		
		// 不能移动到空白项上
		if (tmp==null||!tmp.getOtherName().equals("空白"))
		{
				movedPosition = toPosition;
				AppGridItem item = getItemAt(fromPosition);
				// Moving 1 to 3 in [A,B,C,D] adds B at index 4, then removes index 1, giving
				// [A,C,D,B]. Moving 3 to 1 adds D at index 1, which shifts the old D to index 4,
				// then removes index 4, giving [A,D,B,C].
				if (fromPosition < toPosition)
				{
					items.add(toPosition + 1, item);
					items.remove(fromPosition);
				} else
				{
					items.add(toPosition, item);
					items.remove(fromPosition + 1);
				}

				if (originalIds != null && originalIds.size() > 0)
				{
					try
					{
						// An out-of-range index is caught and printed; justMoved then stays false
						// and no refresh is issued here, though items has already moved.
						originalIds.add(toPosition, originalIds.remove(fromPosition));
						justMoved = true;
						notifyDataSetChanged();
					} catch (IndexOutOfBoundsException e)
					{
						e.printStackTrace();
					}
				}

		}
	}

	public void setItems(List items)
	{
		this.items = items;

		// Taken before padding, so the snapshot holds only the real items; items must not be null.
		originalItems.clear();
		for (int i = 0; i < this.items.size(); i++)
		{
			originalItems
					.add((AppGridItem) this.items.get(i));
		}

		originalIds.clear();
		currentIds.clear();
		if (this.items != null && this.items.size() > 0)
		{
			for (AppGridItem item : (List<AppGridItem>) this.items)
			{
				originalIds.add(item.getUOrderId());
				currentIds.add(item.getUOrderId());
			}

		}

		while (this.items.size() % 4 != 0)
		{
			AppGridItem temp = new AppGridItem();
			temp.setOtherName("空白");
			this.items.add(temp);
		}

		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
	}

	public void resetIfInvalid()
	{
		// If any of the first snapshot-size items has aid 0, the list is rebuilt from the snapshot
		// once; the grid is refreshed either way.
		for (int i = 0; i < originalItems.size(); i++)
		{
			if (((AppGridItem) items.get(i)).getAid() == 0)
			{
				restoreOrder();
				break;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored; the view fields are overwritten on each call and describe only
		// the cell being built.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.drag_item, parent, false);

		badgeLayout = (FrameLayout) convertView.findViewById(R.id.badge_layout_attach);
		
		countView = (TextView) convertView.findViewById(R.id.tv_badge);
		iconView = (ImageView) convertView.findViewById(R.id.avatar);
		titleView = (TextView) convertView.findViewById(R.id.name);

		imageView = (ImageView) convertView
				.findViewById(R.id.avatar_layout);

		currentItem = getItemAt(position);
		String tem = currentItem.getOtherName();
		// Placeholder cells come back as plain inflated views with no image or text.
		if (tem.equals("空白"))
		{
			return convertView;
		}

		bitmapUtils.display(imageView, currentItem.getImageUrl());

		
						titleView.setText(currentItem.getName());
						
						if(currentItem.getCount()==0)
						{
							badgeLayout.setVisibility(View.INVISIBLE);
						}else {
							
							countView.setText(new StringBuilder().append(currentItem.getCount())
									.toString());
						}
		
		
		if (position == 0 || position == 1)
		{
			titleView.setEnabled(false);
		}

		
		// 移动结束后只处理一次
		if (justMoved && position == movedPosition && !editMode)
		{	
			// Outside edit mode the moved cell shows an empty, selected title and a hidden image.
			titleView.setText("");
			titleView.setSelected(true);
			titleView.setEnabled(true);
			imageView.setVisibility(View.INVISIBLE);
			justMoved = false;
		}

		
		if (!showAddButton && position == items.size() - 1)
		{
			titleView.setText("22");
			titleView.setSelected(true);
			titleView.setEnabled(true);
		}

		//提示释放位置
		if (dropPosition == position)
		{
			titleView.setText("准备放下");
			imageView.setBackgroundResource(R.color.transparent);
		}

		return convertView;
	}

}
