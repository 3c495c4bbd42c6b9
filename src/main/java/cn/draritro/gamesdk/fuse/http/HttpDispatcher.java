/*
 * Runs every fuse HTTP call on a shared worker pool and hands the result to the main looper. The
 * post variants all send a JSON body and unwrap the code/msg/data envelope. get and fetchRaw send
 * a GET and keep the body as it is, and download streams a file into the cache. Each path builds
 * one ResultInfo, turns any exception into code -1, and calls deliver exactly once.
 */
package cn.draritro.gamesdk.fuse.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.log.LogMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The one HTTP path of the fuse layer: HttpURLConnection on a worker thread, the answer on the
 * main looper. Requests are plain JSON. A reply {"code","msg","data"} becomes a ResultInfo with
 * data as the JSON text of "data"; get/fetchRaw hand the raw body in data. A transport failure is
 * code -1; callbacks never get null, and a null callback is allowed.
 */
public class HttpDispatcher {
	private static final int TIMEOUT = 15000;
	/**
	 * A cached pool has no thread limit and reuses idle threads; daemon threads don't keep the
	 * process alive on their own.
	 */
	private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "fuse-http");
		t.setDaemon(true);
		return t;
	});

	public static void post(Context context, String url, JSONObject body, IRequestCallback callback, LogMode mode) {
		request(url, body, callback, mode, true);
	}

	public static void postPlain(Context context, String url, JSONObject body, IRequestCallback callback, LogMode mode) {
		request(url, body, callback, mode, true);
	}

	public static void postSimple(Context context, String url, JSONObject body, IRequestCallback callback) {
		request(url, body, callback, LogMode.NONE, true);
	}

	public static void postJson(Context context, String url, JSONObject body, IRequestCallback callback) {
		request(url, body, callback, LogMode.NONE, true);
	}

	/** GET; data is the raw body. */
	public static void get(Context context, String url, IRequestCallback callback, LogMode mode) {
		request(url, null, callback, mode, false);
	}

	/** GET; data is the raw body, code 0 for an HTTP 2xx answer. */
	public static void fetchRaw(Context context, String url, IRequestCallback callback, LogMode mode) {
		request(url, null, callback, mode, false);
	}

	/** Where download saves its files. */
	public static File downloadDir(Context context) {
		return new File(context.getCacheDir(), "fuse_download");
	}

	/** Saves the file in the cache dir; data is its local path. */
	public static void download(Context context, final String url, final IRequestCallback callback) {
		final File dir = downloadDir(context);
		WORKER.execute(() -> {
			ResultInfo info = new ResultInfo();
			try {
				HttpURLConnection conn = open(url);
				// Any non-2xx status becomes an exception, so it ends as code -1 with msg "HTTP
				// <status>".
				if (conn.getResponseCode() / 100 != 2) {
					throw new java.io.IOException("HTTP " + conn.getResponseCode());
				}
				dir.mkdirs();
				// The name is the URL's hash in hex plus its last path segment, so hashCode -1
				// with "a.png" gives "ffffffff_a.png". The same URL always maps to the same file
				// and overwrites it.
				File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
				try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					in.transferTo(out);
				}
				info.code = 0;
				info.data = file.getAbsolutePath();
			} catch (Exception e) {
				info.code = -1;
				info.msg = String.valueOf(e.getMessage());
			}
			deliver(callback, info);
		});
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** body null means GET; envelope says whether the reply is unwrapped. */
	private static void request(final String url, final JSONObject body, final IRequestCallback callback,
	                            final LogMode mode, final boolean envelope) {
		// The body becomes text on the caller's thread, so changes to body after this call don't
		// affect what is sent.
		final String sent = body == null ? null : body.toString();
		WORKER.execute(() -> {
			ResultInfo info = new ResultInfo();
			try {
				Logger.d(mode, "request " + url + (sent == null ? "" : " " + sent));
				HttpURLConnection conn = open(url);
				// Without a body the connection keeps its default GET method.
				if (sent != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(sent.getBytes(StandardCharsets.UTF_8));
					}
				}
				int status = conn.getResponseCode();
				// For 4xx and 5xx the body is in the error stream, which may be null; read turns
				// null into an empty string.
				String text = read(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
				Logger.d(mode, "response " + url + " " + status + " " + text);
				if (envelope) {
					// A body that isn't a JSON object, such as an HTML error page, throws here and
					// becomes code -1; the HTTP status is not used on this path.
					JSONObject json = new JSONObject(text);
					info.code = json.optInt("code", -1);
					info.msg = json.optString("msg");
					Object data = json.opt("data");
					// An object or array becomes its JSON text, a string stays as it is, and a
					// missing value or JSON null gives null.
					info.data = data == null || data == JSONObject.NULL ? null : data.toString();
				} else {
					// A status of 200 gives code 0, and 404 gives code 404 with msg "HTTP 404".
					info.code = status / 100 == 2 ? 0 : status;
					info.msg = "HTTP " + status;
					info.data = text;
				}
			} catch (Exception e) {
				info.code = -1;
				// String.valueOf turns a null message into the text "null".
				info.msg = String.valueOf(e.getMessage());
				Logger.d(mode, "request failed " + url + " " + info.msg);
			}
			deliver(callback, info);
		});
	}

	/**
	 * Reads the whole stream into memory, closes it, and decodes it as UTF-8.
	 */
	private static String read(InputStream in) throws Exception {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream is = in) {
			is.transferTo(out);
		}
		return out.toString("UTF-8");
	}

	private static void deliver(final IRequestCallback callback, final ResultInfo info) {
		if (callback != null) {
			// The callback always runs later on the main thread, even when the request was started
			// there.
			new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(info));
		}
	}
}
