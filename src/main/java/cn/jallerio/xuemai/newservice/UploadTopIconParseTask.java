/*
 * Reads only the err field of the top-icon submission reply and reports it to a Handler with the
 * tag as hash and the requestCode. No local data is written. Malformed JSON gives 102, and one
 * message with what 0 is always sent.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;

import org.json.JSONException;
import org.json.JSONObject;

class UploadTopIconParseTask implements Runnable {
    final UploadTopIconCallback owner;
    private final int requestCode;
    private final String json;
    private final Handler handler;
    /**
     * Comes from UploadTopIconCallback and lets the receiver match this reply to the upload that
     * started it.
     */
    private final String tag;

    UploadTopIconParseTask(UploadTopIconCallback owner, String tag, int requestCode, String json, Handler handler) {
        this.owner = owner;
        this.tag = tag;
        this.requestCode = requestCode;
        this.json = json;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(tag);
        protocolMessage.setCode(requestCode);
        protocolMessage.setErr(-1);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or null err counts as -1 before it is normalized.
            int err = jsonObject.isNull("err") ? -1 : jsonObject.getInt("err");
            err = ResponseCodes.normalizeCode(err);
            if (err == -1) {
                protocolMessage.setErr(-1);
            }
            // Whichever branch runs, the reply ends with ResponseCodes.normalizeCode applied to
            // the already-normalized err.
            protocolMessage.setErr(ResponseCodes.normalizeCode(err));
        } catch (JSONException e) {
            protocolMessage.setErr(102);
            e.printStackTrace();
        }
        // The message is built after the try block, so the 102 case is reported too.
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

}
