/*
 * Receives the outcome of a push message list request and logs its start, progress and body. A
 * successful body goes to a MessageListResponseParser run through TaskExecutor. A failure becomes
 * a ProtocolMessage whose code is requestType and whose err comes from ResponseCodes.classifyError
 * on the failure text. Both paths send the handler a message with what 0 that carries the
 * ProtocolMessage under the "ProtocolMessage" bundle key.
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

/**
 * 获取推送消息列表HTTP请求回调
 * 
 * */
class MessageListRequestCallback extends RequestCallBack {
	
	private final int requestType;
	
	private final Handler handler;
	
	MessageListRequestCallback(final int requestType, final Handler handler){
		super();
		this.requestType = requestType;
		this.handler = handler;
	}

	@Override
	public void onStart() {
		Logger.info(ResponseCodes.class, "Http请求开始：https://security.service.example:8090/v4/all");
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		Logger.info(ResponseCodes.class, "Http请求中……");
	}
	
	@Override
	public void onSuccess(final ResponseInfo responseInfo) {
		Logger.info(ResponseCodes.class, "601Http请求成功："+(String) responseInfo.result);
		
		// The raw callback type makes result an Object, so the request must return a String body
		// or this cast throws.
		final String responseBody = (String) responseInfo.result;
		
		TaskExecutor.getInstance().execute(new MessageListResponseParser(this, requestType, responseBody, handler));
	}

	@Override
	public void onFailure(final HttpException error, final String msg) {
		Logger.info(ResponseCodes.class, "Http请求失败：" + error.getExceptionCode() + "---" + msg);
		
		ProtocolMessage pmessage = new ProtocolMessage();
		pmessage.setCode(requestType);
		pmessage.setErr(ResponseCodes.classifyError(msg));
		
		Message message = new Message();
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("ProtocolMessage", pmessage);
		
		message.what = 0;
		message.setData(bundle);
		
		// Exceptions from sending are swallowed, so a failed delivery goes unnoticed.
		try{
			handler.sendMessage(message);
		}catch (final Exception e) {}
	}
}
