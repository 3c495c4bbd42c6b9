/*
 * Acts as a channel: it takes the ImplCallback that the SDK handed the channel at init and calls
 * into it. It then checks what reaches FuseServer, what the SDK shows, and what comes back through
 * the IRequestCallback.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.channel.impl.BaseChannel;
import cn.draritro.gamesdk.fuse.ChannelBridge;
import cn.draritro.gamesdk.fuse.util.OrderUtils;
import fuseserver.FuseServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Requests a channel makes into the SDK through the ImplCallback it got in init. */
public class FuseCallbackTest extends SdkTestBase {
	private final List<ResultInfo> results = new ArrayList<>();
	/**
	 * A method reference makes every ResultInfo the SDK answers append to results, so answers are
	 * counted by the list's size.
	 */
	private final IRequestCallback result = results::add;
	private ImplCallback channel;

	/**
	 * Like Runnable, but allowed to throw, so ask() can take lambdas that call throwing methods.
	 */
	interface Call {
		void run() throws Exception;
	}

	/** Logs in and takes the callback ChannelVariant was handed in init. */
	private void loginAsChannel() throws Exception {
		loginGame();
		Field field = BaseChannel.class.getDeclaredField("callback");
		field.setAccessible(true);
		// The live channel sits in a static of ChannelBridge and keeps its callback in a private
		// BaseChannel field, so both are read by reflection.
		channel = (ImplCallback) field.get(getStatic(ChannelBridge.class, "channel"));
	}

	private JSONObject ask(Call call) throws Exception {
		// The size before the call marks where this call's answer will land, so earlier answers
		// are ignored; a non-zero code fails the test.
		int n = results.size();
		call.run();
		await(() -> results.size() > n);
		assertEquals(0, results.get(n).code);
		return new JSONObject(results.get(n).data);
	}

	@Test
	public void realNameRequestVerifiesTheIdAndAnswersTheChannel() throws Exception {
		loginAsChannel();
		String user = CommonBackLoginInfo.getInstance().userId;
		JSONObject bad = new JSONObject().put("realName", "Li Lei").put("idNumber", "110105199003071238").put("userId", user);
		// The two id numbers differ only in their last digit. Only good passes the id check; bad
		// ends with the toast below.
		JSONObject good = new JSONObject(bad.toString()).put("idNumber", "110105199003071239");
		channel.callRequest(activity, "requestFuseRealName", bad, result);
		await(() -> "id number invalid".equals(ShadowToast.getTextOfLatestToast()));
		server.answerNext(FuseServer.REAL_NAME, 4003, "too many tries");
		channel.callRequest(activity, "requestFuseRealName", good, result);
		await(() -> latestDialog() != null && texts(latestDialog()).contains("too many tries"));
		click(latestDialog(), "确认");
		// Neither the rejected id nor the refused request answered the channel.
		assertTrue(results.isEmpty());

		JSONObject data = ask(() -> channel.callRequest(activity, "requestFuseRealName", good, result));
		assertEquals(data.getInt("age"), CommonBackLoginInfo.getInstance().age);
		assertEquals("extend realName 18+", last("extend realName"));
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		JSONObject sent = server.last(FuseServer.REAL_NAME).json();
		assertEquals("Li Lei " + user, sent.getString("real_name") + " " + sent.getString("user_id"));

		server.merge(FuseServer.REAL_NAME, new JSONObject("{\"real_name_status\":2,\"real_name_msg\":\"under review\"}"));
		channel.callRequest(activity, "requestFuseRealName", good, result);
		await(() -> texts(latestDialog()).contains("under review"));
		// No new answer arrives while the review dialog is showing; the second answer comes only
		// after the dialog is dismissed.
		assertEquals(1, results.size());
		click(latestDialog(), "确定");
		assertEquals(2, results.size());

		List<String> page = new ArrayList<>();
		sdk.openRealNamePage(activity, 1, new ICallback() {
			public void onSuccess(String r) { page.add(r); }
			public void onFailure(String msg, int code) { page.add("fail"); }
		});
		// onRealNameFinish, sent with no data or callback, completes the page opened through
		// openRealNamePage with "0".
		channel.callRequest("onRealNameFinish", null, null);
		assertEquals(List.of("0"), page);
	}

