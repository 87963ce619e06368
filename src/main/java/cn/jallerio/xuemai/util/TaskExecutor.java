package cn.jallerio.xuemai.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the HTTP callbacks' parse tasks off the callback thread (untagged, unlike TaskManager). */
public class TaskExecutor {

	private static final TaskExecutor instance = new TaskExecutor();

	/**
	 * A cached pool: it starts a new thread when all are busy, has no upper limit, and ends
	 * threads idle for a minute.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static TaskExecutor getInstance() {
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
