/*
 * Runnable that loads the students of one class id, sorts them by the pinyin comparator, removes
 * users that repeat the same uid and avatar pair, and posts the list in a ProtocolMessage to the
 * caller's Handler. The list is reordered and refilled in place, so the data sent is the instance
 * the database returned.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.view.addressbook.ClassStudentPinyinComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ClassStudentListTask implements Runnable {
	private final String token;
	private final int requestType;
	private final int classId;
	private final Handler handler;

	ClassStudentListTask(String token, int requestType, int classId, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.classId = classId;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
    	message.setHash(token);
    	message.setCode(requestType);
    	message.setErr(-1);
        List<User> list = BaseApp.getInstance().database.findStudentsByCid(classId);
        Comparator comparator = new ClassStudentPinyinComparator();
        // Unlike the bound-student task, this sort runs before the null and empty check below.
        Collections.sort(list, comparator);

        // drop duplicate users by uid and avatar
        Map map = new LinkedHashMap();
        if ((list == null) || (list.size() <= 0))
            ;
        else {
            for (User user : list) {
                // The key joins uid and avatar, so one uid with two different avatars stays as two
                // entries. Uid 9 with avatars "a" and "b" gives keys "9-a" and "9-b".
                String key = user.getPersonalInfo().getUid() + "-" + user.getPersonalInfo().getAvatar();
                // On a repeated key, the later user replaces the earlier one but keeps the earlier
                // key's position in iteration.
                map.put(key, user);
            }
            list.clear();
            // Insertion-ordered iteration keeps the pinyin order produced by the sort above.
            Iterator it = map.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next().toString();
                User u = (User)map.get(key);
                list.add(u);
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
