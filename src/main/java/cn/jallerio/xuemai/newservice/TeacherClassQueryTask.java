/*
 * Fetches the teacher-class records for one ID from the local database and drops entries that
 * share the same cid and tuid pair. It then posts the list to the given Handler inside a
 * ProtocolMessage that echoes the caller's hash and code. The list object returned by the database
 * is reused: it is emptied and refilled with the remaining records.
 */
package cn.jallerio.xuemai.newservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.model.TeacherClass;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 查询老师班级列表，按类型和老师编号去重后返回
 */
class TeacherClassQueryTask implements Runnable {
    private final String hash;
    private final int code;
    private final int queryId;
    private final Handler handler;

    TeacherClassQueryTask(String str, int i, int i2, Handler handler) {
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
        List teacherClasses = BaseApp.getInstance().database.findClassGradesByTuid(this.queryId);
        HashMap hashMap = new HashMap();
        if (teacherClasses != null && teacherClasses.size() > 0) {
            for (TeacherClass teacherClass : (List<TeacherClass>) teacherClasses) {
                // Keys take the form "cid-tuid"; for example, cid 12 and tuid 7 give "12-7". A
                // later record with the same key replaces the earlier one, so the last duplicate
                // is kept.
                hashMap.put(new StringBuilder(
                                String.valueOf(teacherClass.getTeacherClassInfo().getCid())).append("-").append(
                                teacherClass.getTeacherClassInfo().getTuid()).toString(),
                        teacherClass);
            }
            teacherClasses.clear();
            // A plain HashMap gives no ordering guarantee, so the refilled list need not keep the
            // database's order.
            for (String str : (Set<String>) hashMap.keySet()) {
                teacherClasses.add((TeacherClass) hashMap.get(str));
            }
        }
        // A null or empty query result skips de-duplication and is attached as it is.
        protocolMessage.setData(teacherClasses);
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
