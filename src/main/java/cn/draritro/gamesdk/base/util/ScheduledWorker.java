/*
 * Wraps a scheduled thread pool that holds at most one live repeating task. Both methods are
 * synchronized, so replacing and cancelling never race on current.
 */
package cn.draritro.gamesdk.base.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs one repeating task on a scheduled pool. cancel() stops that task only, so the worker can
 * be given a new one.
 */
public class ScheduledWorker {
	private final ScheduledExecutorService executor;
	private ScheduledFuture<?> current;

	public ScheduledWorker(int poolSize) {
		executor = Executors.newScheduledThreadPool(poolSize);
	}

	/**
	 * Replaces the current task with task, run at a fixed rate; a period of 0 or less schedules nothing.
	 */
	public synchronized void invokeAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
		// The old task is cancelled first, so even a period of 0 still stops the previous task.
		cancel();
		if (period <= 0) {
			return;
		}
		current = executor.scheduleAtFixedRate(task, initialDelay, period, unit);
	}

	public synchronized void cancel() {
		if (current != null) {
			// false lets a run already in progress finish instead of interrupting it.
			current.cancel(false);
			current = null;
		}
	}
}
