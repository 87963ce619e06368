/*
 * Fetches the teachers linked to one ID from the local database and sorts them with
 * MyTeacherPinyinComparator. It then drops entries that repeat the same tuid and cid pair and
 * posts the list to the given Handler. The list goes inside a ProtocolMessage that echoes the
 * caller's hash and code. The database's own list object is sorted, cleared and refilled in place.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.TeacherClass;
import cn.jallerio.xuemai.view.addressbook.MyTeacherPinyinComparator;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 查询老师列表，按拼音排序并去重后返回
 */
class TeacherListQueryTask implements Runnable {
    private final String hash;
    private final int code;
    private final int queryId;
    private final Handler handler;

    TeacherListQueryTask(String str, int i, int i2, Handler handler) {
        this.hash = str;
        this.code = i;
        this.queryId = i2;
        this.handler = handler;
    }

    @Override
    public void run() {
        ProtocolMessage protocolMessage = new ProtocolMessage();
        protocolMessage.setHash(this.hash);
        protocolMessage.setCode(this.code);
        protocolMessage.setErr(-1);
        List teachers = BaseApp.getInstance().database.findStudentTeachersBySuid(this.queryId);
        Collections.sort(teachers, new MyTeacherPinyinComparator());
        // 保持排序后的顺序
        HashMap hashMap = new LinkedHashMap();
        if (teachers != null && teachers.size() > 0) {
            for (TeacherClass teacherClass : (List<TeacherClass>) teachers) {
                // Keys take the form "tuid-cid"; for example, tuid 7 and cid 12 give "7-12". A
                // repeated key overwrites the stored record but keeps its first position in the
                // LinkedHashMap. As a result, each pair stays where it first appeared in sorted
                // order and holds the last duplicate record.
                hashMap.put(new StringBuilder(String.valueOf(teacherClass.getTeacherClassInfo().getTuid())).append(
                        "-").append(teacherClass.getTeacherClassInfo().getCid()).toString(), teacherClass);
            }
            teachers.clear();
            for (String str : (Set<String>) hashMap.keySet()) {
                teachers.add((TeacherClass) hashMap.get(str));
            }
        }
        protocolMessage.setData(teachers);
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
