/*
 * Plain record of an order notice that is still undelivered: its ids, payload, owning account and
 * creation time, kept for a later report.
 */
package cn.draritro.gamesdk.base.db.bean;

/**
 * A local order whose notice could not be delivered yet, kept to be reported later.
 */
public class OrderBean {
	/** Channel order id. */
	public String chOrderId;
	public String transIds;
	/** The game's order id. */
	public String cpOrderId;
	/** The notice payload, as JSON text. */
	public String ext;
	/** The user account (openid) the order belongs to. */
	public String accountId;
	/** Milliseconds. */
	public long createTime;
}
