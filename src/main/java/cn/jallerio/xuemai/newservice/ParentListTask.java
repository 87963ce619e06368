/*
 * Runnable that loads the bindings of one student, sorts them with the parent pinyin comparator,
 * keeps one entry per parent uid, and posts the list in a ProtocolMessage to the caller's Handler.
 * The database's list instance is reordered and refilled in place.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.StudentBind;
import cn.jallerio.xuemai.view.addressbook.MyParentPinyinComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ParentListTask implements Runnable {
	private final String token;
	private final int requestType;
	private final int studentId;
	private final Handler handler;

	ParentListTask(String token, int requestType, int studentId, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.studentId = studentId;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
    	message.setHash(token);
    	message.setCode(requestType);
    	message.setErr(-1);
        List<StudentBind> list = BaseApp.getInstance().database.findStudentBindsBySuid(studentId);
        Comparator comparator = new MyParentPinyinComparator();
        // As in the class-student task, this sort comes before the null and empty check.
        Collections.sort(list, comparator);
        // drop duplicate entries by parent uid and class
        Map map = new LinkedHashMap();
        if ((list == null) || (list.size() <= 0))
            ;
        else {
            for (StudentBind bean : list) {
                // studentId is the same for every entry, so the key varies only with the parent
                // uid. Puids 2, 6, 2 for student 8 give "2-8", "6-8", "2-8".
                String key = bean.getStudentBindInfo().getPuid()+"-"+studentId;
                // On a repeated key, the later binding replaces the earlier one but keeps the
                // earlier key's position, so sorted P(2), Q(6), R(2) becomes [R, Q].
                map.put(key, bean);
            }
            list.clear();
            // LinkedHashMap iteration follows first insertion, so the pinyin order from the sort
            // carries through.
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next().toString();
                StudentBind b = (StudentBind)map.get(key);
                list.add(b);
            }
        }
        message.setData(list);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ProtocolMessage", message);
        msg.setData(bundle);
        try {
            handler.sendMessage(msg);
        } catch (Exception e) {
        }
	}
}
