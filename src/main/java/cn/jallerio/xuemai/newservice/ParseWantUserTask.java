/*
 * Parses one user's profile reply and writes it across several local tables, then reports to a
 * Handler. Only when the normalized err is -1 does it read data.uid, data.utype and data.info. It
 * fills a PersonalInfo and saves it. If an "xs" block is present, it saves the SchoolInfo,
 * ClassGradeInfo and StudentInfo linked to the user. If a "js" block is present, it saves the
 * SchoolInfo and TeacherInfo. Unlike the sibling parse tasks, it catches every Exception, so a
 * missing nested object that ends in an exception is also reported as 102, with earlier writes
 * kept.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ClassGradeInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.SchoolInfo;
import cn.jallerio.xuemai.model.StudentInfo;
import cn.jallerio.xuemai.model.TeacherInfo;
import cn.jallerio.xuemai.util.PinyinUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析获取到的用户信息 并写到数据库
 */
class ParseWantUserTask implements Runnable {

    /**
     * Set by the WantUserCallback that started this task. run does not read it.
     */
    final WantUserCallback owner;
    private final int requestCode;
    private final String json;
    private final Handler handler;

    ParseWantUserTask(WantUserCallback owner, int requestCode, String json, Handler handler) {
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
            int err = jsonObject.isNull("err") ? -1 : jsonObject.getInt("err");
            err = ResponseCodes.normalizeCode(err);
            if (err == -1) {
                protocolMessage.setErr(-1);
                JSONObject data = jsonObject.isNull("data") ? null : jsonObject.getJSONObject("data");
                // data is null when the reply has no data. The exception that follows is reported
                // as 102.
                int uid = data.isNull("uid") ? -1 : data.getInt("uid");
                int utype = data.isNull("utype") ? -1 : data.getInt("utype");
                PersonalInfo addressBookInfo = BaseApp.getInstance().database.findPersonalByUid(uid);
                if (addressBookInfo == null) {
                    addressBookInfo = new PersonalInfo();
                    addressBookInfo.setUid(uid);
                }
                // info is required. If it is absent, getJSONObject throws before any row is saved,
                // and the reply is 102.
                JSONObject info = data.getJSONObject("info");

                String detailicon = info.isNull("icon") ? "" : info.getString("icon");
                addressBookInfo.setAvatar(detailicon);
                String xmpy = info.isNull("xm") ? "" : info.getString("xm");
                addressBookInfo.setName(xmpy);

                String sex = info.isNull("xbm") ? "" : info.getString("xbm");
                String topIcon = info.isNull("topIcon") ? "" : info.getString("topIcon");
                // Only the first character of xbm is read, for example "1" or "10" gives 1, "9"
                // gives 9, and "3", "M" or an empty value give -1.
                int res = -1;
                if (TextUtils.isEmpty(sex)) {
                    res = -1;
                } else {
                    switch (sex.charAt(0)) {
                        case '0':
                            res = 0;
                            break;
                        case '1':
                            res = 1;
                            break;
                        case '2':
                            res = 2;
                            break;
                        case '9':
                            res = 9;
                            break;
                    }
                }
                addressBookInfo.setSex(res);
                String sjhm = info.isNull("sjhm") ? "" : info.getString("sjhm");
                addressBookInfo.setCellphone(sjhm);

                addressBookInfo.setNowIdentity(utype);
                // Builds a one-element array such as [2] for utype 2. Its text is passed to
                // PersonalInfo.jsonToIntegerList, so the identities come from this reply's utype
                // alone.
                JSONArray ary = new JSONArray();
                ary.put(utype);
                addressBookInfo.setNowIdentity(utype);
                addressBookInfo.setIdentitys(PersonalInfo.jsonToIntegerList(ary.toString()));
                String xm = TextUtils.isEmpty(addressBookInfo.getName()) ? "" : addressBookInfo.getName();
                addressBookInfo.setNameLetter(TextUtils.isEmpty(xm) ? "" : PinyinUtils
                        .getPinyinInitial(xm));
                // This task never sets the nickname, so the nickname letter comes from the
                // nickname already stored. For a new row it is empty.
                String fc_pinyin = TextUtils.isEmpty(addressBookInfo.getNickname()) ? ""
                        : addressBookInfo.getNickname();
                addressBookInfo.setNicknameLetter(TextUtils.isEmpty(fc_pinyin) ? "" :
                        PinyinUtils.getPinyinInitial(fc_pinyin));
                addressBookInfo.setTopIcon(topIcon);
                // PersonalInfo is saved before the school blocks. A failure inside xs or js
                // therefore leaves this row written but reports 102.
                BaseApp.getInstance().database.insertPersonalInfo(addressBookInfo);
                JSONObject xs = info.isNull("xs") ? null : info.getJSONObject("xs");
                JSONObject js = info.isNull("js") ? null : info.getJSONObject("js");

                if (xs != null) {
                    JSONObject xx = xs.isNull("xx") ? null : xs.getJSONObject("xx");
                    JSONObject bj = xs.isNull("bj") ? null : xs.getJSONObject("bj");
                    // 数据库中查询 SchoolInfo
                    SchoolInfo schoolInfo = BaseApp.getInstance().database.findSchoolInfoBySid(
                            xx.isNull("id") ? -1 : xx.getInt("id"));
                    if (schoolInfo == null) {
                        schoolInfo = new SchoolInfo();
                    }
                    // The sid is set on both found and new objects, while the class below gets its
                    // cid only when it is new, since a found row already has it.
                    schoolInfo.setSid(xx.isNull("id") ? -1 : xx.getInt("id"));
                    schoolInfo.setName(xx.isNull("xxmc") ? "" : xx.getString("xxmc"));
                    BaseApp.getInstance().database.insertSchoolInfo(schoolInfo);

                    // 数据库中查询 ClassGradeInfo
                    ClassGradeInfo classGradeInfo = BaseApp.getInstance().database.findClassGradeInfoByCid(
                            bj.isNull("id") ? -1 : bj.getInt("id"));
                    if (classGradeInfo == null) {
                        classGradeInfo = new ClassGradeInfo();
                        classGradeInfo.setCid(bj.isNull("id") ? -1 : bj.getInt("id"));
                    }
                    classGradeInfo.setName(bj.isNull("bjmc") ? "" : bj.getString("bjmc"));
                    // The class is linked to the school from this same reply, even if it was
                    // stored under another school before.
                    classGradeInfo.setSid(schoolInfo.getSid());
                    BaseApp.getInstance().database.insertClassGradeInfo(classGradeInfo);
                    // 数据库中查询 StudentInfo
                    StudentInfo studentInfo = BaseApp.getInstance().database.findStudentInfoByUid(uid);
                    if (studentInfo == null) {
                        studentInfo = new StudentInfo();
                        studentInfo.setUid(uid);
                    }
                    // The student is pointed at this reply's class and school every time,
                    // replacing any earlier link.
                    studentInfo.setCid(classGradeInfo.getCid());
                    studentInfo.setSid(schoolInfo.getSid());
                    BaseApp.getInstance().database.insertStudentInfo(studentInfo);
                }
                // A user with both xs and js blocks gets both a student row and a teacher row.
                if (js != null) {
                    JSONObject xx = js.isNull("xx") ? null : js.getJSONObject("xx");
                    // 数据库中查询 SchoolInfo
                    SchoolInfo schoolInfo = BaseApp.getInstance().database.findSchoolInfoBySid(
                            xx.isNull("id") ? -1 : xx.getInt("id"));
                    if (schoolInfo == null) {
                        schoolInfo = new SchoolInfo();
                    }
                    schoolInfo.setSid(xx.isNull("id") ? -1 : xx.getInt("id"));
                    schoolInfo.setName(xx.isNull("xxmc") ? "" : xx.getString("xxmc"));
                    BaseApp.getInstance().database.insertSchoolInfo(schoolInfo);
                    // 数据库中查询 TeacherInfo
                    TeacherInfo teacherInfo = BaseApp.getInstance().database.findTeacherInfoByUid(uid);
                    if (teacherInfo == null) {
                        teacherInfo = new TeacherInfo();
                    }
                    teacherInfo.setUid(uid);
                    teacherInfo.setSid(schoolInfo.getSid());
                    BaseApp.getInstance().database.insertTeacherInfo(teacherInfo);
                }
            } else {
                protocolMessage.setErr(ResponseCodes.normalizeCode(err));
            }
        } catch (Exception e) {
            // Any exception, not only JSONException, makes the reply 102.
            protocolMessage.setErr(102);
        }

        // The message is sent once at the end, whatever the outcome.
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
