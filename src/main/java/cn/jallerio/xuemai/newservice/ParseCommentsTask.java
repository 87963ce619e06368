/*
 * Parses a comments reply and writes each comment and its author into the local database, then
 * reports the outcome to a Handler. Only when the normalized top-level err is -1 does it walk
 * data.list, one entry per post, and each post's inner list of comments. Each comment row is
 * looked up by id, updated and saved, and then the author's PersonalInfo is refreshed with name
 * and nickname. A JSON error anywhere makes the reply 102, but rows written before the error stay
 * in the database. Exactly one message with what 0 is sent at the end.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.DynamicCommentInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.DateUtils;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析更多的评论并写入本地数据库
 */
class ParseCommentsTask implements Runnable {

    final CommentService owner;
    private final int requestCode;
    private final String json;
    private final Handler handler;

    ParseCommentsTask(CommentService owner, int requestCode, String json, Handler handler) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.json = json;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setCode(requestCode);
        // The reply defaults to -1 and changes only in the error branch or on a JSON failure.
        protocolMessage.setErr(-1);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or null err counts as -1, so a reply without err still takes the parsing
            // branch.
            int err = jsonObject.isNull("err") ? -1 : jsonObject.getInt("err");
            err = ResponseCodes.normalizeCode(err);
            if (err == -1) {
                protocolMessage.setErr(-1);
                JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                // If data or data.list is absent, nothing is parsed, and the reply still carries
                // -1.
                JSONArray list = data == null || data.isNull("list") ? null : data.getJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject dynamicObj = list.getJSONObject(i);
                        // A missing postId becomes -1, so those comments are stored under did -1.
                        int postId = dynamicObj.isNull("postId") ? -1 : dynamicObj.getInt("postId");
                        JSONArray comments = dynamicObj.isNull("list") ? null : dynamicObj
                                .getJSONArray("list");
                        if (comments != null) {
                            for (int j = 0; j < comments.length(); j++) {
                                JSONObject commentObj = comments.getJSONObject(j);
                                int commentId = commentObj.isNull("id") ? -1 : commentObj.getInt("id");
                                // A found row is reused, so its fields that are not set below keep
                                // their stored values. Only a new object gets its dcid set here.
                                DynamicCommentInfo dynamicCommentInfo = BaseApp.getInstance().database.findDynamicCommentInfoByDcid(commentId);
                                if (dynamicCommentInfo == null) {
                                    dynamicCommentInfo = new DynamicCommentInfo();
                                    dynamicCommentInfo.setDcid(commentId);
                                }
                                int uid = commentObj.isNull("uid") ? -1 : commentObj.getInt("uid");
                                dynamicCommentInfo.setUid(uid);
                                dynamicCommentInfo.setDid(postId);
                                String content = commentObj.isNull("content") ? "" : commentObj
                                        .getString("content");
                                dynamicCommentInfo.setContent(content);
                                // Only a ParseException is caught here. A bad date leaves the time
                                // unchanged, and the comment is still saved. A missing sendTime
                                // throws JSONException instead, which aborts the whole run with
                                // 102.
                                try {
                                    long sendTime = DateUtils
                                            .parse(commentObj.getString("sendTime"))
                                            .getTime();
                                    dynamicCommentInfo.setTime(sendTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                BaseApp.getInstance().database.insertDynamicCommentInfo(dynamicCommentInfo);

                                // The author is looked up by the same uid that was stored on the
                                // comment, which is -1 if absent.
                                PersonalInfo addressBookInfo = BaseApp.getInstance().database
                                        .findPersonalByUid(uid);
                                if (addressBookInfo == null) {
                                    addressBookInfo = new PersonalInfo();
                                    addressBookInfo.setUid(dynamicCommentInfo
                                            .getUid());
                                }
                                // A missing xm or nick overwrites any stored value with an empty
                                // string.
                                String xmpy = commentObj.isNull("xm") ? "" : commentObj
                                        .getString("xm");
                                addressBookInfo.setName(xmpy);
                                String nick = commentObj.isNull("nick") ? "" : commentObj
                                        .getString("nick");
                                addressBookInfo.setNickname(nick);

                                BaseApp.getInstance().database.insertPersonalInfo(addressBookInfo);
                            }
                        }
                    }
                }
            } else {
                protocolMessage.setErr(ResponseCodes.normalizeCode(err));
            }
        } catch (JSONException e) {
            // Every other reply value is replaced by 102 when the JSON cannot be read, including a
            // non-numeric err.
            protocolMessage.setErr(102);
        }

        // The message is built after the try block, so it goes out on success, on an error code
        // and on malformed JSON alike.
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
