/*
 * Exposes four page-callable methods, each of which posts an Action to the main thread, because
 * JavascriptInterface methods are called on a WebView background thread. Action 0 starts recording
 * on BrowserActivity2. Actions 1, 2 and 3 launch a file picker, the image gallery or the camera,
 * each with its own request code (1, 2, 3), so the activity's result callback can tell the sources
 * apart.
 */
package cn.jallerio.xuemai.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import cn.jallerio.xuemai.util.StorageUtil;

import java.io.File;

/**
 * 网页通过 "android" 调用的接口（BrowserActivity2）：
 *   android.startRecord()    显示录音面板并开始录音；确认后上传，结果交给 window.uploadVoice(key, 成功与否)
 *   android.chooseFile()     选择文件（请求1）    上传后结果交给 window.uploadFile(key, 成功与否)
 *   android.choosePicture()  从相册选图（请求2）  同上
 *   android.takePhoto()      拍照（请求3）        同上
 * 这些方法在网页的桥接线程上被调用，界面操作转到主线程执行。
 */
class RecordJsInterface {

    final BrowserActivity2 activity;

    RecordJsInterface(BrowserActivity2 activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void startRecord() {
        activity.runOnUiThread(new Action(0));
    }

    @JavascriptInterface
    public void chooseFile() {
        activity.runOnUiThread(new Action(1));
    }

    @JavascriptInterface
    public void choosePicture() {
        activity.runOnUiThread(new Action(2));
    }

    @JavascriptInterface
    public void takePhoto() {
        activity.runOnUiThread(new Action(3));
    }

    /** 在主线程上执行网页的请求 */
    private class Action implements Runnable {

        /**
         * 0 is record, 1 any file, 2 a gallery image and 3 a camera photo; any other value does
         * nothing.
         */
        private final int what;

        Action(int what) {
            this.what = what;
        }

        @Override
        public void run() {
            Intent intent;
            switch (what) {
                case 0:
                    activity.startRecording();
                    break;
                case 1:
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    // Any MIME type is accepted, limited to content that can be opened as a
                    // stream.
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    activity.startActivityForResult(intent, 1);
                    break;
                case 2:
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, 2);
                    break;
                case 3:
                    // The photo file is stored on the activity before launching, so its path is
                    // still known when the camera returns; the millisecond timestamp gives each
                    // shot its own name.
                    activity.tempFile = new File(StorageUtil.getInstance().getImageDir(),
                            System.currentTimeMillis() + ".jpg");
                    StorageUtil.getInstance().prepareFile(activity.tempFile);
                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full image to tempFile instead of
                    // returning only a thumbnail.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.tempFile));
                    activity.startActivityForResult(intent, 3);
                    break;
                default:
                    break;
            }
        }
    }
}
