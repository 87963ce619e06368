/*
 * Feeds a list of TeacherClass entries, one row per class and lecture, showing the class grade
 * name, the lecture name and a subject icon. The icon comes from bundled drawables: the code
 * searches the lecture name for subject keywords in a fixed order and uses a generic icon when
 * none match. Rows are recycled through SubjectViewHolder. The caller's List is held by reference,
 * and a null list yields no rows.
 */
package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.model.ClassGradeInfo;
import cn.jallerio.xuemai.model.TeacherClass;
import cn.jallerio.xuemai.model.TeacherClassInfo;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {
	
	private Context context;
	private BaseApp app;
	private BitmapUtils bitmapUtils;
	/**
	 * The caller's list of TeacherClass objects. Each entry must carry a non-null ClassGradeInfo
	 * and TeacherClassInfo, because getView reads both without null checks.
	 */
	private List items = null;
	
	public SubjectListAdapter(List items, Context context) {
		this.items = items;
		this.context = context;
		
		this.app = BaseApp.getInstance();
		
		this.bitmapUtils = new BitmapUtils(context, StorageUtil.getInstance().getImageCacheDir());
		this.bitmapUtils.configDefaultLoadingImage(R.drawable.icon_user_parent);
		this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.icon_default);
		this.bitmapUtils.configDefaultBitmapConfig(Config.RGB_565);
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}
	
	@Override
	public Object getItem(int location) {
		return items != null ? items.get(location) : null;
	}
	
	@Override
	public long getItemId(int id) {
		return id;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final SubjectViewHolder holder;
		final LayoutInflater inflater = LayoutInflater.from(context);
		
		// A fresh row inflates the layout and keeps its three child views in a holder set as the
		// tag; recycled rows read that holder back.
		if (view == null) {
			holder = new SubjectViewHolder(this);
			
			view = inflater.inflate(R.layout.item_subject, null);
			holder.icon = (ImageView) view.findViewById(R.id.subject_icon);
			holder.courseName = (TextView) view.findViewById(R.id.course_name);
			holder.subjectName = (TextView) view.findViewById(R.id.subject_name);
			
			view.setTag(holder);
		} else
			holder = (SubjectViewHolder) view.getTag();
		
		TeacherClass teacherClasses = (TeacherClass) items.get(position);
		ClassGradeInfo classGradeInfo = teacherClasses.getClassGradeInfo();
		TeacherClassInfo teacherClassInfo = teacherClasses.getTeacherClassInfo();
		
		// Null or empty names are shown as empty strings.
		holder.courseName.setText(TextUtils.isEmpty(classGradeInfo.getName()) ? "" : classGradeInfo.getName());
		holder.subjectName
				.setText(TextUtils.isEmpty(teacherClassInfo.getLectureName()) ? "" : teacherClassInfo.getLectureName());
		
		// Icon matching works on a null-safe copy of the lecture name, so a missing name matches
		// no keyword and lands on the generic icon.
		String lectureName = TextUtils.isEmpty(teacherClassInfo.getLectureName()) ? "" : teacherClassInfo.getLectureName();
		// Keywords are checked as substrings in this order and the first hit wins. A lecture name
		// holding two subject keywords gets the icon of the earlier check, so reordering the
		// branches changes the icon those names get.
		if (lectureName.contains("电脑")) {
			try {
				// If readBitmap throws, setImageResource loads the same drawable instead; every
				// branch below repeats this fallback.
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_computer);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_computer);
			}
		} else if (lectureName.contains("科学")) {
			try {
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_nature);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_nature);
			}
		} else if (lectureName.contains("美术")) {
			try {
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_art);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_art);
			}
		} else if (lectureName.contains("数学")) {
			try {
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_math);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_math);
			}
		} else if (lectureName.contains("品德")) {
			try {
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_morality);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_morality);
			}
		} else if (lectureName.contains("体育")) {
			try {
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_pe);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_pe);
			}
		} else if (lectureName.contains("音乐")) {
			try {
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_music);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_music);
			}
		} else if (lectureName.contains("英语")) {
			try {
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_english);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_english);
			}
		} else if (lectureName.contains("语文")) {
			try {
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_chinese);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_chinese);
			}
		} else {
			// Any lecture name without a listed keyword, including an empty one, gets the generic
			// lecture icon.
			try {
				Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.icon_lecture_other);
				holder.icon.setImageBitmap(bitmap);
			} catch (Exception e) {
				holder.icon.setImageResource(R.drawable.icon_lecture_other);
			}
		}
		
		return view;
	}
	
}
