/*
 * Handles the xUtils HTTP callbacks for an SMS retry request and answers the caller's Handler with
 * a ProtocolMessage. When the request fails, the failure text is classified here and posted at
 * once. When it succeeds, the body is queued on the TaskExecutor as an SmsRetryResultTask, which
 * parses it and posts the reply. Both replies use what 0 and carry the request code.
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

class SmsRetryCallback extends RequestCallBack {

    /**
     * Becomes the code of every reply so the receiver can tell which request it belongs to.
     */
    private final int requestCode;
    private final Handler replyHandler;

    SmsRetryCallback(int requestCode, Handler replyHandler) {
        super();
        this.requestCode = requestCode;
        this.replyHandler = replyHandler;
    }

    @Override
    public void onFailure(HttpException paramHttpException, String paramString) {
        Logger.log(ResponseCodes.class, "Http请求失败：" + paramHttpException.getExceptionCode() + "---"
                + paramString);
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setCode(requestCode);
        // The err value is derived from the failure message string; the HttpException code is only
        // logged.
        protocolMessage.setErr(ResponseCodes.classifyError(paramString));
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putSerializable("ProtocolMessage", protocolMessage);
        msg.what = 0;
        msg.setData(data);
        try {
            // A failure to post is ignored, keeping exceptions out of the HTTP library's callback.
            replyHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        Logger.log(ResponseCodes.class, "Http请求中……");
    }

    @Override
    public void onStart() {
        Logger.log(ResponseCodes.class, "Http请求开始："
                + "https://api.example:8090/v2/sms");
    }

    @Override
    public void onSuccess(ResponseInfo paramResponseInfo) {
        Logger.log(ResponseCodes.class, "Http请求成功："
                + (String) paramResponseInfo.result);
        // The raw callback leaves result as Object, so it is cast to String before the body is
        // handed to the task.
        String resJson = (String) paramResponseInfo.result;
        TaskExecutor.getInstance().execute(new SmsRetryResultTask(this, requestCode, resJson, replyHandler));
    }
}
