/*
 * Runnable whose run does nothing; it only holds a reference to a TimeoutWaiter.
 */
package cn.jallerio.xuemai.util;

class NoopRunnable implements Runnable {

	final TimeoutWaiter t;

	NoopRunnable(TimeoutWaiter t) {
		this.t = t;
	}

	public void run() {
	}
}