	@Test
	public void channelRequestsReachTheServerAndAnswerTheChannel() throws Exception {
		loginAsChannel();
		JSONObject vivo = new JSONObject().put("pkg", "cn.game");
		ask(() -> channel.callRequest("getVivoOnlineVersion", vivo, result));
		assertEquals("cn.game", server.last(FuseServer.VIVO_VERSION).json().getString("pkg"));

		server.markPaid("FO9");
		JSONObject order = new JSONObject().put("fuseOrderId", "FO9");
		assertEquals(1, ask(() -> channel.callRequest("getOrderStateByVivo", order, result)).getInt("status"));
		// A call without order data must simply not throw; its answer is not checked.
		channel.callRequest("getOrderStateByVivo", null, result);

		JSONObject ysdk = new JSONObject().put("openid", "o1");
		assertEquals(0, ask(() -> channel.callRequest("queryYSDKUserBalance", ysdk, result)).getInt("balance"));
		assertEquals("o1", server.last(FuseServer.YSDK_BALANCE).json().getString("openid"));

		String gm = ask(() -> channel.getGameServerId(role(), result)).getString("gm_url");
		assertTrue(gm, gm.endsWith("role_id=r1&server_id=s1"));

		JSONObject sdkOrder = new JSONObject().put("pay_type", "wx");
		JSONObject made = ask(() -> channel.getOrderId(sdkOrder, chargeInfo(600), result));
		JSONObject sent = server.last(FuseServer.ORDER).json();
		assertEquals("wx 600", sent.getJSONObject("ext_channel").getString("pay_type") + " " + sent.getString("order_amount"));
		assertTrue(made.getJSONObject("order").getString("order_id").startsWith("FO"));
		assertTrue(made.getJSONObject("ext_channel_resp").has("sign"));

		JSONObject huawei = new JSONObject().put("purchase_token", "p1");
		ask(() -> channel.noticeOrderWithResult(huawei, result));
		assertEquals("p1", server.last(FuseServer.HUAWEI_NOTICE).json().getString("purchase_token"));
		// The notice with result also made exactly one order status request.
		assertEquals(1, server.requests(FuseServer.ORDER_STATUS).size());

		JSONObject token = new JSONObject().put("access_token", "t2");
		channel.refreshToken(token);
		// The token object itself becomes the session data.
		assertSame(token, CommonBackLoginInfo.getInstance().sessionData);
	}

	@Test
	public void refusedPayNoticeIsKeptAndSentAgainWithTheLocalOrders() throws Exception {
		loginAsChannel();
		JSONObject notice = new JSONObject().put("notify_url", server.baseUrl() + FuseServer.ORDER_NOTICE)
				.put("openid", "o1").put("amount", 600);
		// Only the first ORDER_NOTICE is refused with 500, so the stored notice succeeds when it
		// is sent again.
		server.answerNext(FuseServer.ORDER_NOTICE, 500, "busy");
		channel.noticeOrder("ch1", "t1", "cp1", notice);
		channel.noticeOrder("ch2", "t2", "cp2", null);
		// The refused notice is stored under its openid, o1, and no order is stored under another
		// openid.
		await(() -> localOrders("o1") == 1);
		assertEquals(0, localOrders("o2"));
		// The stored order is resent without further calls from the test, and it is removed once
		// the server accepts it.
		await(() -> OrderUtils.queryLocalOrders(activity, "o1").isEmpty());
		assertEquals(0, localOrders("o1"));
		List<FuseServer.Request> sent = server.requests(FuseServer.ORDER_NOTICE);
		assertEquals(2, sent.size());
		JSONObject again = sent.get(1).json();
		// The resent body combines the ids passed to noticeOrder with the amount from the stored
		// notice JSON.
		assertEquals("ch1 t1 cp1 600", again.getString("ch_order_id") + " " + again.getString("trans_ids") + " "
				+ again.getString("cp_order_id") + " " + again.getInt("amount"));
	}

	/**
	 * Reads the stored order count from the answer's code, which works only because
	 * queryLocalOrder answers before callRequest returns.
	 */
	private int localOrders(String openId) {
		results.clear();
		channel.callRequest("queryLocalOrder", new JSONObject(Map.of("openid", openId)), result);
		return results.get(0).code;
	}
}
