/*
 * Reports the result of an online password change to the handler without touching any stored data.
 * Only the state field is read. A normalized -1 leaves err at -1, any other value becomes err, and
 * any exception while parsing gives 102.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;

import org.json.JSONObject;

class UpdatePasswordTask implements Runnable {

    private final int requestCode;
    private final String body;
    private final Handler handler;

    final UpdatePasswordCallback parent;

    UpdatePasswordTask(UpdatePasswordCallback parent, int requestCode, String body, Handler handler) {
        this.parent = parent;
        this.requestCode = requestCode;
        this.body = body;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage msg = new ProtocolMessage();
        msg.setCode(requestCode);
        msg.setErr(-1);
        try {
            JSONObject jsonObj = new JSONObject(body);
            // Like the login reply, this one carries its code in state rather than err; a missing
            // value enters normalization as -1.
            int err = jsonObj.isNull("state") ? -1 : jsonObj.getInt("state");
            if (ResponseCodes.normalizeCode(err) == -1) {
                msg.setErr(-1);
            } else {
                msg.setErr(ResponseCodes.normalizeCode(err));
            }
        } catch (Exception e) {
            msg.setErr(102);
        }
        Message msgObj = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProtocolMessage", msg);
        msgObj.what = 0x00;
        msgObj.setData(bundle);
        try {
            handler.sendMessage(msgObj);
        } catch (Exception e) {

        }
    }
}
