/*
 * Parses the reply to a sent friend request and stores the other user's profile in the per-user
 * database. On a normalized err of -1 it loads or creates the PersonalInfo for the returned uid.
 * It fills in the nickname, avatar, identity and the nickname's pinyin initial, then saves it with
 * insertPersonalInfo. Unlike the check and delete tasks it attaches no data to the message, so the
 * receiver learns only err; malformed JSON gives 102.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.PinyinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SendFriendRequestTask implements Runnable {

    private final int requestCode;
    private final String body;
    private final Handler handler;

    final SendFriendRequestCallback parent;

    SendFriendRequestTask(SendFriendRequestCallback parent, int requestCode, String body, Handler handler) {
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
            int err = jsonObj.isNull("err")?-1:jsonObj.getInt("err");
            err = ResponseCodes.normalizeCode(err);
            if (err == -1) {
                msg.setErr(-1);
                // A missing data object throws JSONException and is reported as 102.
                JSONObject obj= jsonObj.getJSONObject("data");
                int  uid = obj.isNull("uid") ? -1 : obj.getInt("uid");
                PersonalInfo info = BaseApp.getInstance().database.findPersonalByUid(uid);
                if (info == null) {
                    info = new PersonalInfo();
                    info.setUid(uid);
                }
                info.setNickname(obj.isNull("nick")?"":
                        obj.getString("nick"));
                info.setAvatar(obj.isNull("icon") ? "" : obj.getString("icon"));
                // The identity list is built from the single utype value: utype 2 becomes the JSON
                // text [2] passed to jsonToIntegerList. An absent utype gives [-1] and a current
                // identity of -1.
                JSONArray identity = new JSONArray();
                identity.put(obj.isNull("utype")?-1:
                        obj.getInt("utype"));
                info.setNowIdentity(obj.isNull("utype")? -1:
                        obj.getInt("utype"));
                info.setIdentitys(PersonalInfo.jsonToIntegerList(identity.toString()));
                String personName = TextUtils.isEmpty(info.getNickname())?"":
                        String.valueOf(info.getNickname());
                // PinyinUtils is called only for a non-empty nickname; an empty or absent nick
                // leaves the letter empty.
                String nicknameLetter = TextUtils.isEmpty(personName)?"":PinyinUtils.getPinyinInitial(personName);
                info.setNicknameLetter(nicknameLetter);
                BaseApp.getInstance().database.insertPersonalInfo(info);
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
