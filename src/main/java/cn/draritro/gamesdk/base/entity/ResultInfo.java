/*
 * Holder for one parsed server answer; its public fields are filled by whatever code reads the
 * response.
 */
package cn.draritro.gamesdk.base.entity;

/**
 * A server answer: code (0 = ok), msg, and data (the JSON text of "data", or a raw body or a file
 * path, depending on the request).
 */
public class ResultInfo {
	public int code;
	/**
	 * msg and data start as null, unlike the empty-text defaults used in the other beans.
	 */
	public String msg;
	public String data;

	public ResultInfo() {
	}
}
