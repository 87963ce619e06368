/*
 * Handles the reply to the second step of the top-icon upload, the request that submits the
 * uploaded file key. A failure is classified from the failure text by ResponseCodes.classifyError
 * and sent at once with the requestCode. A success logs the body and passes it to an
 * UploadTopIconParseTask together with the tag, so that reply carries the same hash as
 * UploadTopIconTask's own messages. The failure message leaves the hash unset.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskExecutor;

class UploadTopIconCallback extends com.lidroid.xutils.http.callback.RequestCallBack {

    /**
     * The UploadTopIconTask that sent the request. The methods here do not read it.
     */
    final UploadTopIconTask owner;
    private final int requestCode;
    private final Handler handler;
    /**
     * Passed on to the parse task, which puts it into the reply's hash so the receiver can match
     * the reply to its upload.
     */
    private final String tag;

    UploadTopIconCallback(UploadTopIconTask owner, int requestCode, Handler handler, String tag) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.handler = handler;
        this.tag = tag;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String s) {
        Logger.log(ResponseCodes.class,
                "Http请求失败：" + error.getExceptionCode() + "---"
                        + s);
        // The code is derived from the failure text only, as in the other callbacks.
        int errorCode = ResponseCodes.classifyError(s);
        ProtocolMessage protocolMessage = new ProtocolMessage();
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
                "Http请求开始：https://security.service.example:8090/v2/updateUserTopIcon");
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo stringResponseInfo) {
        // The raw body is logged before parsing, so it appears in the log even if it is malformed.
        Logger.log(ResponseCodes.class,
                "Http请求成功：" + (String) stringResponseInfo.result);
        final String json = (String) stringResponseInfo.result;
        TaskExecutor.getInstance().execute(
                new UploadTopIconParseTask(UploadTopIconCallback.this, tag, requestCode, json,
                        handler));
    }
}
