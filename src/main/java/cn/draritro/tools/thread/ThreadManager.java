/*
 * One process-wide cached thread pool. execute() runs each task on an idle thread or a new one, so
 * long tasks such as downloads never wait for each other.
 */
package cn.draritro.tools.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared background pool for one-shot tasks. */
public class ThreadManager {
	private static final ThreadManager INSTANCE = new ThreadManager();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static ThreadManager getInstance() {
		return INSTANCE;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}
}
