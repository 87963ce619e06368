/*
 * Receives a zip download and logs the outcome under the ResponseCodes tag. It unpacks the
 * downloaded file on a TaskExecutor thread into dirPath/fileName, so the network callback returns
 * at once. Extraction failures are only logged, and nothing is passed back to the requester.
 */
package cn.jallerio.xuemai.newservice;

import cn.jallerio.xuemai.util.Logger;
import cn.jallerio.xuemai.util.TaskExecutor;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载zip文件（HttpRequestFactory.downloadZip）的回调：下载到 dir/name.zip 后在后台解压到 dir/name；不回复
 */
class ZipDownloadCallback extends RequestCallBack<File> {

	private final String dirPath;
	private final String fileName;
	private final int requestCode;

	ZipDownloadCallback(String dirPath, String fileName, int requestCode) {
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.requestCode = requestCode;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Logger.log(ResponseCodes.class, requestCode + "下载失败：" + error.getExceptionCode() + "---" + msg);
	}

	@Override
	public void onSuccess(final ResponseInfo<File> responseInfo) {
		Logger.log(ResponseCodes.class, requestCode + "下载成功：" + responseInfo.result);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				File target = new File(dirPath, fileName);
				try {
					ZipInputStream in = new ZipInputStream(new FileInputStream(responseInfo.result));
					try {
						byte[] buffer = new byte[8192];
						for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
							File file = new File(target, entry.getName());
							// Entries whose canonical path falls outside the target folder, such
							// as "../x" or one naming the folder itself, are skipped. The trailing
							// separator keeps a sibling like "name2" from passing the prefix test.
							if (!file.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator)) {
								continue;
							}
							if (entry.isDirectory()) {
								file.mkdirs();
								continue;
							}
							// Parent folders are made here because an entry's folders may not be
							// listed before it.
							file.getParentFile().mkdirs();
							OutputStream out = new FileOutputStream(file);
							try {
								// read returns -1 at the end of the current entry, so each file
								// gets just its own bytes.
								for (int n; (n = in.read(buffer)) != -1;) {
									out.write(buffer, 0, n);
								}
							} finally {
								out.close();
							}
						}
					} finally {
						in.close();
					}
					Logger.log(ResponseCodes.class, requestCode + "解压完成：" + target);
				} catch (IOException e) {
					Logger.log(ResponseCodes.class, requestCode + "解压失败：" + e);
				}
			}
		});
	}
}
