/*
 * Receives the outcome of a banner HTTP request. A successful body is handed to a
 * BannerResponseParser run through TaskExecutor. A failure is turned straight into a
 * ProtocolMessage tagged with requestType. Both paths deliver a handler message with what 0 that
 * carries the ProtocolMessage under the "ProtocolMessage" bundle key.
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
 * 获取Banner图HTTP请求回调
 * 
 * */
class BannerRequestCallback extends RequestCallBack {
	
	private final int requestType;
	
	private final Handler handler;
	
	BannerRequestCallback(final int requestType, final Handler handler){
		super();
		this.requestType = requestType;
		this.handler = handler;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onSuccess(final ResponseInfo responseInfo) {
		
		// The raw callback type makes result an Object, so the request must deliver a String body
		// or this cast throws.
		final String responseBody = (String) responseInfo.result;
		
		TaskExecutor.getInstance().execute(new BannerResponseParser(this, requestType, responseBody, handler));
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
		
		// Any exception from sending is swallowed, so a failed delivery goes unnoticed.
		try{
			handler.sendMessage(message);
		}catch (final Exception e) {}
	}
}
