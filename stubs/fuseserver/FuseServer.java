/*
 * Stand-in for the fuse server: a small com.sun.net.httpserver server on 127.0.0.1 (free port)
 * answering the endpoints of DomainFuseRequest, MediaReportRequest, the event tracker and the H5
 * pay page with JSON computed from each request. It records every request; tests read the record
 * and set answers (merged data, a one-shot error code, a halt notice, paid orders).
 */
package fuseserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FuseServer {
	// Paths; HostFuse builds the same ones on the hosts this server names in its domain list.
	public static final String DOMAINS = "/fuse/domains";
	public static final String HALT_NOTICE = "/fuse/halt_notice";
	public static final String NEWS = "/fuse/news";
	public static final String INIT = "/fuse/init";
	public static final String PRIVACY_CONFIG = "/fuse/privacy_config";
	public static final String PRIVACY_PAGE = "/fuse/privacy";
	public static final String TRACK = "/fuse/track";
	public static final String VIVO_VERSION = "/fuse/vivo/online_version";
	public static final String LOGIN = "/fuse/user/login";
	public static final String REAL_NAME = "/fuse/user/real_name";
	public static final String REAL_NAME_GM_URL = "/fuse/user/real_name_gm_url";
	public static final String ONLINE_TIME = "/fuse/role/online_time";
	public static final String ROLE_REPORT = "/fuse/role/report";
	public static final String ROLE_GM_URL = "/fuse/role/gm_url";
	public static final String SHARE = "/fuse/share";
	public static final String ORDER = "/fuse/pay/order";
	public static final String ORDER_STATUS = "/fuse/pay/order_status";
	public static final String YSDK_BALANCE = "/fuse/pay/ysdk_balance";
	public static final String HUAWEI_NOTICE = "/fuse/pay/huawei_notice";
	/** The notify_url of every order; the channel pay notices (OrderUtils.noticeOrder) go there. */
	public static final String ORDER_NOTICE = "/fuse/pay/notify";
	public static final String MEDIA_CLIENT_REPORT = "/fuse/media/client_report";
	public static final String MEDIA_EVENT_REPORT = "/fuse/media/event_report";
	public static final String MEDIA_POLLING = "/fuse/media/report_polling";
	public static final String PAY_PAGE = "/v5/kpay/wap";
	/** Files for download (share image and icon): a 1x1 PNG for any name below it. */
	public static final String RES = "/fuse/res/";
	/** Code of a real-name answer for an invalid ID number. */
	public static final int CODE_ID_INVALID = 4001;

	private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAMR/srtBWM2hy/OE11VdhLjdyl3wEEwv7pvAEV2SGx/f8tghZm8RcwelLyOjPAD2ydBYvj4RYk4VaYLIKxPkT2tiA7cT06+5CvMnAPOG841PgpL8Wd6vHgUYcBs7g2rQ8ChnWwlY1bVs/1Pq4pGuEayYCwriEO06vmxfzjFtMXM3AgMBAAECgYEAkp0BO8y3OL7nUSymCpC7jcAW1V5gmqgM7fMyQdHZIUBUjsTlDCxF2sd6U6nhBIse67C7Sc5ovgAl+Knn0nDAe/v0S64fzomk9REAju8gL5204OP21ltpdQUWo+2V0cdND4c9XlQo6AHENsjSQxf6DNyyApNSzUlpYf8NG8Y2gCkCQQD0ixsuS8r9KMelUrML1vnpCrOR9hlADAJJjFO+d+GtaMjzq3eOVupaQJD8vCKwtfmSi7rmpRocSuaQ7QGW8vRjAkEAzbRgeVYCHgAiCph/5xq39sq5ICT3lNFVASPHzSgaS/o4WRdUbO3ah4xhI+k2boNHZAKwvSPrjl4aX2Yl8MZsHQJAYqGsn9qgD8Wf6JVXc+IMQCs5zBhHjOaLEaEQsdTmaCvISUeSXA3AThCWqekz0LRE6g+Dnb1fr6OiJTgCmSB64wJAR7LWaZRz+nb7ZowPEMN8WbYBXtXjwehQ46vQCY8v00ms+EiscadaIyLn/PddtJlnedGCPvrVMPNV5+iX0tumdQJBAKevam49Mt4a0a+uCruph7JnLu5ySyxwSe5sDg6UBmlKUFHit/Jx9gIBXTOOunv+fuEAiaHvHRC+h5QVRwDbfio=";
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	/** One received request. body is the JSON posted, or for the pay page the decrypted order. */
	public static final class Request {
		public final String method, path, query, body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		/** The body as JSON (empty when it is not a JSON object). */
		public JSONObject json() {
			try {
				return new JSONObject(body);
			} catch (Exception e) {
				return new JSONObject();
			}
		}

		@Override
		public String toString() {
			return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
		}
	}

	private final HttpServer server;
	private final String base;
	private final List<Request> requests = new ArrayList<>();
	private final Map<String, List<JSONObject>> merges = new HashMap<>();
	private final Map<String, Object[]> nextAnswers = new HashMap<>();
	private final Set<String> users = new HashSet<>();
	private final Map<String, Integer> ages = new HashMap<>();
	private final Set<String> paid = new LinkedHashSet<>();
	private JSONObject halt;
	private int orderSeq;
	/** Test control: how long each file download waits before its answer (a slow network). */
	public volatile long resDelayMillis;

	private FuseServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "fuse-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static FuseServer start() {
		try {
			return new FuseServer();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** e.g. http://127.0.0.1:PORT; the domain list names it for every domain type. */
	public String baseUrl() {
		return base;
	}

	/** The domain-list URL (for HostFuse.BASIC_URL_HOST / BASIC_URL_HOST_SERVER). */
	public String domainUrl() {
		return base + DOMAINS;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Request> requests() {
		return new ArrayList<>(requests);
	}

	/** The requests received on path, oldest first. */
	public synchronized List<Request> requests(String path) {
		List<Request> list = new ArrayList<>();
		for (Request r : requests) {
			if (r.path.equals(path)) {
				list.add(r);
			}
		}
		return list;
	}

	/** The latest request on path, or null. */
	public synchronized Request last(String path) {
		List<Request> list = requests(path);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/**
	 * Deep-merges extra into the data of every later answer on path (for DOMAINS, into the list
	 * itself); a JSONObject.NULL value removes that key. E.g. merge(INIT, {"union":{"init_notice":{..}}}),
	 * merge(LOGIN, {"age":15,"addiction_cfg":{..}}), merge(ONLINE_TIME, {"remain_time":60}).
	 */
	public synchronized void merge(String path, JSONObject extra) {
		merges.computeIfAbsent(path, k -> new ArrayList<>()).add(extra);
	}

	/** The next request on path gets {"code":code,"msg":msg,"data":null} (e.g. ORDER 4003 or 5201). */
	public synchronized void answerNext(String path, int code, String msg) {
		nextAnswers.put(path, new Object[]{code, msg});
	}

	/** Sets the halt notice (times in the form the SDK's downtime check reads); null content clears it. */
	public synchronized void setHaltNotice(String startTime, String endTime, String content) {
		try {
			halt = content == null ? null
					: new JSONObject().put("start_time", startTime).put("end_time", endTime).put("content", content);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Order status and polling answer this order as paid from now on. */
	public synchronized void markPaid(String orderId) {
		paid.add(orderId);
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = path.equals(PAY_PAGE) || path.equals(PRIVACY_PAGE) ? "text/html" : "application/json";
		byte[] out;
		try {
			if (path.startsWith(RES)) {
				Thread.sleep(resDelayMillis);
				record(ex.getRequestMethod(), path, null, body);
				type = "image/png";
				out = Base64.getDecoder().decode(PNG);
			} else {
				out = answer(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body)
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private synchronized void record(String method, String path, String query, String body) {
		requests.add(new Request(method, path, query, body));
	}

	private synchronized String answer(String method, String path, String query, String body) throws Exception {
		if (path.equals(PAY_PAGE)) {
			JSONObject order = new JSONObject(decryptPayParams(query));
			record(method, path, query, order.toString());
			return "<html><body><h1>Pay</h1><p id=\"out_order_id\">" + order.optString("out_order_id")
					+ "</p><p id=\"fee\">" + order.optString("fee") + "</p></body></html>";
		}
		record(method, path, query, body);
		if (path.equals(PRIVACY_PAGE)) {
			return "<html><body><h1>Privacy</h1><p>" + query + "</p></body></html>";
		}
		if (path.equals(HALT_NOTICE)) {
			return halt == null ? "" : new JSONObject().put("halt_notice", halt) + "##" + System.currentTimeMillis();
		}
		Object[] next = nextAnswers.remove(path);
		if (next != null) {
			return envelope((Integer) next[0], (String) next[1], null);
		}
		JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
		JSONObject data;
		try {
			data = data(path, req);
		} catch (IllegalArgumentException e) {
			return envelope(CODE_ID_INVALID, e.getMessage(), null);
		}
		for (JSONObject extra : merges.getOrDefault(path, new ArrayList<>())) {
			deepMerge(data, extra);
		}
		return path.equals(DOMAINS) ? data.toString() : envelope(0, "ok", data);
	}

	/** The data of each answer, computed from the request. */
	private JSONObject data(String path, JSONObject req) throws Exception {
		JSONObject common = req.optJSONObject("common") != null ? req.optJSONObject("common") : new JSONObject();
		String gameId = common.optString("game_id");
		switch (path) {
			case DOMAINS: {
				JSONObject domain = new JSONObject();
				for (String type : new String[]{"gnsdk_domain", "gnuser_domain", "gnpay_domain", "ucenter_domain", "kpay_domain"}) {
					domain.put(type, new JSONArray().put(base));
				}
				return new JSONObject().put("domain", domain).put("cdn", new JSONObject()
						.put("halt_notice_url", new JSONArray().put(base + HALT_NOTICE))
						.put("news_url", new JSONArray().put(base + NEWS)));
			}
			case INIT: {
				JSONObject union = new JSONObject()
						.put("init_app_config", new JSONObject().put("wx_appid", ""))
						.put("init_privacy_notice", new JSONObject().put("url", base + PRIVACY_PAGE).put("age_level", 12).put("selected", 0))
						.put("qq_group", new JSONObject().put("key", "qq-" + gameId))
						.put("init_h5", new JSONObject().put("url", base + "/h5/game?game_id=" + gameId))
						.put("tkid", "tk" + Integer.toHexString(common.optString("device_uuid").hashCode()))
						.put("copy_right_cfg", new JSONObject().put("agreement_switch", 1));
				JSONObject initConfig = new JSONObject().put("game_id", gameId)
						.put("package_id", common.optString("package_id")).put("app_cfg", new JSONObject());
				return new JSONObject().put("init_config", initConfig).put("union", union);
			}
			case PRIVACY_CONFIG:
				return new JSONObject().put("privacy", new JSONObject().put("enable", 1).put("url", base + PRIVACY_PAGE).put("version", 1));
			case LOGIN: {
				// The fuse user is made from the channel user id the SDK sends (or the channel data: its id, else its token).
				JSONObject ext = req.optJSONObject("ext_channel") != null ? req.optJSONObject("ext_channel") : new JSONObject();
				String uid = req.optString("user_id");
				uid = !uid.isEmpty() ? uid : ext.optString("uid", ext.optString("user_id", ext.optString("access_token", "guest")));
				String userId = "fu_" + uid;
				return new JSONObject().put("user_id", userId).put("cp_user_id", "cp_" + uid)
						.put("guid", UUID.nameUUIDFromBytes(uid.getBytes(StandardCharsets.UTF_8)).toString())
						.put("auth_code", "ac_" + UUID.randomUUID()).put("is_reg_user", users.add(userId) ? 1 : 0)
						.put("age", ages.getOrDefault(userId, 20)).put("is_bind_phone", 1)
						.put("bind_phone_url", base + "/fuse/bind_phone?user_id=" + userId);
			}
			case REAL_NAME: {
				String id = req.optString("id_number");
				int age = ageOf(id);
				ages.put(req.optString("user_id"), age);
				return new JSONObject().put("age", age).put("sex", (id.charAt(16) - '0') % 2 == 1 ? 1 : 2)
						.put("real_name_status", 1).put("real_name_msg", "");
			}
			case REAL_NAME_GM_URL:
				return new JSONObject().put("gm_url", base + "/fuse/gm?user_id=" + req.optString("user_id") + "&jump_type=" + req.optInt("jump_type"));
			case ROLE_GM_URL:
				return new JSONObject().put("gm_url", base + "/fuse/gm?role_id=" + req.optString("role_id") + "&server_id=" + req.optString("server_id"));
			case ONLINE_TIME:
				return new JSONObject().put("user_id", req.optString("user_id")).put("remain_time", 0);
			case SHARE: {
				String id = req.optString("share_id");
				return new JSONObject().put("share_id", id).put("share_type", 1).put("gift_id", "gift_" + id)
						.put("desc", "").put("location", "").put("video_url", "")
						.put("image_url", base + RES + "share_" + id + ".png").put("icon_url", base + RES + "icon_" + id + ".png");
			}
			case ORDER: {
				String orderId = "FO" + System.currentTimeMillis() + "_" + (++orderSeq);
				String amount = req.optString("order_amount");
				JSONObject order = new JSONObject().put("order_id", orderId).put("order_sign", md5(orderId + amount))
						.put("notify_url", base + ORDER_NOTICE).put("product_id", req.optString("product_id"));
				return new JSONObject().put("order", order).put("tip", new JSONObject().put("show", 0).put("content", ""))
						.put("ext_channel_resp", new JSONObject().put("sign", md5(orderId + "|" + amount)).put("sign_type", "md5"));
			}
			case ORDER_STATUS:
			case MEDIA_POLLING: {
				String orderId = req.optString("order_id");
				return new JSONObject().put("order_id", orderId).put("status", paid.contains(orderId) ? 1 : 0)
						.put("paid_orders", new JSONArray(paid));
			}
			case YSDK_BALANCE:
				return new JSONObject().put("balance", 0);
			default:
				// Track, role report, order notices, vivo, media reports: an acknowledgement.
				return new JSONObject();
		}
	}

	/** Age from an 18-character ID number with a valid check digit; else IllegalArgumentException. */
	private static int ageOf(String id) {
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		if (id.length() != 18 || !id.substring(0, 17).matches("\\d{17}")) {
			throw new IllegalArgumentException("id number invalid");
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
			throw new IllegalArgumentException("id number invalid");
		}
		try {
			int age = Period.between(LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
			if (age >= 0) {
				return age;
			}
		} catch (RuntimeException ignored) {
		}
		throw new IllegalArgumentException("id number invalid");
	}

	/** The H5 pay URL's p (AES of the order) and ts (RSA of the AES key), decrypted. */
	private static String decryptPayParams(String query) throws Exception {
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
				.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY))));
		byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(params.get("ts")));
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return new String(aes.doFinal(Base64.getMimeDecoder().decode(params.get("p"))), StandardCharsets.UTF_8);
	}

	private static String envelope(int code, String msg, JSONObject data) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data).toString();
	}

	private static void deepMerge(JSONObject target, JSONObject extra) throws JSONException {
		for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
			String key = it.next();
			Object value = extra.get(key);
			if (value == JSONObject.NULL) {
				target.remove(key);
			} else if (value instanceof JSONObject && target.optJSONObject(key) != null) {
				deepMerge(target.getJSONObject(key), (JSONObject) value);
			} else {
				target.put(key, value instanceof JSONObject ? new JSONObject(value.toString()) : value);
			}
		}
	}

	public static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
