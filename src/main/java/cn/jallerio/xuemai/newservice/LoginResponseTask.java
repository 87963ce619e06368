/*
 * Turns a successful login reply into the session the rest of the app uses. The state field
 * decides success. On success the uid and ssid from info are saved to the shared user store along
 * with a Deploy row, a User is assembled with the account and password held in BaseApp, and
 * BaseApp.user and BaseApp.database are replaced. Every outcome, including any exception, ends in
 * one handler message with what 0.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.DatabaseManager;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.Deploy;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.model.UserInfo;

import org.json.JSONObject;

class LoginResponseTask implements Runnable {

    private final int requestCode;
    private final String body;
    private final Handler handler;

    final LoginCallback parent;

    LoginResponseTask(LoginCallback parent, int requestCode, String body, Handler handler) {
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
            // Login replies carry their code in state, not err; a missing value enters
            // normalization as -1.
            int err = jsonObj.isNull("state") ? -1 : jsonObj.getInt("state");
            if (ResponseCodes.normalizeCode(err) == -1) {
                msg.setErr(-1);
                JSONObject obj = jsonObj.isNull("info") ? null : jsonObj.getJSONObject("info");
                int uid = obj.isNull("uid") ? -1 : obj.getInt("uid");
                UserInfo userInfo = DatabaseManager.getInstance(BaseApp.getInstance()).findUserById(uid);
                if (userInfo == null)
                    userInfo = new UserInfo();
                userInfo.setUid(uid);
                // An absent ssid is stored as an empty string, not null.
                userInfo.setSsid(obj.isNull("ssid") ? "" : obj.getString("ssid"));
                User user = new User();
                user.setUserInfo(userInfo);
                // These BaseApp fields are also refilled by LoginRetryThread from the last stored
                // user when no session is in memory.
                user.getUserInfo().setAccount(BaseApp.getInstance().account);
                user.getUserInfo().setPassword(BaseApp.getInstance().password);
                DatabaseManager.getInstance(BaseApp.getInstance()).saveUser(userInfo);
                // An existing Deploy for the uid is reused, so a repeat login keeps its settings
                // and only the uid is set.
                Deploy deploy = DatabaseManager.getInstance(BaseApp.getInstance()).findDeployById(uid);
                if (deploy == null)
                    deploy = new Deploy();
                deploy.setUid(uid);
                DatabaseManager.getInstance(BaseApp.getInstance()).saveDeploy(deploy);
                user.setDeploy(deploy);
                PersonalInfo personalInfo = new PersonalInfo();
                personalInfo.setUid(uid);
                user.setPersonalInfo(personalInfo);
                // BaseApp.user must be set first because the next statement reads the account and
                // password through it. The database file is named after the account (account
                // student01 opens student01.db), and the friend tasks read and write through this
                // BaseApp.database.
                BaseApp.getInstance().user = user;
                BaseApp.getInstance().database = UserDatabaseManager.getInstance(BaseApp.getInstance(),
                        BaseApp.getInstance().user.getUserInfo().getAccount() + ".db", BaseApp.getInstance().user.getUserInfo().getPassword());
            } else {
                msg.setErr(ResponseCodes.normalizeCode(err));
            }
        } catch (Exception e) {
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
