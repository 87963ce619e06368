/*
 * xUtils download callback for chat files. On failure it logs the message. On success it calls
 * notifyDataSetChanged so the list rebinds its rows with the downloaded file now on disk.
 */
package cn.jallerio.xuemai.adapter;

import java.io.File;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class FriendChatVoiceDownloadCallback extends RequestCallBack<File> {
    final ChatAdapter adapter;

    FriendChatVoiceDownloadCallback(ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        com.lidroid.xutils.util.LogUtils.e("文件下载失败：" + msg);
    }

    @Override
    public void onSuccess(ResponseInfo<File> response) {
        adapter.notifyDataSetChanged();
    }
}
