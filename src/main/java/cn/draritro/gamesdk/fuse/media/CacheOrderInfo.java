/*
 * Immutable record of one cached media order: id, price and creation time, all as text. It also
 * declares the callback that PollingUtils calls once that order is confirmed paid.
 */
package cn.draritro.gamesdk.fuse.media;

/**
 * An order kept for media tracking until the server reports it paid.
 */
public class CacheOrderInfo {
	/**
	 * The key both in the database table and in PollingUtils' maps.
	 */
	private final String orderId;
	private final String price;
	private final String createTime;

	/** createTime in milliseconds as text; pollCount and state (0 for every order) are not kept. */
	public CacheOrderInfo(String orderId, String price, String createTime, int pollCount, int state) {
		this.orderId = orderId;
		this.price = price;
		this.createTime = createTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPrice() {
		return price;
	}

	public String getCreateTime() {
		return createTime;
	}

	public interface CacheOrderCallback {
		/** Called once, when the server has reported the order paid. */
		void onOrderFinish(CacheOrderInfo orderInfo);
	}
}
