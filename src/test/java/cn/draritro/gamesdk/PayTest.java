/*
 * Tests for sdk.charge. A charge asks the server for an order (ORDER), then the channel opens the
 * pay page in FuseWebActivity. When that page is destroyed, an ORDER_STATUS query decides the
 * charge callback. payPage waits for the started activity and fetches its URL, so the server
 * records the PAY_PAGE parameters. It then builds the activity so tests can destroy it. Other
 * tests cover the order tip dialog, server refusals and the checks that stop a charge before any
 * order.
 */
package cn.draritro.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.util.ResUtils;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import cn.draritro.gamesdk.fuse.util.TipDialog;
import fuseserver.FuseServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

public class PayTest extends SdkTestBase {

	/** Waits for the pay page the channel opens, lets the stand-in read its URL, and builds the page. */
	private ActivityController<FuseWebActivity> payPage() throws Exception {
		// A one-element array lets the await lambda keep the started intent.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		String url = next[0].getStringExtra("url");
		assertTrue(url, url.startsWith(server.baseUrl() + FuseServer.PAY_PAGE + "?a=a&"));
		// Fetching the URL makes the server record the PAY_PAGE request that the tests read
		// afterwards.
		try (InputStream in = new URL(url).openStream()) {
			in.readAllBytes();
		}
		// setup() runs create, start and resume, so the page can be paused, stopped and destroyed
		// later.
		return Robolectric.buildActivity(FuseWebActivity.class, next[0]).setup();
	}

	@Test
	public void chargeOrdersThenPaysOnTheH5PageAndTheOrderStatusDecides() throws Exception {
		loginGame();
		sdk.charge(activity, chargeInfo(600));
		// This test charges without sdk.roleLogin, so the SDK shows a toast that the role-login
		// reporting was not called. The charge still goes ahead.
		assertEquals("角色登录等统计接口没有调用", ShadowToast.getTextOfLatestToast());
		ActivityController<FuseWebActivity> page = payPage();
		String uid = CommonBackLoginInfo.getInstance().userId;
		// The order request carries the values chargeInfo(600) gives: amount, product, callback
		// info and role.
		JSONObject order = server.last(FuseServer.ORDER).json();
		assertEquals(uid, order.getString("user_id"));
		assertEquals("600", order.getString("order_amount"));
		assertEquals("gold60", order.getString("product_id"));
		assertEquals("cp-order-1", order.getString("callback_info"));
		assertEquals("https://game.example.com/notify", order.getString("notify_url"));
		assertEquals("Hero", order.getJSONObject("role_info").getString("role_name"));
		JSONObject pay = server.last(FuseServer.PAY_PAGE).json();
		String orderId = pay.getString("out_order_id");
		assertTrue(orderId.startsWith("FO"));
		assertEquals(600, pay.getInt("fee"));
		assertEquals(uid, pay.getString("uid"));
		assertEquals(server.baseUrl() + FuseServer.ORDER_NOTICE, pay.getString("notify_url"));
		assertEquals("0", pay.optString("pay_channel_id"));
		// The pay page's callback_info is the SDK's own FO order id, not the game's callback info.
		assertEquals(orderId, pay.getString("callback_info"));
		assertEquals("s1 r1", pay.getString("server_id") + " " + pay.getString("role_id"));
		assertEquals(activity.getPackageName(), pay.getString("app_package"));
		// Closed unpaid.
		page.pause().stop().destroy();
		await(() -> has("charge "));
		assertEquals("charge -2 {\"statusCode\":-2,\"desc\":\"充值流程未完成\"}", calls.get(calls.size() - 1));
		assertEquals(orderId, server.last(FuseServer.ORDER_STATUS).json().getString("order_id"));
		// A second order, paid before the page closes.
		sdk.charge(activity, chargeInfo(600));
		page = payPage();
		String paidId = server.last(FuseServer.PAY_PAGE).json().getString("out_order_id");
		assertFalse(paidId.equals(orderId));
		// Marking the order paid before the page closes makes the status query succeed, so the
		// charge callback is 0.
		server.markPaid(paidId);
		page.pause().stop().destroy();
		await(() -> has("charge 0"));
		assertEquals("charge 0 {\"statusCode\":0,\"desc\":\"充值流程完成\"}", last("charge 0"));
	}

