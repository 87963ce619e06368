/*
 * Turns the bind-info answer into a User for the scanned student without writing to the database.
 * The personal block comes from readPersonal with identity 4, and the student record takes the uid
 * and the student code. School and class are added only when present; their ids are copied into
 * the student record, and the class also gets the school id.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.model.ClassGradeInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.SchoolInfo;
import cn.jallerio.xuemai.model.StudentInfo;
import cn.jallerio.xuemai.model.User;

import org.json.JSONObject;

/**
 * 按扫码获取绑定信息（710）HTTP请求回调：
 * 应答 {state（19 = 参数错误）, info:{uid, xm, icon, xbm, xjh, xx:{id, xxmc}, bj:{id, bjmc}}}；
 * 只是查询（注册时尚未登录），不写库；数据为该学生的User（PersonalInfo、StudentInfo、SchoolInfo、ClassGradeInfo）
 */
class BindInfoCallback extends ResponseCallback {

	BindInfoCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/bindinfo", "state");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		JSONObject info = response.getJSONObject("info");
		PersonalInfo personalInfo = readPersonal(info);
		setIdentity(personalInfo, 4);
		StudentInfo studentInfo = new StudentInfo();
		studentInfo.setUid(personalInfo.getUid());
		studentInfo.setCode(str(info, "xjh", ""));
		User user = new User();
		user.setPersonalInfo(personalInfo);
		user.setStudentInfo(studentInfo);
		if (!info.isNull("xx")) {
			SchoolInfo schoolInfo = new SchoolInfo();
			schoolInfo.setSid(num(info.getJSONObject("xx"), "id", -1));
			schoolInfo.setName(str(info.getJSONObject("xx"), "xxmc", ""));
			studentInfo.setSid(schoolInfo.getSid());
			user.setSchoolInfo(schoolInfo);
		}
		if (!info.isNull("bj")) {
			ClassGradeInfo classGradeInfo = new ClassGradeInfo();
			classGradeInfo.setCid(num(info.getJSONObject("bj"), "id", -1));
			classGradeInfo.setName(str(info.getJSONObject("bj"), "bjmc", ""));
			// Takes the student's sid, which is set only when the school block was present.
			classGradeInfo.setSid(studentInfo.getSid());
			studentInfo.setCid(classGradeInfo.getCid());
			user.setClassGradeInfo(classGradeInfo);
		}
		return user;
	}
}
