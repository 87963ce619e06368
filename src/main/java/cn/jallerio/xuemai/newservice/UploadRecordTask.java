/*
 * Sends one chat record to the server as a protocol message, first uploading its local photo or
 * audio file when the content is a local path and swapping that path for the key the upload
 * returns. Each failure ends the task by posting a message with what 0 to the handler, carrying a
 * ProtocolMessage with the request id, the type code and an error code: 101 for no network, a send
 * failure or an IOException; 102 for a failed upload or a JSONException; 100 for a failed wait.
 * After a successful send the task blocks on the callback and posts nothing itself.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.exception.AppMessageException;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.HttpUploader;
import cn.jallerio.xuemai.util.NetworkUtil;
import cn.jallerio.xuemai.util.TimeoutWaiter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One task per outgoing record; requestId and type are copied into every error report so the
 * handler can match it to its request.
 */
class UploadRecordTask implements Runnable {
    private final String requestId;
    private final int type;
    private final Handler handler;
    private final ChatConversionInfo record;
    private final String ssid;
    private final TimeoutWaiter callback;

    UploadRecordTask(String requestId, int type, Handler handler, ChatConversionInfo record, String ssid, TimeoutWaiter callback) {
        this.requestId = requestId;
        this.type = type;
        this.handler = handler;
        this.record = record;
        this.ssid = ssid;
        this.callback = callback;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(requestId);
        protocolMessage.setCode(type);
        // Starts at -1, and each failure branch overwrites it before posting.
        protocolMessage.setErr(-1);

        if (!NetworkUtil.isNetworkAvailable(BaseApp.getInstance())) {
            protocolMessage.setErr(101);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(bundle);
            try {
                // Any exception from posting is ignored, so the task simply ends.
                handler.sendMessage(msg);
            } catch (Exception e) {
            }
            return;
        }

        // Prefers the stored attachment row for this hash; otherwise it builds a copy with ccid
        // -1, so only the copy's content is replaced later and record is never modified here.
        ChatConversionInfo snapshot = BaseApp.getInstance().database.findChatConversionInfoAttachByHash(record.getHash());
        if (snapshot == null) {
            snapshot = new ChatConversionInfo();
            snapshot.setCcid(-1);
            snapshot.setHash(record.getHash());
            snapshot.setState(record.getState());
            snapshot.setObjectType(record.getObjectType());
            snapshot.setObjectId(record.getObjectId());
            snapshot.setAuthorUid(record.getAuthorUid());
            snapshot.setContentType(record.getContentType());
            snapshot.setContent(record.getContent());
            snapshot.setTime(record.getTime());
        }

        // Local files must be uploaded first; the message then carries the returned key.
        if (snapshot.getContent().contains("/PhotoTemp/") || snapshot.getContent().contains("/TapeCache/")) {
            Map urlParams = new HashMap();
            urlParams.put("ssid", ssid);
            Map uploadBody = new HashMap();
            uploadBody.put("upload", new File(snapshot.getContent()));
            String responseText = "";
            try {
                String credentials = "Basic " + Base64Util.encode(("ssid:" + ssid).getBytes());
                // Only content type 1 (location chat) and 2 (location audio) are uploaded; any
                // other type, or an IOException, leaves responseText empty, so parsing fails and
                // the key stays empty.
                switch (snapshot.getContentType()) {
                    case 1:
                        urlParams.put("location", "chat");
                        responseText = HttpUploader.upload("https://upload.example:8999/upload", urlParams, uploadBody);
                        break;
                    case 2:
                        urlParams.put("location", "audio");
                        responseText = HttpUploader.upload("https://upload.example:8999/upload", urlParams, uploadBody);
                        break;
                }
            } catch (IOException e) {
            }

            String uploadKey = "";
            try {
                JSONObject json = new JSONObject(responseText);
                uploadKey = json.getString("key");
            } catch (JSONException e) {
            }
            // An empty key covers a failed upload, a non-JSON reply or a reply without "key"; the
            // local file is kept in that case.
            if (TextUtils.isEmpty(uploadKey)) {
                protocolMessage.setErr(102);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProtocolMessage", protocolMessage);
                msg.what = 0;
                msg.setData(bundle);
                try {
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
                return;
            }

            // The file is deleted only after a key is in hand. The row is then stored with the key
            // as content, so a later run that finds this row by hash skips the upload because the
            // content no longer holds a local path.
            new File(snapshot.getContent()).delete();
            snapshot.setContent(uploadKey);
            BaseApp.getInstance().database.insertChatConversionInfoAttach(snapshot);
        }

        try {
            String msgJson = MessageFactory.buildChatMessage(ssid, snapshot);
            try {
                // A send failure is reported as 101, the same code as having no network.
                SocketClient.getInstance(handler).send(msgJson, 240);
            } catch (AppMessageException e) {
                protocolMessage.setErr(101);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProtocolMessage", protocolMessage);
                msg.what = 0;
                msg.setData(bundle);
                try {
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                }
                return;
            }
            try {
                // Blocks until the callback reports completion; any exception while waiting is
                // reported as 100, and on success no message is posted from here.
                callback.waitUntilDone();
            } catch (Exception e) {
                protocolMessage.setErr(100);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ProtocolMessage", protocolMessage);
                msg.what = 0;
                msg.setData(bundle);
                try {
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                }
            }
        } catch (JSONException e) {
            // Raised while building the message JSON, so nothing was sent.
            protocolMessage.setErr(102);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(bundle);
            try {
                handler.sendMessage(msg);
            } catch (Exception ex) {
            }
        } catch (IOException e) {
            // An I/O error while building or sending the message is treated as a network failure.
            protocolMessage.setErr(101);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(bundle);
            try {
                handler.sendMessage(msg);
            } catch (Exception ex) {
            }
        }
    }
}
