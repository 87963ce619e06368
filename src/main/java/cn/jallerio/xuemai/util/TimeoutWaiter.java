/*
 * Blocks the calling thread, checking about once a second, until another thread calls cancel or
 * ten seconds pass, in which case it throws AppException.
 */
package cn.jallerio.xuemai.util;

import cn.jallerio.xuemai.exception.AppException;

/**
 * 阻塞等待，超过10秒仍未取消则抛出异常。
 */
public class TimeoutWaiter {

	private boolean running;

	private long startTime;

	final long TIMEOUT_MS = 10000;

	Runnable timeoutTask = new NoopRunnable(this);

	public void waitUntilDone() throws AppException {
		// running and startTime are reset on every call; since the timeout check comes before the
		// sleep, the throw happens on the first check at or after 10000 ms, about ten sleeps in,
		// and a cancel can take up to a second to be noticed.
		for (running = true, startTime = System.currentTimeMillis();;) {

			long now = System.currentTimeMillis();
			if (now - startTime >= TIMEOUT_MS && running) {
				running = false;

				throw new AppException();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!running)
				break;
		}
	}

	public void cancel() {
		running = false;
	}
}
