package cn.draritro.gamesdk.fuse.media;

/**
 * An order kept for media tracking until the server reports it paid.
 */
public class CacheOrderInfo {
	private final String orderId;
	private final String price;
	private final String createTime;
	private final int pollCount;
	private final int state;

	/** createTime in milliseconds as text; pollCount and state are 0 for a new order. */
	public CacheOrderInfo(String orderId, String price, String createTime, int pollCount, int state) {
		this.orderId = orderId;
		this.price = price;
		this.createTime = createTime;
		this.pollCount = pollCount;
		this.state = state;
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

	public int getPollCount() {
		return pollCount;
	}

	public int getState() {
		return state;
	}

	public interface CacheOrderCallback {
		/** Called once, when the server has reported the order paid. */
		void onOrderFinish(CacheOrderInfo orderInfo);
	}
}
