/*
 * Parses a praise-list reply, replaces the stored praises of each post and refreshes the praising
 * users, then reports to a Handler. Only when the normalized err is -1 does it walk data.list. For
 * each post, it first deletes every DynamicPraiseInfo under that postId and then writes one row
 * per (postId, uid) in the post's inner list, so the local set follows the reply. Each praiser's
 * PersonalInfo is updated with name and nickname. A JSON error gives 102. A single message with
 * what 0 is sent at the end.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.DynamicPraiseInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParsePraiseTask implements Runnable {

    /**
     * Set by the MoreCommentsCallback that started this task. run itself never reads it.
     */
    final MoreCommentsCallback owner;
    private final int requestCode;
    private final String json;
    private final Handler handler;

    ParsePraiseTask(MoreCommentsCallback owner, int requestCode, String json, Handler handler) {
        this.owner = owner;
        this.requestCode = requestCode;
        this.json = json;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setCode(requestCode);
        protocolMessage.setErr(-1);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing err counts as -1 before it is normalized, as in the other parse tasks.
            int err = jsonObject.isNull("err") ? -1 : jsonObject.getInt("err");
            err = ResponseCodes.normalizeCode(err);
            if (err == -1) {
                protocolMessage.setErr(-1);
                JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                JSONArray list = (data == null || data.isNull("list")) ? null : data.getJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject dynamicObj = list.getJSONObject(i);
                        int postId = dynamicObj.isNull("postId") ? -1 : dynamicObj.getInt("postId");
                        if (!dynamicObj.isNull("rateCnt")) {
                            dynamicObj.getInt("rateCnt");
                        }
                        JSONArray praises = dynamicObj.isNull("list") ? null : dynamicObj
                                .getJSONArray("list");
                        // The delete runs before the list is checked, so a post whose list is null
                        // or missing ends up with no praises. If a JSON error hits midway through
                        // the list, that post keeps only the praises written before the error.
                        BaseApp.getInstance().database.deleteDynamicPraiseInfosByDid(postId);
                        if (praises != null) {
                            for (int j = 0; j < praises.length(); j++) {
                                JSONObject praise = praises.getJSONObject(j);
                                // A missing uid becomes -1, and the PersonalInfo and praise rows
                                // are written under that value.
                                int uid = praise.isNull("uid") ? -1 : praise.getInt("uid");
                                PersonalInfo addressBookInfo = BaseApp.getInstance().database
                                        .findPersonalByUid(uid);
                                if (addressBookInfo == null) {
                                    addressBookInfo = new PersonalInfo();
                                    addressBookInfo.setUid(uid);
                                }
                                // A missing xm or nick overwrites any stored value with an empty
                                // string.
                                String xmpy = praise.isNull("xm") ? "" : praise.getString("xm");
                                addressBookInfo.setName(xmpy);
                                String nick = praise.isNull("nick") ? "" : praise.getString("nick");
                                addressBookInfo.setNickname(nick);
                                BaseApp.getInstance().database.insertPersonalInfo(addressBookInfo);

                                // 赞
                                DynamicPraiseInfo dynamicPraiseInfo = BaseApp.getInstance().database.findDynamicPraiseInfo(
                                        postId, uid);
                                if (dynamicPraiseInfo == null) {
                                    dynamicPraiseInfo = new DynamicPraiseInfo();
                                    dynamicPraiseInfo.setDid(postId);
                                    dynamicPraiseInfo.setUid(uid);
                                }
                                BaseApp.getInstance().database.insertDynamicPraiseInfo(dynamicPraiseInfo);
                            }
                        }
                    }
                }
            } else {
                protocolMessage.setErr(ResponseCodes.normalizeCode(err));
            }
        } catch (JSONException e) {
            // A malformed reply or a non-numeric field gives 102. Praises that were deleted or
            // written before the error are not restored.
            protocolMessage.setErr(102);
        }
        // The message is sent on every path, after the try block.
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
