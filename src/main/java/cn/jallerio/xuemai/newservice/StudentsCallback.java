/*
 * Replaces the stored student list of one class with the response. The class id comes from data,
 * the class's old students are deleted, and each item is saved as a PersonalInfo plus a
 * StudentInfo tied to that class. The class id is returned so the caller knows which list to
 * reload.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.ClassGradeInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.StudentInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据班级获取学生名单（340）HTTP请求回调：
 * 应答 {err（5 = 班级没有学生）, data:{id, list:[{uid, xm, nick, icon, xbm, xjh}]}}，
 * 以此替换该班级的学生（tb_student_info）并保存各学生的PersonalInfo；数据为班级ID（Integer，界面随后以-340读取学生）
 */
class StudentsCallback extends ResponseCallback {

	StudentsCallback(int requestCode, Handler handler) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/GetStudentsByClass", "err");
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		UserDatabaseManager database = BaseApp.getInstance().database;
		JSONObject data = response.getJSONObject("data");
		int cid = data.getInt("id");
		// A null or missing list leaves the class with no students.
		JSONArray list = data.isNull("list") ? new JSONArray() : data.getJSONArray("list");
		// Looked up before the deletion to give each student the class's school id; an unknown
		// class yields sid 0.
		ClassGradeInfo classGradeInfo = database.findClassGradeInfoByCid(cid);
		database.deleteAllStudentInfoByCid(cid);
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			PersonalInfo personalInfo = readPersonal(item);
			setIdentity(personalInfo, 4);
			database.insertPersonalInfo(personalInfo);
			StudentInfo studentInfo = new StudentInfo();
			studentInfo.setUid(personalInfo.getUid());
			studentInfo.setCid(cid);
			studentInfo.setSid(classGradeInfo == null ? 0 : classGradeInfo.getSid());
			studentInfo.setCode(str(item, "xjh", ""));
			database.insertStudentInfo(studentInfo);
		}
		return Integer.valueOf(cid);
	}
}
