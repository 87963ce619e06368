/*
 * Builds a User for one ID from several local tables and posts it to the caller's Handler in a
 * ProtocolMessage that echoes the caller's hash and code. The personal record is read first, and
 * its current identity decides which extra records are joined. Identity 2 adds teacher and school
 * records, identity 4 adds student and class-grade records, and any other identity leaves only the
 * personal part filled.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.StudentInfo;
import cn.jallerio.xuemai.model.TeacherInfo;
import cn.jallerio.xuemai.model.User;

/**
 * 根据用户ID查询用户信息
 */
class UserInfoQueryTask implements Runnable {
    private final String hash;
    private final int code;
    private final int userId;
    private final Handler handler;

    UserInfoQueryTask(String str, int i, int i2, Handler handler) {
        this.hash = str;
        this.code = i;
        this.userId = i2;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(this.hash);
        protocolMessage.setCode(this.code);
        protocolMessage.setErr(-1);
        try {
            User user = new User();
            PersonalInfo personalInfo = BaseApp.getInstance().database.findPersonalByUid(this.userId);
            user.setPersonalInfo(personalInfo);
            // A missing personal record sets err to -32011 but still attaches the User, whose
            // personal info is null.
            if (personalInfo == null) {
                // 用户信息不存在
                protocolMessage.setErr(-32011);
            } else {
                // If the teacher or student lookup returns null, reading its sid or cid throws.
                // The catch below then reports -32011 with no User attached.
                switch (personalInfo.getNowIdentity()) {
                    case 2:
                        TeacherInfo teacherInfo = BaseApp.getInstance().database.findTeacherInfoByUid(personalInfo.getUid());
                        user.setTeacherInfo(teacherInfo);
                        user.setSchoolInfo(BaseApp.getInstance().database.findSchoolInfoBySid(teacherInfo.getSid()));
                        break;
                    case 4:
                        StudentInfo studentInfo = BaseApp.getInstance().database.findStudentInfoByUid(personalInfo.getUid());
                        user.setStudentInfo(studentInfo);
                        user.setClassGradeInfo(BaseApp.getInstance().database.findClassGradeInfoByCid(studentInfo.getCid()));
                        break;
                }
            }
            protocolMessage.setData(user);
        } catch (Exception e) {
            protocolMessage.setErr(-32011);
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProtocolMessage", protocolMessage);
        message.setData(bundle);
        try {
            this.handler.sendMessage(message);
        } catch (Exception e) {
        }
    }
}
