/*
 * Wraps one call to the activity's uploadFile with the given path and type 2, so it can be handed
 * to another thread or a handler.
 */
package cn.jallerio.xuemai.activity;

/**
 * 在后台上传选中的文件或照片（类型2）
 */
class UploadRunnable implements Runnable {

    final BrowserActivity2 activity;
    private final String path;

    UploadRunnable(BrowserActivity2 activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        activity.uploadFile(path, 2);
    }
}
