/*
 * Keeps a bounded log of formatted lines that all threads share. putLogSdk builds the line, then
 * appends it while holding a lock on the deque, dropping the oldest entry when the deque is full.
 * getLogs copies the deque under the same lock, so callers get a snapshot they can read while
 * logging goes on.
 */
package cn.draritro.gamesdk.base.util.log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK run log: keeps the last {@link #MAX} entries in memory. Cheap and never throws, so it can be
 * called from a crash callback.
 */
public class RunLogManager {
	private static final int MAX = 100;
	private static final ArrayDeque<String> sEntries = new ArrayDeque<>();

	/**
	 * Records one entry; extra is appended when not null.
	 */
	public static void putLogSdk(String title, LogMode mode, String content, Object extra) {
		String entry = System.currentTimeMillis() + " [" + mode + "] " + title + ": " + content
				+ (extra == null ? "" : " | " + extra);
		synchronized (sEntries) {
			// At 100 entries the oldest is removed first, so after 101 calls the first entry is
			// gone and the size stays at 100.
			if (sEntries.size() >= MAX) {
				sEntries.removeFirst();
			}
			sEntries.addLast(entry);
		}
	}

	/**
	 * The kept entries, oldest first.
	 */
	public static List<String> getLogs() {
		synchronized (sEntries) {
			return new ArrayList<>(sEntries);
		}
	}
}
