/*
 * Receives the outcome of one HTTP request with a text body and turns it into a reply on the
 * caller's Handler. A failure is answered right away with a ProtocolMessage whose err comes from
 * ResponseCodes.classifyError. A success passes the body to GuardianTask on the shared
 * TaskExecutor, and that task parses it, writes the database and sends the reply itself, so this
 * callback does no parsing.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskExecutor;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class GuardianCallback extends RequestCallBack<String> {
	
	private final Handler replyHandler;
	private final int protocolType;
	
	GuardianCallback(int protocolType, Handler replyHandler) {
		this.protocolType = protocolType;
		this.replyHandler = replyHandler;
	}
	
	@Override
	public void onFailure(HttpException e, String errMsg) {
		Logger.debug(ResponseCodes.class, "Http请求失败：" + e.getExceptionCode() + "---" + errMsg);
		// code carries protocolType, which is what identifies the request to the receiver, since
		// what is 0 for every reply.
		ProtocolMessage pmg = new ProtocolMessage();
		pmg.setCode(protocolType);
		pmg.setErr(ResponseCodes.classifyError(errMsg));
		
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putSerializable("ProtocolMessage", pmg);
		msg.what = 0;
		msg.setData(data);
		try {
			replyHandler.sendMessage(msg);
		} catch (Exception e2) {
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		Logger.debug(ResponseCodes.class, "Http请求中……");
	}

	@Override
	public void onStart() {
		Logger.debug(ResponseCodes.class, "Http请求开始：https://server.example:8090/v2/get_guardian_info");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Logger.debug(ResponseCodes.class, "Http请求成功：" + responseInfo.result);
		String rspStr = responseInfo.result;
		
		TaskExecutor.getInstance().execute(new GuardianTask(this, protocolType, rspStr, replyHandler));
	}
}
