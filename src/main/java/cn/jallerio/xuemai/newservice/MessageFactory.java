/*
 * Builds the JSON request strings sent over the socket and submits the tasks that send them. Each
 * builder writes a numeric code and a session ssid. Most encrypt an inner JSON object with
 * CryptoUtil, keyed by the current user's password, and store the result as the data string;
 * buildSystemInfo nests its data unencrypted instead. Every builder trims the serialized text and
 * passes it through doDeduplication. The send methods only pair a prepared body with a task and
 * hand both to TaskManager.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;
import android.util.Log;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.message.ServerMessageHandler;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.util.CryptoUtil;
import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.util.TimeoutWaiter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {
    /**
     * Builds a code 201 request whose inner msgId is the given ccid and whose destType is the
     * object type. Any exception after the code is written is ignored, including one from a
     * missing logged-in user, so the result can be just {"code":201} with no ssid or data.
     */
    public static String buildMessageQuery(int object_type, int ccid) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 201);
        try {
            jsonObject.put("ssid", BaseApp.getInstance().user.getUserInfo().getSsid());
            JSONObject innerJsonObject = new JSONObject();
            innerJsonObject.put("msgId", ccid);
            innerJsonObject.put("destType", object_type);
            Logger.log(ServerMessageHandler.class, "消息工厂（data）:" + innerJsonObject.toString());
            String data = CryptoUtil.encrypt(innerJsonObject.toString(), BaseApp.getInstance().user.getUserInfo().getPassword());
            jsonObject.put("data", data);
        } catch (Exception e) {
        }
        Logger.log(ServerMessageHandler.class, "消息工厂:" + jsonObject.toString());
        String msg;
        msg = jsonObject.toString().trim();
        return doDeduplication(msg);
    }

    /**
     * The caller supplies the code. Data is a plain nested object {system:{type,version}}, not an
     * encrypted string.
     */
    public static String buildSystemInfo(int code, String ssid, String platform, int version) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", code);
        jsonObject.put("ssid", ssid);
        JSONObject innerObject = new JSONObject();
        JSONObject systemObject = new JSONObject();
        systemObject.put("type", platform);
        systemObject.put("version", version);
        innerObject.put("system", systemObject);
        jsonObject.put("data", innerObject);
        String msg = jsonObject.toString().trim();
        return doDeduplication(msg);
    }

    // Drops every backslash from the serialized JSON
    public static String doDeduplication(String content) {
        // org.json writes a slash as \/ when serializing, so dropping each backslash turns it back
        // into /; backslashes of every other escape are dropped the same way.
        StringBuffer quoteBuffer = new StringBuffer();
        for (int index = 0; index < content.length(); index++) {
            char unitChar = content.charAt(index);
            switch (unitChar) {
                case '\\':
                    quoteBuffer.append("");
                    break;
                default:
                    quoteBuffer.append(unitChar);
                    break;
            }
        }
        return quoteBuffer.toString();
    }

    public static String buildRecall(String ssid, int ccid) throws JSONException {
        // Returns null instead of building anything when no user is logged in, since the user's
        // password is the encryption key.
        if (BaseApp.getInstance().user != null && BaseApp.getInstance().user.getUserInfo() != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 203);
            jsonObject.put("ssid", ssid);
            JSONObject innerJsonObject = new JSONObject();
            innerJsonObject.put("msgId", ccid);
            String data = CryptoUtil.encrypt(innerJsonObject.toString(), BaseApp.getInstance().user.getUserInfo().getPassword());
            jsonObject.put("data", data);
            String msg = jsonObject.toString().trim();
            // Logs the final text at error level under the tag TAG, then returns that same
            // deduplicated string.
            Log.e("TAG", "消息撤回功能json:" + doDeduplication(msg));
            return doDeduplication(msg);
        }
        return null;
    }

    /**
     * Code 200 request built from one conversation entry; the ssid comes from the caller, while
     * the encryption key is still the current user's password.
     */
    public static String buildChatMessage(String ssid, ChatConversionInfo chatConversionInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 200);
        try {
            jsonObject.put("ssid", ssid);
            JSONObject innerJsonObject = new JSONObject();
            innerJsonObject.put("destId", chatConversionInfo.getObjectId());
            // Object type 1 maps to destType 0 and type 2 maps to destType 1; any other type
            // writes no destType.
            switch (chatConversionInfo.getObjectType()) {
                case 1:
                    innerJsonObject.put("destType", 0);
                    break;
                case 2:
                    innerJsonObject.put("destType", 1);
                    break;
            }
            // msgType is added for every object type except 0. Type 2 yields destType 1 plus
            // msgType, while type 0 yields neither field.
            switch (chatConversionInfo.getObjectType()) {
                case 0:
                    break;
                default:
                    innerJsonObject.put("msgType", chatConversionInfo.getContentType());

            }

            innerJsonObject.put("content", chatConversionInfo.getContent());
            innerJsonObject.put("hash", chatConversionInfo.getHash());
            String data = CryptoUtil.encrypt(innerJsonObject.toString(), BaseApp.getInstance().user.getUserInfo().getPassword());
            jsonObject.put("data", data);
        } catch (Exception e) {
            // After a failure here the stack trace is printed, and the partly filled object is
            // still serialized and returned.
            e.printStackTrace();
        }
        Logger.log(ServerMessageHandler.class, "消息工厂:" + jsonObject.toString());
        String msg = jsonObject.toString().trim();
        return doDeduplication(msg);
    }

    /**
     * Code 202 request listing the ccids of matching conversations; returns null when no user is
     * logged in.
     */
    public static String buildBatch(List list, int object_type) throws JSONException {
        if (BaseApp.getInstance().user == null || BaseApp.getInstance().user.getUserInfo() == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 202);
        jsonObject.put("ssid", BaseApp.getInstance().user.getUserInfo().getSsid());
        JSONObject innerJsonObject = new JSONObject();
        JSONArray listArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            // Matches objectType against object_type + 1, the same offset buildChatMessage uses,
            // so object_type 0 collects entries of type 1. Every element must be a
            // ChatConversionInfo. With no matches an empty list is still sent.
            if (((ChatConversionInfo) list.get(i)).getObjectType() == object_type + 1) {
                listArray.put(((ChatConversionInfo) list.get(i)).getCcid());
            }
        }
        innerJsonObject.put("list", listArray);
        innerJsonObject.put("destType", object_type);
        String data = CryptoUtil.encrypt(innerJsonObject.toString(), BaseApp.getInstance().user.getUserInfo().getPassword());
        jsonObject.put("data", data);
        Logger.log(ServerMessageHandler.class, "消息工厂:" + jsonObject.toString());
        String msg = jsonObject.toString().trim();
        return doDeduplication(msg);
    }

    /**
     * The body is given both as the TaskManager argument and as the first constructor argument of
     * SendMessageTask.
     */
    public static void sendPlainMessage(Handler replyHandler, String body, TimeoutWaiter action, int msgId, String ssid, int destId) {
        TaskManager.getInstance().submitTask(body,
                new SendMessageTask(body, msgId, replyHandler, destId, action));
    }

    /**
     * The chat variant carries the conversation entry and ssid into an UploadRecordTask.
     */
    public static void sendChatMessage(Handler replyHandler, String body, TimeoutWaiter action, int msgId, String ssid, ChatConversionInfo info) {
        TaskManager.getInstance().submitTask(body,
                new UploadRecordTask(body, msgId, replyHandler, info, ssid, action));
    }

    /**
     * The batch variant passes the original list and object type along with the body to a
     * SendBatchTask.
     */
    public static void sendBatch(Handler replyHandler, String body, TimeoutWaiter action, int msgId, List list, int object_type) {
        TaskManager.getInstance().submitTask(body,
                new SendBatchTask(body, msgId, replyHandler, list, object_type, action));
    }

    /**
     * The recall variant hands the ssid and ccid to a SendPayloadTask together with the body.
     */
    public static void sendRecall(Handler replyHandler, String body, TimeoutWaiter action, int msgId, String ssid, int ccid) {
        TaskManager.getInstance().submitTask(body,
                new SendPayloadTask(body, msgId, replyHandler, ssid, ccid, action));
    }
}
