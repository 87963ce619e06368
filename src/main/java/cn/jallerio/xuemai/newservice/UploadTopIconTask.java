/*
 * Changes the user's top icon in two steps: it uploads the local file at filePath as a multipart
 * form with the session id and location "head", then reads "key" from the JSON reply. With a key,
 * it POSTs a JSON body holding the session id and the key as "topIcon" to updateUserTopIcon, and
 * UploadTopIconCallback handles that response. The two early failures, no network (err 101) and no
 * key (err 102), are sent straight to the handler as a ProtocolMessage with what 0, tagged with
 * tag and requestCode.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.HttpUploader;
import cn.jallerio.xuemai.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

class UploadTopIconTask implements Runnable {
    private final int requestCode;
    private final Handler handler;
    private final String filePath;
    private final com.lidroid.xutils.http.RequestParams params;
    private final String tag;
    private final String sessionId;

    UploadTopIconTask(String tag, int requestCode, Handler handler, String sessionId,
                      String filePath, com.lidroid.xutils.http.RequestParams params) {
        this.tag = tag;
        this.requestCode = requestCode;
        this.handler = handler;
        this.sessionId = sessionId;
        this.filePath = filePath;
        this.params = params;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(tag);
        protocolMessage.setCode(requestCode);
        // -1 is only the starting value; only the two failure branches overwrite it and send this
        // object, while on the success path UploadTopIconCallback reports instead.
        protocolMessage.setErr(-1);

        // 先判断网络情况
        if (!NetworkUtil.isNetworkAvailable(BaseApp.getInstance())) {
            protocolMessage.setErr(101);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putSerializable("ProtocolMessage", protocolMessage);
            msg.what = 0;
            msg.setData(data);
            try {
                handler.sendMessage(msg);
            } catch (Exception ignore) {
            }
        } else {
            // map1 holds the plain form fields and map2 the file part, sent under the field name
            // "upload".
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("ssid", sessionId);
            map1.put("location", "head");
            Map<String, File> map2 = new HashMap<String, File>();
            File file = new File(filePath);
            map2.put("upload", file);
            // If upload throws IOException, response stays "", new JSONObject("") then throws
            // JSONException, topIconKey stays empty, and the 102 branch runs.
            String response = "";
            try {
                response = HttpUploader.upload("https://files.service.example:8999/upload",
                        map1, map2);
            } catch (IOException ignore) {
            }

            // 解析key
            String topIconKey = "";
            try {
                JSONObject object = new JSONObject(response);
                // getString throws JSONException when "key" is missing, which also leaves
                // topIconKey empty.
                topIconKey = object.getString("key");
            } catch (JSONException ignore) {
            }
            if (!TextUtils.isEmpty(topIconKey)) {
                // 上传key至服务器
                try {
                    JSONObject param = new JSONObject();
                    param.put("ssid", sessionId);
                    JSONObject data = new JSONObject();
                    data.put("topIcon", topIconKey);
                    param.put("data", data);
                    // The body is UTF-8 JSON shaped like {"ssid":"…","data":{"topIcon":"k"}} and
                    // is set on the params object the caller passed in.
                    StringEntity stringEntity = new StringEntity(param.toString(), "UTF-8");
                    params.setBodyEntity(stringEntity);
                } catch (UnsupportedEncodingException ignore) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The second request's outcome goes to UploadTopIconCallback with the same
                // requestCode, handler and tag, so the receiver sees it like the early failures.
                com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
                httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "https://security.service.example:8090/v2/updateUserTopIcon", params,
                        new UploadTopIconCallback(UploadTopIconTask.this, requestCode, handler, tag));
            } else {
                // The upload gave no usable key, so the icon update is not sent and err 102 is
                // reported.
                protocolMessage.setErr(102);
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
    }


}
