/*
 * Completion handler for voice downloads started by MessageAdapter: a failure logs the message,
 * and a success redraws the whole list.
 */
package cn.jallerio.xuemai.adapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class FileDownloadCallback extends RequestCallBack {

    final MessageAdapter groupAdapter;

    FileDownloadCallback(MessageAdapter groupAdapter) {
        this.groupAdapter = groupAdapter;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        com.lidroid.xutils.util.LogUtils.e("文件下载失败：" + msg);
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        // Redrawing makes getView run again, find the downloaded .amr file in the voice cache and
        // show its duration bar instead of starting another download.
        groupAdapter.notifyDataSetChanged();
    }
}
