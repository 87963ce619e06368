package cn.jallerio.xuemai.util;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/** Tracker's voice download: once the file is there, Tracker.handler plays it. */
class MessageSendCallback extends RequestCallBack {

    @Override
    public void onFailure(HttpException arg0, String arg1) {
    }

    @Override
    public void onSuccess(ResponseInfo arg0) {
        // what=1 matches PlayerHandler's changePlayState.
        Tracker.handler.sendEmptyMessage(1);
    }

}
