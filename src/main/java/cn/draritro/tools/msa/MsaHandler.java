package cn.draritro.tools.msa;

import android.content.Context;

/**
 * Holds the advertising device ids (OAID, VAID, AAID). They come from the device's id service
 * through its vendor client; this library bundles no such client, so no service is reachable:
 * init reports error and the ids stay "".
 */
public class MsaHandler {
	/** The OAID (field name as the callers spell it). */
	public static String oadi = "";
	public static String vaid = "";
	public static String aaid = "";
	/** Reported when no device id service can be reached. */
	public static final int ERROR_NO_SERVICE = -1;

	private static final MsaHandler INSTANCE = new MsaHandler();

	public static MsaHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context, MsaInitCallback callback) {
		oadi = "";
		vaid = "";
		aaid = "";
		callback.error(ERROR_NO_SERVICE, "no device id service");
	}
}
