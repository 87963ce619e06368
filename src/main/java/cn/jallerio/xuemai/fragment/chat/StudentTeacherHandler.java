/*
 * Handles ProtocolMessage replies for StudentTeacherActivity, which fill teacherClasses. Each
 * reply first passes its hash to TaskManager.cancelTask. On error, code -350 clears isLoading and
 * stops the refresh. Code 350 also clears isLoading, shows a toast and clears the cache when err
 * is 5 (otherwise it logs), then stops the refresh and calls loadData. On success, code -350
 * replaces the list, code 350 calls loadData, and code 306 with data 1 finishes the activity.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.MainActivity;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.TeacherClass;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

import java.util.List;

class StudentTeacherHandler extends Handler{
	
	private final StudentTeacherActivity activity;
	
	
	
	StudentTeacherHandler(StudentTeacherActivity activity) {
		this.activity = activity;
	}




	@Override
	public void handleMessage(android.os.Message msg) {
		
		Bundle bundle = msg.getData();		
		if(bundle == null || bundle.getSerializable("ProtocolMessage") == null){
			return;
		}		
		ProtocolMessage protocolMessage = (ProtocolMessage)bundle.getSerializable("ProtocolMessage");
		TaskManager.getInstance().cancelTask(protocolMessage.getHash());
		// An err of -1 takes the success branch. Codes not listed in a branch are ignored. Logs
		// use MainActivity as their class.
		if(protocolMessage.getErr() != -1){
			switch (protocolMessage.getCode()) {// 获取绑定学生教师请求错误后
			case -350:{ 
				Logger.error(MainActivity.class, "获取绑定学生教师失败");					
				this.activity.isLoading=false;
				this.activity.stopRefreshing();			
			}
				break;
			case 350:{ 
				// 加载数据结束
				this.activity.isLoading=false;
				
				switch (protocolMessage.getErr()) {		
				case 5:{
					ToastUtils.showToast(this.activity.context, this.activity.getResources().getString(R.string.teacher_list_failed));					
					this.activity.clearCachedData();
				}
					break;
				default:{
					Logger.error(MainActivity.class, "获取绑定学生教师失败");	
				}
					break;
				}
				
				
				// Here stopRefreshing runs before loadData, which is the reverse of the student
				// parent handler.
				this.activity.stopRefreshing();
				this.activity.loadData();				
			}
				break;
				
				
			}
		}else{
			switch (protocolMessage.getCode()) {
			case -350:{ 
				@SuppressWarnings("unchecked")
				List<TeacherClass> mAllTeacherClass =  (List<TeacherClass>) protocolMessage.getData();
				// Clearing only a non-empty list gives the same result as always clearing, so the
				// reply fully replaces teacherClasses, and zero items shows the empty view.
				if(!this.activity.teacherClasses.isEmpty()){
					this.activity.teacherClasses.clear();
				}
				this.activity.teacherClasses.addAll(mAllTeacherClass);
				if(this.activity.teacherClasses.size()>0){
					this.activity.emptyView.showContent();
				}else{
					this.activity.emptyView.showEmpty();
				}
				this.activity.refreshListView();
			}
			break;
			case 350:{  
				this.activity.loadData();				
			}
			break;
			case 306:{			
				Integer result=(Integer) protocolMessage.getData();
				if(result==1){				
					this.activity.finish();
				}
			}
			break;
			}
		}	
			
	}

}
