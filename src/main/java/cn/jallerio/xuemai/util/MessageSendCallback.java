package cn.jallerio.xuemai.util;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class MessageSendCallback extends RequestCallBack {

    @Override
    public void onFailure(HttpException arg0, String arg1) {
    }

    @Override
    public void onSuccess(ResponseInfo arg0) {
        VoicePlayer.handler.sendEmptyMessage(1);
    }

}
