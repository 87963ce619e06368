/*
 * Runnable that loads the members of one group, removes users that repeat the same uid and avatar
 * pair, sorts the rest with the class-student pinyin comparator, and posts them to the caller's
 * Handler. Unlike the class and bound-student tasks, it deduplicates first and sorts afterwards.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GroupMemberListQueryTask implements Runnable {
	private final String token;
	private final int requestType;
	private final int groupId;
	private final Handler handler;

	GroupMemberListQueryTask(String token, int requestType, int groupId, Handler handler) {
		this.token = token;
		this.requestType = requestType;
		this.groupId = groupId;
		this.handler = handler;
	}

	@Override
	public void run() {
		ProtocolMessage message = new ProtocolMessage();
		message.setHash(token);
		message.setCode(requestType);
		message.setErr(-1);
		List<User> list = BaseApp.getInstance().database.findGroupMembersByGid(groupId);
        // drop duplicate users by uid and avatar
        Map map = new HashMap();
        if((list == null ) || (list.size()<=0))
        ;
        else
        {
            for(User user : list)
            {
                // A uid appearing with two different avatars yields two distinct keys, such as
                // "4-x" and "4-y", so both users are kept.
                String key = user.getPersonalInfo().getUid()+"-"+user.getPersonalInfo().getAvatar();
                // For an exact repeat, the later user replaces the earlier one.
                map.put(key, user);
            }
            list.clear();
            Iterator it = map.keySet().iterator();
            while(it.hasNext())
            {
                String key = it.next().toString();
                User u = (User)map.get(key);
                list.add(u);
            }
		}
        // This sort runs outside the null and empty check, after the list has been rebuilt.
        Collections.sort(list,new ClassStudentPinyinComparator());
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
