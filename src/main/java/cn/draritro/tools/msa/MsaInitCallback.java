/*
 * The two outcomes of MsaHandler.init; one of them is called for each OnSupport delivery.
 */
package cn.draritro.tools.msa;

/** Outcome of MsaHandler.init. */
public interface MsaInitCallback {
	void error(int code, String message);

	void success(String message);
}
