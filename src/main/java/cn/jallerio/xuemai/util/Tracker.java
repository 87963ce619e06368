/*
 * Plays and records voice messages. play stores the path, holder and both adapters in static
 * fields and reuses one shared MediaPlayer for a cached local file; if the file is missing it
 * downloads it into the voice directory instead. stop uses those stored fields to end adapter
 * playback and put the holder's views back to their idle state. Recording belongs to each
 * instance: startRecording stops any playback first, and stopRecording releases the recorder that
 * startRecording created.
 */
package cn.jallerio.xuemai.util;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.jallerio.xuemai.adapter.ChatAdapter;
import cn.jallerio.xuemai.adapter.MessageAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.model.ProgressViewHolder;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.IOException;

public class Tracker {

	/**
	 * Set only when a cached file starts playing, and only read by the log line in play.
	 */
	private static String playingPath;
	
	/**
	 * 聊天界面相关
	 */
	static ChatAdapter chatAdapter;
	/**
	 * 信息列表相关
	 */
	static MessageAdapter messageAdapter;
	/**
	 * 播放
	 */
	static MediaPlayer player = new MediaPlayer();
	static String currentPath = null;
	static ProgressViewHolder progressHolder = null;
	private static HttpHandler downloadTask = null;
	/**
	 * 停止所有的操作
	 */
	public static void stop() {
		if (chatAdapter != null) {
			chatAdapter.stopAllPlaying();
		}
		if (messageAdapter != null) {
			messageAdapter.stopAllVoice();
		}
		currentPath = null;
		if (progressHolder != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			// Position 0 restores the icon and position 1 restores the thumbnail; both progress
			// views are hidden, and any other position leaves the views alone.
			switch (progressHolder.position) {
			case 0:
				progressHolder.thumbView.setVisibility(View.GONE);
				progressHolder.thumbProgress.setVisibility(View.GONE);
				progressHolder.iconView.setVisibility(View.VISIBLE);
				progressHolder.iconProgress.setVisibility(View.GONE);
				break;
			case 1:
				progressHolder.thumbView.setVisibility(View.VISIBLE);
				progressHolder.thumbProgress.setVisibility(View.GONE);
				progressHolder.iconView.setVisibility(View.GONE);
				progressHolder.iconProgress.setVisibility(View.GONE);
			default:
				break;
			}
		}
	}
	
	/**
	 * 播放语音文件
	 * @param path				路径
	 * @param holder 			ViewHolder
	 * @param chatadapter		ChatAdapter
	 * @param messageadapter	MessageAdapter
	 */
	public static void play(final String path, ProgressViewHolder holder, ChatAdapter chatadapter, MessageAdapter messageadapter) {

		currentPath = path;
		progressHolder = holder;
		chatAdapter = chatadapter;
		messageAdapter = messageadapter;

		try {
			/**
			 * 判断播放器是否正在播放中，如果播放中，点了其他的，上一个停止掉
			 */
			if (player.isPlaying()) {
				Log.e("TAG", "点了另外一个停止这个" + playingPath + "===>现在的地址" + path);
				player.stop();
			}
			/**
			 * 查找本地文件夹还有没有缓存文件，有的话，直接播放，并且改变播放状态
			 */
			File file = new File(path);
			if(file.exists()){
				playingPath = path;
				// After stop or completion, reset returns the player to idle so that setDataSource
				// is allowed again; otherwise it throws IllegalStateException, which the outer
				// catch only prints.
				player.reset();
				player.setDataSource(path);
				player.prepare();
				player.start();

				// Playing state shows the progress view in place of the icon (position 0) or the
				// thumbnail (position 1).
				switch (progressHolder.position) {
				case 0:
					progressHolder.thumbView.setVisibility(View.GONE);
					progressHolder.thumbProgress.setVisibility(View.GONE);
					progressHolder.iconView.setVisibility(View.GONE);
					progressHolder.iconProgress.setVisibility(View.VISIBLE);
					break;

				case 1:
					progressHolder.thumbView.setVisibility(View.GONE);
					progressHolder.thumbProgress.setVisibility(View.VISIBLE);
					progressHolder.iconView.setVisibility(View.GONE);
					progressHolder.iconProgress.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				// 处理暂停准备播放的操作
				player.setOnErrorListener(new MediaErrorListener());
				player.setOnCompletionListener(new CompletionListener(path));
			}
			/**
			 * 没有缓存，这里准备开启下载任务
			 */
			else{
				HttpUtils httpUtils = new HttpUtils();
				// The file name is the 32 characters just before the last ".amr", so "x/<32
				// chars>.amr" gives the 32-character segment; a path that is too short or has no
				// ".amr" makes start negative, and substring then throws into the catch below.
				int start = currentPath.lastIndexOf(".amr")-32;
				int end = currentPath.lastIndexOf(".amr");
				String fileName = currentPath.substring(start, end);
				// From here on currentPath holds the local target, not the original path.
				currentPath = StorageUtil.getInstance().getVoiceDir() + fileName + ".amr";
				String authorization = BaseApp.getInstance().user.getUserInfo().getSsid();
				// HTTP Basic credentials use the fixed username "ssid" and the logged-in user's
				// ssid as the password.
				String auth = "ssid" + ":" + authorization;
				String token = Base64Util.encode(auth.getBytes());
				token = "Basic " + token;
				RequestParams requestParams = new RequestParams();
				requestParams.addHeader("Authorization", token);
				downloadTask = httpUtils.download("https://files.example:8999/"+fileName,currentPath, requestParams, new MessageSendCallback());
			}
		} catch (Exception e) {
			// Every failure is only printed, and the holder's views keep whatever state they had.
			e.printStackTrace();
		}
	}
	/**
	 * Non-null only between a successful start and stopRecording.
	 */
	private MediaRecorder recorder = null;
	private double recordDuration = 0;
	public static Handler handler = new PlayerHandler();
	/**
	 * 开始录音
	 */
	@SuppressLint("InlinedApi")
	public void startRecording(String path) {
		// When external storage is not mounted, nothing is recorded and no error is reported.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Tracker.stop();
			// A second call while already recording is ignored.
			if (recorder == null) {
				recorder = new MediaRecorder();
				recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				// 设置音频格式
				recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(path);
				try {
					recorder.prepare();
					recorder.start();
					recordDuration = 0;
				} catch (IllegalStateException e) {
					System.out.print(e.getMessage());
					// Releasing and clearing the recorder lets a later call create a fresh one.
					recorder.release();
					recorder = null;
				} catch (IOException e) {
					System.out.print(e.getMessage());
					recorder.release();
					recorder = null;
				}
			}
		}
	}
	public void stopRecording() {
		if (recorder != null) {
			try{
				// stop may throw, for example when no data was recorded; the catch lets release
				// still run.
				recorder.stop();
			}catch(Exception e){
				Log.e("TAG", "检查有没有缓存文件夹目录，没有shi无法prepare也无法stop的");
			}
			
			recorder.release();
			recorder = null;
		}
	}
}
