/*
 * Timer task that, on each run, sends an empty Message to the given BannerFragment's
 * refreshHandler, handing the refresh to that handler instead of the timer thread.
 */
package cn.jallerio.xuemai.fragment;

import android.os.Message;

import java.util.TimerTask;

	// 要执行的任务
	class RefreshTask extends TimerTask {
		private BannerFragment fragment;
		RefreshTask(BannerFragment fragment){
			super();
			this.fragment = fragment;
		}
		@Override
		public void run() {
			Message message = new Message();
			fragment.refreshHandler.sendMessage(message);
		}
	}
