// Stand-in for the device id service's answer listener (see MdidSdkHelper).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
	/** supplier is null when the device has no id service. */
	void OnSupport(boolean isSupport, IdSupplier supplier);
}
