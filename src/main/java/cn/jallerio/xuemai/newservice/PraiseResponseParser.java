/*
 * Parses the result of a like toggle and mirrors it in the local praise table for the signed-in
 * user. It then sends the handler a ProtocolMessage with what 0 whose data is the post id. Every
 * exception is reported as err 102, including a missing data object or no signed-in user.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.DynamicPraiseInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;

import org.json.JSONObject;

/**
 * 点赞HTTP请求回调解析线程
 * 
 * */
class PraiseResponseParser implements Runnable {
	
	final PraiseRequestCallback callback;
	
	private final int requestType;

	private final String responseBody;

	private final Handler handler;

	PraiseResponseParser(final PraiseRequestCallback callback, int requestType, final String responseBody, final Handler handler) {
		this.callback = callback;
		this.requestType = requestType;
		this.responseBody = responseBody;
		this.handler = handler;
	}

	@Override
	public void run() {
		
		ProtocolMessage pmessage = new ProtocolMessage();
		pmessage.setCode(requestType);
		pmessage.setErr(-1);
		
		try {
			
			JSONObject jSonObject = new JSONObject(responseBody);
			
			// A missing err is read as -1 before normalization, and only a normalized -1 updates
			// the local table.
			int err = ResponseCodes.normalizeCode(jSonObject.isNull("err") ? -1 : jSonObject.getInt("err"));
			if(err == -1){
				pmessage.setErr(-1);
				
				JSONObject data = jSonObject.isNull("data") ? null : jSonObject.getJSONObject("data");
				// postId and status are required, so a null data object or a missing field throws
				// here and ends in err 102.
				int did = data.getInt("postId");
				boolean isPraise = data.getBoolean("status");
				// A true status inserts a praise row only when none exists for this post and user,
				// so a repeated like does not add a second row here. A false status deletes the
				// row.
				if(isPraise){
					DynamicPraiseInfo dpi = BaseApp.getInstance().database.findDynamicPraiseInfo(did, BaseApp.getInstance().user.getUserInfo().getUid());
					if(dpi == null){
						dpi = new DynamicPraiseInfo();
						dpi.setDid(did);
						dpi.setUid(BaseApp.getInstance().user.getUserInfo().getUid());
						BaseApp.getInstance().database.insertDynamicPraiseInfo(dpi);//点赞
					}
				}else{
					BaseApp.getInstance().database.deleteDynamicPraiseInfo(did, BaseApp.getInstance().user.getUserInfo().getUid());//取消点赞
				}
				pmessage.setData(Integer.valueOf(did));
				
			}else{
				pmessage.setErr(ResponseCodes.normalizeCode(err));
			}
		}catch (final Exception e) {
			pmessage.setErr(102);
		}
		
		Message message = new Message();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProtocolMessage", pmessage);
		
		message.what = 0;
		message.setData(bundle);
		
		try{
			handler.sendMessage(message);
		}catch (final Exception e) {}
	}
}
