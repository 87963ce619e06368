/*
 * Finishes a login on a worker thread. When the normalized state is -1, it records the user
 * locally and installs them as the app's current session before replying. The user row is looked
 * up by uid and reused or created, and the matching Deploy row is handled the same way. BaseApp's
 * user and per-user database are replaced last. Any exception along the way leaves err at 102, and
 * the ProtocolMessage is then sent with what 0.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.DatabaseManager;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.Deploy;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.model.UserInfo;

import org.json.JSONObject;

class LoginResultTask implements Runnable {
    final LoginCallback parent;
    private final int msgId;
    private final String body;
    private final Handler replyHandler;

    LoginResultTask(LoginCallback parent, int msgId, String body, Handler replyHandler) {
        this.parent = parent;
        this.msgId = msgId;
        this.body = body;
        this.replyHandler = replyHandler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setCode(msgId);
        protocolMessage.setErr(-1);
        try {
            JSONObject responseJSON = new JSONObject(body);
            int status = responseJSON.isNull("state") ? -1
                    : responseJSON.getInt("state");
            // -1 marks a successful response
            if (ResponseCodes.normalizeCode(status) == -1) {
                protocolMessage.setErr(-1);
                JSONObject userJSON = responseJSON.isNull("info") ? null : responseJSON
                        .getJSONObject("info");
                // A missing or null uid becomes -1, and that value is used for both the user
                // lookup and the Deploy lookup.
                int userId = userJSON.isNull("uid") ? -1
                        : userJSON.getInt("uid");
                UserInfo userInfo = DatabaseManager.getInstance(BaseApp.getInstance()).findUserById(
                        userId);
                // Reusing a stored row keeps fields the response does not carry; a fresh UserInfo
                // is built only when no row has this uid.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setUid(userId);
                userInfo.setSsid(userJSON.isNull("ssid") ? "" : userJSON.getString("ssid"));
                userInfo.setAccount(userJSON.isNull("account") ? "" : userJSON
                        .getString("account"));
                User uinfo = new User();
                uinfo.setUserInfo(userInfo);

                // Overwrites the account just read from the response with the account and password
                // held on BaseApp, so the saved row carries those values.
                uinfo.getUserInfo().setAccount(BaseApp.getInstance().account);
                uinfo.getUserInfo().setPassword(BaseApp.getInstance().password);
                // The user row is saved before the Deploy work. If a later step throws, this saved
                // row remains while BaseApp.user stays unchanged and err becomes 102.
                DatabaseManager.getInstance(BaseApp.getInstance()).saveUser(uinfo.getUserInfo());
                Deploy deploy = new Deploy();
                deploy = DatabaseManager.getInstance(BaseApp.getInstance())
                        .findDeployById(userId);
                if (deploy == null) {
                    deploy = new Deploy();
                }
                deploy.setUid(userId);
                DatabaseManager.getInstance(BaseApp.getInstance()).saveDeploy(deploy);
                uinfo.setDeploy(deploy);
                // Must be assigned before the next statement, which reads the account and password
                // back through BaseApp.user to name and open the per-user database; account abc
                // opens abc.db.
                BaseApp.getInstance().user = uinfo;
                BaseApp.getInstance().database = UserDatabaseManager.getInstance(BaseApp.getInstance(),
                        BaseApp.getInstance().user.getUserInfo().getAccount() + ".db",
                        BaseApp.getInstance().user.getUserInfo().getPassword());
            } else {
                protocolMessage.setErr(ResponseCodes.normalizeCode(status));
            }
        } catch (Exception e) {
            // Also reached when any of the database calls throw, not only on malformed JSON.
            protocolMessage.setErr(102);
        }
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putSerializable("ProtocolMessage", protocolMessage);
        msg.what = 0;
        msg.setData(data);
        try {
            replyHandler.sendMessage(msg);
        } catch (Exception e) {
        }
    }
}
