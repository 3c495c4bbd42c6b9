/*
 * Keeps the device ids in static fields that init() fills from the id SDK's OnSupport callback.
 * That callback then reports either success with the OAID or an error to the caller's
 * MsaInitCallback.
 */
package cn.draritro.tools.msa;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Holds the advertising device ids (OAID, VAID, AAID), asked of the device's id service. When the
 * service gives none, init reports error and the ids stay "".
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

	public void init(Context context, final MsaInitCallback callback) {
		// Cleared first, so until OnSupport arrives, and after a failed init, readers see ""
		// rather than ids from an earlier run.
		oadi = "";
		vaid = "";
		aaid = "";
		MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
			@Override
			public void OnSupport(boolean isSupport, IdSupplier supplier) {
				// Without support or a supplier there is nothing to read: the fields stay "" and
				// only error is called.
				if (!isSupport || supplier == null) {
					callback.error(ERROR_NO_SERVICE, "no device id service");
					return;
				}
				oadi = supplier.getOAID();
				vaid = supplier.getVAID();
				aaid = supplier.getAAID();
				callback.success(oadi);
			}
		});
	}
}
