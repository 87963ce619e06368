/*
 * Handles protocol replies on BrowserActivity2: each reply's task is cancelled by hash, and a
 * successful 306 whose data is 1 closes the screen.
 */
package cn.jallerio.xuemai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.util.TaskManager;

/**
 * 网页（录音、上传）界面的通讯处理器：账号被踢下线（306）时关闭界面
 */
class RecordHandler extends Handler {

    final BrowserActivity2 activity;

    RecordHandler(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        if (data == null || data.getSerializable("ProtocolMessage") == null) {
            return;
        }
        ProtocolMessage protocolMessage = (ProtocolMessage) data.getSerializable("ProtocolMessage");
        // Cancelled before err is checked, so failed replies also release their task.
        TaskManager.getInstance().cancelTask(protocolMessage.getHash());
        if (protocolMessage.getErr() == -1 && protocolMessage.getCode() == 306) {
            // For 306 the data is unboxed as an Integer: 1 finishes the activity, and any other
            // value leaves it open.
            int live = (Integer) protocolMessage.getData();
            if (live == 1) {
                activity.finish();
            }
        }
    }
}
