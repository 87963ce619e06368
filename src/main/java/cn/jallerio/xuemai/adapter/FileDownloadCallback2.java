package cn.jallerio.xuemai.adapter;

import java.io.File;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class FileDownloadCallback2 extends RequestCallBack<File> {
    final ChatAdapter adapter;

    FileDownloadCallback2(ChatAdapter adapter) {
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
