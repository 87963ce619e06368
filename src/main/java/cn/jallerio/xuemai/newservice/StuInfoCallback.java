/*
 * Parses the parent's bound-student list and rewrites the local records for it. The old bindings
 * of puid are dropped first. Each item is then saved as a PersonalInfo, a StudentInfo, its school
 * and class when present, and a new binding row. School and class rows are looked up by id and
 * updated in place, so fields the response lacks are kept. parse returns null, so callers read the
 * bindings back from the database.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Handler;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.database.UserDatabaseManager;
import cn.jallerio.xuemai.model.ClassGradeInfo;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.SchoolInfo;
import cn.jallerio.xuemai.model.StudentBindInfo;
import cn.jallerio.xuemai.model.StudentInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取家长绑定的学生信息（500）HTTP请求回调：
 * 应答 {state, info:{list:[{uid, xm, icon, xbm, xjh, relation, xx:{id, xxmc}, bj:{id, bjmc}}]}}，
 * 以此替换该家长的绑定（tb_student_bind_info），保存学生的PersonalInfo、StudentInfo、学校与班级；
 * 无数据（界面随后以-500读取绑定学生列表）
 */
class StuInfoCallback extends ResponseCallback {

	/** 绑定学生的家长uid（调用方传入当前用户的uid） */
	private final int puid;

	StuInfoCallback(int requestCode, Handler handler, int puid) {
		super(requestCode, handler, "https://security.campus.example:8090/v2/get_stu_info", "state");
		this.puid = puid;
	}

	@Override
	Object parse(JSONObject response) throws Exception {
		UserDatabaseManager database = BaseApp.getInstance().database;
		JSONObject info = response.getJSONObject("info");
		// A null or missing list counts as empty, so the deletion below still clears every binding
		// of this parent.
		JSONArray list = info.isNull("list") ? new JSONArray() : info.getJSONArray("list");
		// Deleting before the loop makes the response replace the stored bindings rather than
		// merge with them.
		database.deleteAllStudentBindInfoByPuid(puid);
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			PersonalInfo personalInfo = readPersonal(item);
			setIdentity(personalInfo, 4);
			database.insertPersonalInfo(personalInfo);

			StudentInfo studentInfo = new StudentInfo();
			studentInfo.setUid(personalInfo.getUid());
			studentInfo.setCode(str(item, "xjh", ""));
			if (!item.isNull("xx")) {
				JSONObject xx = item.getJSONObject("xx");
				SchoolInfo schoolInfo = database.findSchoolInfoBySid(num(xx, "id", -1));
				if (schoolInfo == null) {
					schoolInfo = new SchoolInfo();
					schoolInfo.setSid(num(xx, "id", -1));
				}
				schoolInfo.setName(str(xx, "xxmc", ""));
				database.insertSchoolInfo(schoolInfo);
				studentInfo.setSid(schoolInfo.getSid());
			}
			if (!item.isNull("bj")) {
				JSONObject bj = item.getJSONObject("bj");
				ClassGradeInfo classGradeInfo = database.findClassGradeInfoByCid(num(bj, "id", -1));
				if (classGradeInfo == null) {
					classGradeInfo = new ClassGradeInfo();
					classGradeInfo.setCid(num(bj, "id", -1));
				}
				classGradeInfo.setName(str(bj, "bjmc", ""));
				// The class takes the school id set in the block above, so "xx" must be read
				// before "bj".
				classGradeInfo.setSid(studentInfo.getSid());
				database.insertClassGradeInfo(classGradeInfo);
				studentInfo.setCid(classGradeInfo.getCid());
			}
			// Inserted after both blocks so that the sid and cid set there are stored.
			database.insertStudentInfo(studentInfo);

			StudentBindInfo bindInfo = new StudentBindInfo();
			bindInfo.setPuid(puid);
			bindInfo.setSuid(personalInfo.getUid());
			bindInfo.setRelation(str(item, "relation", ""));
			database.insertStudentBindInfo(bindInfo);
		}
		return null;
	}
}
