/*
 * Handles the callbacks of one HTTP request to the more-praise-comment endpoint and reports the
 * outcome to a Handler. On failure it turns the error text into an error code, wraps it with the
 * request code in a ProtocolMessage and sends it as message what 0 under the bundle key
 * "ProtocolMessage". On success it passes the raw response string, with the same request code and
 * handler, to a ParsePraiseTask run through the shared TaskExecutor.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskExecutor;

class MoreCommentsCallback extends com.lidroid.xutils.http.callback.RequestCallBack {
    private final int requestCode;
    private final Handler handler;

    MoreCommentsCallback(int requestCode, Handler handler) {
        this.requestCode = requestCode;
        this.handler = handler;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String s) {
        Logger.log(ResponseCodes.class,
                "Http请求失败：" + error.getExceptionCode() + "---"
                        + s);
        // The error code comes from the failure message string s; the exception code is only
        // logged.
        int errorCode = ResponseCodes.classifyError(s);
        ProtocolMessage protocolMessage = new ProtocolMessage();
        // The request code is copied into the message so the handler can tell which request
        // failed.
        protocolMessage.setCode(requestCode);
        protocolMessage.setErr(errorCode);

        Message msg = new Message();
        Bundle data = new Bundle();
        data.putSerializable("ProtocolMessage", protocolMessage);
        msg.what = 0;
        msg.setData(data);
        try {
            handler.sendMessage(msg);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        Logger.log(ResponseCodes.class, "Http请求中……");
    }

    @Override
    public void onStart() {
        Logger.log(ResponseCodes.class,
                "Http请求开始：https://circle.service.example:443/v2/blog/GetMorePraiseComment");
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo stringResponseInfo) {
        // The cast needs the request to have been sent expecting a String body, or it throws
        // ClassCastException.
        final String json = (String) stringResponseInfo.result;
        TaskExecutor
                .getInstance().execute(new ParsePraiseTask(MoreCommentsCallback.this, requestCode, json,
                handler));
    }
}
