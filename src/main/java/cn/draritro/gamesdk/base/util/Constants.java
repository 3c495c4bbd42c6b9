/*
 * Mutable public values for one Config; the strings start empty and fromId3k starts at -1 until
 * set.
 */
package cn.draritro.gamesdk.base.util;

/**
 * Values shared by the SDK parts for one Config; filled during init.
 */
public class Constants {
	public String sdkVersion = "";
	public String huawei_company_name = "";
	/** From-id given by the game; -1 = none. */
	public int fromId3k = -1;
	public String channelName = "";
	public String channelVersion = "";
}
