/*
 * Signs a user in against local databases, without the network. It looks the account up in the
 * shared DatabaseManager and compares the stored password. On a match it assembles a User from the
 * account row, its deploy settings and its personal info, which it reads from a per-account
 * database. It then installs both the User and that database on BaseApp. Each completed path posts
 * one ProtocolMessage to the Handler with the request id and code, and with err left at -1 on
 * success or set to an error code.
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

class LocalLoginTask implements Runnable {
    private final String requestId;
    private final int type;
    private final String account;
    private final String password;
    private final Handler handler;

    LocalLoginTask(String requestId, int type, String account, String password, Handler handler) {
        this.requestId = requestId;
        this.type = type;
        this.account = account;
        this.password = password;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            ProtocolMessage protocolMessage = new ProtocolMessage();
            protocolMessage.setHash(requestId);
            protocolMessage.setCode(type);
            protocolMessage.setErr(-1);
            DatabaseManager dbManager = DatabaseManager.getInstance(BaseApp.getInstance());
            UserInfo userInfo = dbManager.findUserByAccount(account);
            // Error codes are chosen by case: 30010 when no row matches the account, 30011 when
            // the password differs, and -1 is left in place when both checks pass.
            if (userInfo == null) {
                protocolMessage.setErr(30010);
            } else if (userInfo.getPassword().equals(password)) {
                User user = new User();
                user.setUserInfo(userInfo);
                Deploy deploy = dbManager.findDeployById(userInfo.getUid());
                // Missing deploy or personal rows are replaced by empty objects holding only the
                // uid, so an account without them still signs in with a complete User.
                if (deploy == null) {
                    deploy = new Deploy();
                    deploy.setUid(userInfo.getUid());
                }
                user.setDeploy(deploy);
                // The per-account store is opened by the file name account + ".db" with the stored
                // password, e.g. account "li" opens "li.db".
                UserDatabaseManager database = UserDatabaseManager.getInstance(BaseApp.getInstance(), userInfo.getAccount() + ".db", userInfo.getPassword());
                PersonalInfo personalInfo = database.findPersonalByUid(userInfo.getUid());
                if (personalInfo == null) {
                    personalInfo = new PersonalInfo();
                    personalInfo.setUid(userInfo.getUid());
                }
                user.setPersonalInfo(personalInfo);
                // These fields are global: DynamicListQueryTask, DynamicStateUpdateTask and
                // UploadRecordTask all read BaseApp's database, so they depend on this assignment
                // having happened.
                BaseApp.getInstance().user = user;
                BaseApp.getInstance().database = database;
            } else {
                protocolMessage.setErr(30011);
            }
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProtocolMessage", protocolMessage);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Any exception, including a failed database open, discards the partly built reply and
            // posts a fresh one with err 104.
            ProtocolMessage protocolMessage = new ProtocolMessage();
            protocolMessage.setCode(type);
            protocolMessage.setHash(requestId);
            protocolMessage.setErr(104);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("ProtocolMessage", protocolMessage);
            msg.setData(bundle);
            try {
                handler.sendMessage(msg);
            } catch (Exception ex) {
            }
        }
    }
}
