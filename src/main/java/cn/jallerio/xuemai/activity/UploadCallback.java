/*
 * Reports an upload's outcome to BrowserActivity2's page. It shows a progress dialog when the
 * upload starts and closes it when the upload ends, then passes a key or an error message and a
 * success flag to handleJsRequest under the command chosen by type.
 */
package cn.jallerio.xuemai.activity;

import cn.jallerio.xuemai.util.ProgressDialogUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 上传结果交给网页：类型1（录音）调用 window.uploadVoice(key, 成功与否)，
 * 其他（文件、照片）调用 window.uploadFile(key, 成功与否)；失败时第一个参数是错误信息
 */
class UploadCallback extends RequestCallBack<String> {

    final BrowserActivity2 activity;
    private final int type;

    UploadCallback(BrowserActivity2 activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    private String command() {
        return type == 1 ? "uploadVoice" : "uploadFile";
    }

    @Override
    public void onStart() {
        // If the dialog fails to show, the failure is ignored and the upload goes on.
        try {
            ProgressDialogUtils.showProgress(activity, "正在上传...");
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        ProgressDialogUtils.dismissProgress();
        String key = responseInfo.result;
        try {
            // Takes "key" from a JSON body; if the body isn't JSON or has no key, the raw response
            // text is passed instead.
            key = new JSONObject(responseInfo.result).getString("key");
        } catch (Exception e) {
        }
        activity.handleJsRequest(key, command(), true);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        ProgressDialogUtils.dismissProgress();
        activity.handleJsRequest(msg, command(), false);
    }
}
