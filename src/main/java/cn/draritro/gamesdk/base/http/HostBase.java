/*
 * Process-wide host settings read by the request code. updateHost replaces one of them with the
 * host a ping picked, chosen by the ping's domain type, and records that at least one replacement
 * happened.
 */
package cn.draritro.gamesdk.base.http;

import cn.draritro.gamesdk.base.util.ping.MyPing;

/**
 * The base hosts of the platform services. The defaults are placeholders; the domain list from
 * the fuse server (and its ping results) replaces them.
 */
public class HostBase {
	public static String GNSDK_HOST = "https://gnsdk.example.com";
	public static String GNUSER_HOST = "https://gnuser.example.com";
	public static String GNPAY_HOST = "https://gnpay.example.com";
	public static String KKK_UCENTER_HOST = "https://ucenter.example.com";
	public static String KKK_KPAY_HOST = "https://kpay.example.com";
	/** Full URL of the downtime notice. */
	public static String BASIC_URL_DOWNTIME = "https://cdn.example.com/halt_notice.json";
	/** Full URL of the news (red dot) data. */
	public static String KKK_RED_DOT = "https://cdn.example.com/news.json";
	/**
	 * Becomes true on the first updateHost call and never goes back to false.
	 */
	private static boolean cached;

	/** Takes the pinged host as the host of its domain type. */
	public static synchronized void updateHost(MyPing ping) {
		// A type with no case here leaves every host unchanged but still marks the cache as
		// filled.
		switch (ping.type) {
			case gnsdk:
				GNSDK_HOST = ping.host;
				break;
			case gnuser:
				GNUSER_HOST = ping.host;
				break;
			case gnpay:
				GNPAY_HOST = ping.host;
				break;
			case ucenter:
				KKK_UCENTER_HOST = ping.host;
				break;
			case kpay:
				KKK_KPAY_HOST = ping.host;
				break;
			case halt_notice:
				// For the notice and news types, the pinged value replaces a full URL rather than
				// only a host.
				BASIC_URL_DOWNTIME = ping.host;
				break;
			case news:
				KKK_RED_DOT = ping.host;
				break;
		}
		cached = true;
	}

	/** True until updateHost has set a host. */
	public static synchronized boolean isCacheEmpty() {
		return !cached;
	}
}
