/*
 * Handles the lifecycle events of an xUtils HTTP praise request by logging start and progress. On
 * success it passes the response body to a PraiseResponseParser run through TaskExecutor. On
 * failure it builds a ProtocolMessage with the request type and a classified error, and sends it
 * to the handler directly.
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
 * 点赞HTTP请求回调
 * 
 * */
class PraiseRequestCallback extends RequestCallBack {
	
	/**
	 * Used as the ProtocolMessage code on both outcomes, so the receiver can tell which request
	 * replied.
	 */
	private final int requestType;
	
	private final Handler handler;
	
	PraiseRequestCallback(final int requestType, final Handler handler){
		super();
		this.requestType = requestType;
		this.handler = handler;
	}

	@Override
	public void onStart() {
		Logger.info(ResponseCodes.class, "Http请求开始：https://circle.service.example:443/v2/blog/praise");
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		Logger.info(ResponseCodes.class, "Http请求中……");
	}
	
	@Override
	public void onSuccess(final ResponseInfo responseInfo) {
		Logger.info(ResponseCodes.class, "Http请求成功："+responseInfo.result);
		
		final String responseBody = (String) responseInfo.result;
		
		// Parsing runs as a separate task; the parser gets the same handler so both outcomes reach
		// one receiver.
		TaskExecutor.getInstance().execute(new PraiseResponseParser(this, requestType, responseBody, handler));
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
		
		// The error detail travels only in the bundled ProtocolMessage under the key
		// "ProtocolMessage".
		message.what = 0;
		message.setData(bundle);
		
		try{
			handler.sendMessage(message);
		}catch (final Exception e) {}
	}
}