	@Test
	public void orderTipGoesOnToChannelPayOnConfirmAndOnTimeout() throws Exception {
		loginGame();
		sdk.roleLogin(activity, role());
		// With show 1 the order answer shows its HTML content as a dialog, tags stripped, before
		// the pay page opens.
		server.merge(FuseServer.ORDER, new JSONObject("{\"tip\":{\"show\":1,\"content\":\"<p>Daily <b>limit</b> near</p>\"}}"));
		int right = ResUtils.getViewId(activity, "kkk_fuse_dialog_right", "id");
		sdk.charge(activity, chargeInfo(600));
		await(() -> latestDialog() instanceof TipDialog);
		Dialog tip = latestDialog();
		assertTrue(texts(tip), texts(tip).startsWith("Daily limit near|"));
		// No pay page opens while the tip is showing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		tip.findViewById(right).performClick();
		assertFalse(tip.isShowing());
		payPage();
		sdk.charge(activity, chargeInfo(600));
		await(() -> latestDialog() instanceof TipDialog && latestDialog() != tip);
		Dialog second = latestDialog();
		// Left alone, the tip closes after 5 seconds of looper time and the pay page opens anyway.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(second.isShowing());
		payPage();
		assertEquals(2, server.requests(FuseServer.PAY_PAGE).size());
	}

	@Test
	public void orderRefusalsShowTheServerMessage() throws Exception {
		loginGame();
		sdk.roleLogin(activity, role());
		// answerNext refuses only the next order, so each case below sets its own refusal.
		server.answerNext(FuseServer.ORDER, 4003, "Too many orders today");
		sdk.charge(activity, chargeInfo(600));
		await(() -> latestDialog() instanceof TipsDialog);
		Dialog limit = latestDialog();
		assertEquals("Too many orders today||", texts(limit));
		// The notice has one untitled button, and clicking it closes the notice.
		click(limit, "");
		assertFalse(limit.isShowing());
		// 5201: anti-addiction refusal, then the real-name dialog.
		server.answerNext(FuseServer.ORDER, 5201, "Please verify your identity");
		sdk.charge(activity, chargeInfo(600));
		await(() -> latestDialog() instanceof TipsDialog && latestDialog() != limit);
		Dialog minor = latestDialog();
		assertEquals("Please verify your identity||", texts(minor));
		// After a 5201 refusal the notice's button opens the real-name dialog.
		click(minor, "");
		assertTrue(latestDialog() instanceof RealNameDialog);
		assertTrue(latestDialog().isShowing());
		// Any other refusal is a toast with the message.
		server.answerNext(FuseServer.ORDER, 5000, "Server busy");
		sdk.charge(activity, chargeInfo(600));
		await(() -> "Server busy".equals(ShadowToast.getTextOfLatestToast()));
		// An answer without an order id stops before the channel too.
		server.merge(FuseServer.ORDER, new JSONObject("{\"order\":{\"order_id\":\"\"}}"));
		sdk.charge(activity, chargeInfo(600));
		await(() -> "获取订单号为空，请稍等再下单".equals(ShadowToast.getTextOfLatestToast()));
		settle(200);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(has("charge "));
	}

	@Test
	public void chargeChecksStopBeforeTheOrder() throws Exception {
		newSdk();
		// Charging before initGame returns without an order request; the final check confirms
		// this.
		sdk.charge(activity, chargeInfo(600));
		initGame();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the charge stops at the network toast; the network is then
		// restored.
		shadowOf(cm).setActiveNetworkInfo(null);
		sdk.charge(activity, chargeInfo(600));
		assertEquals("请检查您的网络配置，稍后重试！", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		KKKGameChargeInfo info = chargeInfo(600);
		// Online but not logged in: the message goes into the toast and is also stored on the
		// charge info.
		sdk.charge(activity, info);
		assertEquals("用户信息过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("用户信息过期，请重新登录", info.getMsg());
		settle(300);
		assertTrue(server.requests(FuseServer.ORDER).isEmpty());
	}
}
