/*
 * Keeps every fuse endpoint as a public static string. The domain-list URLs and the built-in list
 * are fixed values that can be replaced. All other endpoints are joined from the three HostBase
 * hosts and a fixed path, so each is a snapshot that goes stale when a host changes, until
 * refreshUrls runs again. The media report URLs belong to MediaTrackUtils but are rebuilt here
 * too.
 */
package cn.draritro.gamesdk.fuse.http;

import cn.draritro.gamesdk.base.http.HostBase;
import cn.draritro.gamesdk.fuse.media.MediaTrackUtils;

/**
 * Fuse server URLs. The domain-list URLs are set before init (tests and the example point them at
 * their server); every other URL is derived from the HostBase hosts by refreshUrls.
 */
public class HostFuse {
	/** Primary and backup domain-list URLs. */
	public static String BASIC_URL_HOST = "https://fuse-config.example.com/fuse/domains";
	public static String BASIC_URL_HOST_SERVER = "https://fuse-config-backup.example.com/fuse/domains";
	/** The built-in domain list itself (a JSON document, not a URL). */
	public static String BASIC_URL_HOST_LIST_DEFAULT = "{\"domain\":{"
			+ "\"gnsdk_domain\":[\"https://gnsdk.example.com\"],"
			+ "\"gnuser_domain\":[\"https://gnuser.example.com\"],"
			+ "\"gnpay_domain\":[\"https://gnpay.example.com\"],"
			+ "\"ucenter_domain\":[\"https://ucenter.example.com\"],"
			+ "\"kpay_domain\":[\"https://kpay.example.com\"]},"
			+ "\"cdn\":{\"halt_notice_url\":[\"https://cdn.example.com/halt_notice.json\"],"
			+ "\"news_url\":[\"https://cdn.example.com/news.json\"]}}";

	/**
	 * Null until init or refreshUrls has run.
	 */
	public static String BASIC_URL_INIT_SDK;
	public static String BASIC_URL_YINSI_CONFIG;
	public static String BASIC_URL_YINSI;
	public static String BASIC_URL_SDK_TRACK_DATA;
	public static String BASIC_URL_VIVO_GET_ONLINE_VERSION;
	public static String BASIC_URL_USER_LOGIN;
	public static String BASIC_URL_REAL_NAME;
	public static String BASIC_URL_GET_REAL_NAME_GM_URL;
	public static String BASIC_URL_REPORT_ROLE_ONLINE_TIME;
	public static String BASIC_URL_REPORT_ROLE_INFO;
	public static String BASIC_URL_GET_ROLE_INFO;
	public static String BASIC_URI_SHARE;
	public static String BASIC_URL_ORDER;
	public static String BASIC_URL_ORDER_STATUS;
	public static String BASIC_URL_YSDK_BALANCE;
	public static String BASIC_URL_HUAWEI_ORDER_NOTICE;

	/** Gives usable URLs from the current HostBase hosts before any domain fetch. */
	public static void init() {
		refreshUrls();
	}

	/** Rebuilds every derived URL after a HostBase host changed. */
	public static void refreshUrls() {
		// Each host is read once per call, and each endpoint is the host plus a fixed path: a
		// gnsdk host H gives H + "/fuse/init". A host ending in "/" gives a double slash, and a
		// null host gives a URL that starts with "null".
		String sdk = HostBase.GNSDK_HOST;
		String user = HostBase.GNUSER_HOST;
		String pay = HostBase.GNPAY_HOST;
		BASIC_URL_INIT_SDK = sdk + "/fuse/init";
		BASIC_URL_YINSI_CONFIG = sdk + "/fuse/privacy_config";
		BASIC_URL_YINSI = sdk + "/fuse/privacy";
		BASIC_URL_SDK_TRACK_DATA = sdk + "/fuse/track";
		BASIC_URL_VIVO_GET_ONLINE_VERSION = sdk + "/fuse/vivo/online_version";
		// Login, real name, role and share use the gnuser host.
		BASIC_URL_USER_LOGIN = user + "/fuse/user/login";
		BASIC_URL_REAL_NAME = user + "/fuse/user/real_name";
		BASIC_URL_GET_REAL_NAME_GM_URL = user + "/fuse/user/real_name_gm_url";
		BASIC_URL_REPORT_ROLE_ONLINE_TIME = user + "/fuse/role/online_time";
		BASIC_URL_REPORT_ROLE_INFO = user + "/fuse/role/report";
		BASIC_URL_GET_ROLE_INFO = user + "/fuse/role/gm_url";
		BASIC_URI_SHARE = user + "/fuse/share";
		// Orders and pay notices use the gnpay host.
		BASIC_URL_ORDER = pay + "/fuse/pay/order";
		BASIC_URL_ORDER_STATUS = pay + "/fuse/pay/order_status";
		BASIC_URL_YSDK_BALANCE = pay + "/fuse/pay/ysdk_balance";
		BASIC_URL_HUAWEI_ORDER_NOTICE = pay + "/fuse/pay/huawei_notice";
		// Media reports go to the gnsdk host.
		MediaTrackUtils.BASIC_URL_CLIENT_REPORT = sdk + "/fuse/media/client_report";
		MediaTrackUtils.BASIC_URL_EVENT_REPORT = sdk + "/fuse/media/event_report";
		MediaTrackUtils.BASIC_URL_REPORT_POLLING = sdk + "/fuse/media/report_polling";
	}
}
