/*
 * Parses the reply to a delete-contact request. On success it removes that friend from the
 * per-user database and returns the uid as message data. Other codes are passed on as err, and
 * malformed JSON gives err 102.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteFriendTask implements Runnable {

    private final int requestCode;
    private final String body;
    private final Handler handler;

    final DeleteFriendCallback parent;

    DeleteFriendTask(DeleteFriendCallback parent, int requestCode, String body, Handler handler) {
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
            int err =jsonObj.isNull("err")? -1: jsonObj.getInt("err");
            err = ResponseCodes.normalizeCode(err);
            if (err == -1) {
                msg.setErr(-1);
                // Unlike the check and send tasks, an absent data object is tolerated. obj and
                // then uid fall back to -1, and -1 is passed on to the delete and into the reply.
                JSONObject obj= jsonObj.isNull("data")? null: jsonObj.getJSONObject("data");
                int uid = (obj == null || obj.isNull("uid"))? -1: obj.getInt("uid");
                BaseApp.getInstance().database.deleteFriendInfoByUid(uid);
                msg.setData(uid);
            } else {
                msg.setErr(ResponseCodes.normalizeCode(err));
            }
        } catch (JSONException e) {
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
