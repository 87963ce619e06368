/*
 * Parses the body of a successful friend-request check, records the result in the per-user
 * database and reports it to the handler. A normalized err of -1 is the success path: the authed
 * value is written onto the stored FriendRequest for that uid, or onto a new one, and is returned
 * as the message data. Any other code is copied into err, and malformed JSON gives err 102.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.FriendRequest;
import cn.jallerio.xuemai.model.ProtocolMessage;

import org.json.JSONException;
import org.json.JSONObject;

class CheckFriendRequestTask implements Runnable {

    private final int requestCode;
    private final String body;
    private final Handler handler;

    final CheckFriendRequestCallback parent;

    CheckFriendRequestTask(CheckFriendRequestCallback parent, int requestCode, String body, Handler handler) {
        this.parent = parent;
        this.requestCode = requestCode;
        this.body = body;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage msg = new ProtocolMessage();
        msg.setCode(requestCode);
        // Default outcome, replaced only by a non-success code or by 102 on a JSON error.
        msg.setErr(-1);
        try {
            JSONObject jsonObj = new JSONObject(body);
            // A missing or null err field enters normalization as -1.
            int err =jsonObj.isNull("err")? -1: jsonObj.getInt("err");
            err= ResponseCodes.normalizeCode(err);
            if (err== -1) {
                msg.setErr(-1);
                // getJSONObject throws JSONException when data is absent, which lands in the catch
                // and gives 102. Example: data {"uid":7,"authed":1} stores uid 7 with state 1 and
                // sends data 1; a missing authed stores -1.
                JSONObject obj= jsonObj.getJSONObject("data");
                int uid= obj.isNull("uid")? -1: obj.getInt("uid");
                int state= obj.isNull("authed")? -1:obj.getInt("authed");
                FriendRequest friendRequest=BaseApp.getInstance().database.findFriendRequestInfoByUid(uid);
                if (friendRequest == null) {
                    friendRequest = new FriendRequest();
                    friendRequest.setUid(uid);
                }
                friendRequest.setState(state);
                friendRequest.setDirection(1);
                BaseApp.getInstance().database.insertFriendRequestInfo(friendRequest);
                msg.setData(state);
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
