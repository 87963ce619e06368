/*
 * Turns the outcome of the HTTP request that checks a friend request into a Handler message. A
 * failure is answered here with a ProtocolMessage whose err comes from
 * ResponseCodes.classifyError. A successful body goes with the same requestCode and handler to
 * CheckFriendRequestTask on the TaskExecutor. Both paths deliver what 0 with the ProtocolMessage
 * under the key "ProtocolMessage", so the receiver tells them apart only by err.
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

// 检查好友请求
class CheckFriendRequestCallback extends RequestCallBack<String> {
    /**
     * Copied into the message code so the receiver can match the reply to the call that started
     * it.
     */
    private final int requestCode;
    private final Handler handler;

    CheckFriendRequestCallback(int requestCode, Handler handler) {
        this.requestCode = requestCode;
        this.handler = handler;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Logger.log(ResponseCodes.class, "Http请求失败：" + error.getExceptionCode() + "---" + msg);
        ProtocolMessage message = new ProtocolMessage();
        message.setCode(requestCode);
        message.setErr(ResponseCodes.classifyError(msg));
        Message msgObj = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProtocolMessage", message);
        msgObj.what = 0x00;
        msgObj.setData(bundle);
        try {
            handler.sendMessage(msgObj);
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoading(long total, long current, boolean ifupload) {
        Logger.log(ResponseCodes.class, "Http请求中……");
    }

    @Override
    public void onStart() {
        Logger.log(ResponseCodes.class, "Http请求开始：https://security.campus.example:8090/v2/checkFriendRequest");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        Logger.log(ResponseCodes.class, "Http请求成功：" + responseInfo.result);
        String response = responseInfo.result;
        // 数据处理
        Runnable task = new CheckFriendRequestTask(this, requestCode, response, handler);
        // Parsing and database writes happen in CheckFriendRequestTask, which sends the handler
        // message itself; nothing is sent from this method.
        TaskExecutor.getInstance().execute(task);
    }
}
