/*
 * Lists StudentBind entries as rows showing the student user's nickname next to a checkbox that
 * mirrors the entry's enabled flag. The list comes from the constructor or from setList, which
 * refreshes the shown rows. The no-argument constructor sets neither list nor context.
 */
package cn.jallerio.xuemai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.StudentBind;

import java.util.List;

public class ReorderAdapter extends BaseAdapter {

	private Context context;
	List list;

	public ReorderAdapter() {
	}

	@SuppressLint("UseSparseArrays")
	public ReorderAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Replaces the backing list and calls notifyDataSetChanged so attached views rebind.
	 */
	public void setList(List list) {
		this.list = list;
		for (StudentBind bind : (List<StudentBind>)list) {
			bind.getSuser().getPersonalInfo().getNickname();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Needs a non-null list; there is no null guard here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckViewHolder holder = new CheckViewHolder(this);
		
		PersonalInfo pInfo = ((StudentBind) list.get(position)).getSuser().getPersonalInfo();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_setting_reorder_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (CheckViewHolder) convertView.getTag();
		}
		// A fresh listener holding this position is attached before setChecked. Any change that
		// setChecked fires therefore reaches the listener for the current entry, not one left over
		// from the row's earlier position.
		holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(ReorderAdapter.this, position));
	    holder.nameView.setText(pInfo.getNickname());
	    holder.checkBox.setChecked(((StudentBind) list.get(position)).isEnabled());
		return convertView;
	}

}
