// Stand-in for the device id service's ids (see MdidSdkHelper).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
	String getOAID();

	String getVAID();

	String getAAID();
}
