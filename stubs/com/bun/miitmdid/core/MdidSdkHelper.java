// Stand-in for the device id service's client (MSA's com.bun.miitmdid, served only as an Android
// AAR): the ids are derived from the device's ANDROID_ID and the app's package; a device without
// an ANDROID_ID has no id service. The listener is answered at once.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

	/**
	 * isLogOn is ignored here, and the real helper reads these ids from the device maker's id
	 * service rather than from ANDROID_ID.
	 */
	public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
		final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId)) {
			listener.OnSupport(false, null);
			return;
		}
		final String app = context.getPackageName();
		listener.OnSupport(true, new IdSupplier() {
			public String getOAID() {
				return id("oaid", androidId);
			}

			public String getVAID() {
				return id("vaid", androidId + app);
			}

			public String getAAID() {
				return id("aaid", androidId + app);
			}
		});
	}

	private static String id(String kind, String seed) {
		return UUID.nameUUIDFromBytes((kind + seed).getBytes(StandardCharsets.UTF_8)).toString();
	}
}
