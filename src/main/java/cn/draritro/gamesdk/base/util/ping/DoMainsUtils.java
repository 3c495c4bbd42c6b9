/*
 * Holds candidate hosts per domain kind and probes them in the background. setDomain fills a map
 * guarded by its own lock. startPing copies every (kind, host) pair into MyPing results. A worker
 * thread then fills in usable one host at a time and posts the list to the main looper for the
 * callback that was set when startPing was called.
 */
package cn.draritro.gamesdk.base.util.ping;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Candidate hosts per domain kind, and a check of which of them answer.
 */
public class DoMainsUtils {
	private static final int TIMEOUT_MS = 3000;
	private static final Map<DoMainEnum, List<String>> sDomains = new EnumMap<>(DoMainEnum.class);
	private static IDoMainCallback sCallback;

	/**
	 * Replaces the candidate hosts of one kind.
	 */
	public static void setDomain(DoMainEnum type, List<String> hosts) {
		synchronized (sDomains) {
			// Copies the list, so later changes by the caller don't reach the map; a null list
			// throws.
			sDomains.put(type, new ArrayList<>(hosts));
		}
	}

	public static void setCallback(IDoMainCallback callback) {
		sCallback = callback;
	}

	/**
	 * Adds "https://" when the host has no scheme.
	 */
	public static String addHttps(String host) {
		return host.contains("://") ? host : "https://" + host;
	}

	/**
	 * Checks every stored host on a worker thread with a short HTTP GET (any HTTP answer means
	 * usable), then hands the results to the callback on the main thread.
	 */
	public static void startPing() {
		final List<MyPing> pings = new ArrayList<>();
		synchronized (sDomains) {
			for (Map.Entry<DoMainEnum, List<String>> entry : sDomains.entrySet()) {
				for (String host : entry.getValue()) {
					pings.add(new MyPing(entry.getKey(), host, false));
				}
			}
		}
		// Read once here: a callback set after startPing doesn't get this round's results, and a
		// null one means the results are dropped.
		final IDoMainCallback callback = sCallback;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Hosts are tried one after another, each with up to 3 s to connect and 3 s to
				// read, so three silent hosts can hold this thread for about 18 s.
				for (MyPing ping : pings) {
					ping.usable = answers(ping.host);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onFinish(pings);
						}
					}
				});
			}
		}, "fuse-domain-ping").start();
	}

	private static boolean answers(String host) {
		HttpURLConnection connection = null;
		try {
			// The host is used as given; one without a scheme fails URL parsing and counts as not
			// usable, while addHttps can supply the missing scheme.
			connection = (HttpURLConnection) new URL(host).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Any status counts, including 404 or 500; getResponseCode gives -1 only when the
			// reply isn't valid HTTP.
			return connection.getResponseCode() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
