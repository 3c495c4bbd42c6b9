/*
 * Turns the order-creation answer into an Order and a PayTipInfo. Each is null when its object is
 * missing, and their fields default to empty strings or 0.
 */
package cn.draritro.gamesdk.fuse.bean.pay;

import org.json.JSONObject;

/**
 * The order answer: {"order":{"order_id","order_sign","notify_url","product_id"},"tip":{...}}.
 * The same data may carry ext_channel_resp, which the channels read themselves.
 */
public class PayOrderResult {
	public Order order;
	public PayTipInfo tip;

	public static class Order {
		public String orderId;
		public String orderSign;
		public String notifyUrl;
		public String productId;
	}

	/** Null when data is not a JSON object. */
	public static PayOrderResult parse(String data) {
		// Null or malformed data lands in the catch, and so does a JSON array, which is not an
		// object.
		try {
			JSONObject json = new JSONObject(data);
			PayOrderResult result = new PayOrderResult();
			JSONObject order = json.optJSONObject("order");
			if (order != null) {
				result.order = new Order();
				result.order.orderId = order.optString("order_id");
				result.order.orderSign = order.optString("order_sign");
				result.order.notifyUrl = order.optString("notify_url");
				result.order.productId = order.optString("product_id");
			}
			JSONObject tip = json.optJSONObject("tip");
			if (tip != null) {
				result.tip = new PayTipInfo();
				// A missing show gives 0, so no tip is shown.
				result.tip.show = tip.optInt("show");
				result.tip.content = tip.optString("content");
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
