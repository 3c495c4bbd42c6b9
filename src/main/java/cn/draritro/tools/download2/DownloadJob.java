/*
 * Downloads one URL into a file on a pooled thread, resuming from a .part file. start() and the
 * synchronized finish() share the running flag, so only one worker runs per job. pause() only sets
 * a flag that the copy loop reads after each chunk. The listener hears of state and progress
 * through posts to the main looper.
 */
package cn.draritro.tools.download2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.draritro.tools.thread.ThreadManager;

/**
 * Downloads url into a file over HTTP on a worker thread. Bytes go to "<file>.part", which is
 * renamed to the file once complete; after pause() a later start() resumes with a Range request.
 */
public class DownloadJob {
	public static final int STATE_WAITING = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_PAUSED = 3;
	public static final int STATE_DONE = 4;
	public static final int STATE_FAILED = 5;

	private final String url;
	private final File file;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DownloadJobListener listener;
	/**
	 * Written by pause() and start() on other threads and read by the worker, so it is volatile;
	 * running is guarded by the synchronized methods instead.
	 */
	private volatile boolean paused;
	private boolean running;
	private volatile int state;
	private volatile long downloaded;
	private volatile long total = -1;

	/** id is the caller's number for this job. */
	public DownloadJob(Context context, String url, File file, int id) {
		this.url = url;
		this.file = file;
	}

	/** Not used by this downloader. */
	public void setType(int type) {
	}

	/** Not used by this downloader. */
	public void setName(String name) {
	}

	public void setDownloadJobListener(DownloadJobListener listener) {
		this.listener = listener;
	}

	/** Starts or resumes the download; does nothing once it is done. */
	public synchronized void start() {
		// Cleared before the running check, so calling start() while a worker is still running
		// keeps that worker going instead of starting a second one.
		paused = false;
		if (running || state == STATE_DONE) {
			return;
		}
		running = true;
		notifyState(STATE_WAITING);
		ThreadManager.getInstance().execute(this::download);
	}

	/** Stops the transfer after the current chunk; start() resumes it. */
	public void pause() {
		paused = true;
	}

	/** Percent done, 0..100. */
	public int getProgress() {
		return total > 0 ? (int) (downloaded * 100 / total) : 0;
	}

	private void download() {
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			// The resume offset is the number of bytes already saved. File.length() gives 0 when
			// no part file exists, so a first run sends no Range header.
			long done = part.length();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// Only 200 and 206 are accepted. Any other status, such as 404 or 416, fails the job
			// and keeps the .part file.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0; // whole body: start over
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			long length = conn.getContentLengthLong();
			// The content length covers only the remaining body. With 400 bytes saved and a 206
			// carrying 600, total is 1000 and progress restarts at 40; an unknown length keeps
			// total at -1.
			total = length < 0 ? -1 : done + length;
			downloaded = done;
			notifyState(STATE_DOWNLOADING);
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part, done > 0)) {
				byte[] buf = new byte[8192];
				int n;
				int lastProgress = -1;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					downloaded += n;
					// Posts only when the whole percent changes, so there are about 101 posts at
					// most when the size is known. There is a single post when it is not, since
					// getProgress() then stays 0.
					if (getProgress() != lastProgress) {
						lastProgress = getProgress();
						notifyProgress();
					}
					// A start() racing this check makes finish() return false, and the loop
					// carries on. Otherwise the return closes both streams through
					// try-with-resources and leaves the .part file for a later resume.
					if (paused && finish(STATE_PAUSED)) {
						return;
					}
				}
			}
			// && binds tighter than ||. A known size that does not match, say 990 of 1000 bytes,
			// fails without renaming; otherwise the rename runs, and a failed rename also fails
			// the job.
			if (total > 0 && downloaded != total || !part.renameTo(file)) {
				throw new IOException("incomplete download");
			}
			// With an unknown length this sets the real size, so progress reads 100 and the
			// listener gets the final byte count.
			total = downloaded;
			notifyProgress();
			finish(STATE_DONE);
		} catch (IOException e) {
			finish(STATE_FAILED);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Ends the worker with state; for STATE_PAUSED only if no start() came since the pause. */
	private synchronized boolean finish(int newState) {
		if (newState == STATE_PAUSED && !paused) {
			return false;
		}
		running = false;
		notifyState(newState);
		return true;
	}

	private void notifyState(int newState) {
		state = newState;
		mainHandler.post(() -> {
			if (listener != null) {
				listener.onDownloadStateChanged(this, newState);
			}
		});
	}

	private void notifyProgress() {
		long size = total;
		mainHandler.post(() -> {
			if (listener != null) {
				listener.onDownloading(this, size);
			}
		});
	}
}
