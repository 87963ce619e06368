/*
 * Handles ProtocolMessage replies for StudentParentActivity that StudentParentReceiver forwards.
 * Each reply first passes its hash to TaskManager.cancelTask. On error, code -501 stops the
 * refresh, and code 501 may show a toast and clear the cache before calling loadData and then
 * stopRefreshing. On success, code 501 calls loadData, code -501 replaces studentBinds and redraws
 * the list, and code 306 with data 1 finishes the activity.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.os.Bundle;
import android.os.Handler;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.StudentBind;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.ToastUtils;

import java.util.List;

class StudentParentHandler extends Handler{
	
	private final StudentParentActivity activity;
	
	
	
	StudentParentHandler(StudentParentActivity activity){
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
		if(protocolMessage.getErr() != -1){
			switch (protocolMessage.getCode()) {// 获取学生绑定家长请求错误后
			case -501:{ 
				Logger.error(StudentParentActivity.class, "获取学生家长失败");					
				this.activity.stopRefreshing();					
			}
				break;
			case 501:{ 
			
			
				// Err 5 shows the parent_list_failed toast and calls clearCachedData. Every other
				// err skips to the shared steps below.
				switch (protocolMessage.getErr()) {	
				case 5:{
					ToastUtils.showToast(this.activity.context, this.activity.getResources().getString(R.string.parent_list_failed));					
					this.activity.clearCachedData();
					
				}
					break;
				default:
					break;
				}
				
				// Both err paths log, then call loadData, then stopRefreshing, in that order.
				Logger.error(StudentParentActivity.class, "获取学生家长失败");	
				
				// 加载数据结束
				this.activity.loadData();
				this.activity.stopRefreshing();					
			}
				break;
				
				
			}
		}else{
			switch (protocolMessage.getCode()) {	
			// In this handler, studentBinds is filled only by a -501 reply. A 501 reply just calls
			// loadData.
			case 501:{	
				Logger.error(StudentParentActivity.class, "获取学生家长成功");	
				this.activity.loadData();				
			}
			break;
			case -501:{ 		
				@SuppressWarnings("unchecked")
				List<StudentBind> mAllStudentBinds =  (List<StudentBind>) protocolMessage.getData();
				// The reply replaces the whole list, so a reply with zero items calls showEmpty.
				this.activity.studentBinds.clear();				
				this.activity.studentBinds.addAll(mAllStudentBinds);
				if(this.activity.studentBinds.size()>0){
					this.activity.emptyView.showContent();
				}else{
					this.activity.emptyView.showEmpty();
				}
				this.activity.refreshListView();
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
