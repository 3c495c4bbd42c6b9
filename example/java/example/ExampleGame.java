/*
 * Drives the example activity through init, login, role login, one purchase and exit on
 * Robolectric, with the SDK pointed at a local FuseServer. After each SDK call, settle runs the
 * main looper so posted work finishes before the next step. The requests the server recorded are
 * then read back and printed to show what the SDK sent.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.draritro.gamesdk.fuse.FuseWebActivity;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import fuseserver.FuseServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Runs the example game on Robolectric against the fuse server stand-in:
 * mvn -q test -Pexample
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	@Test
	public void play() throws Exception {
		FuseServer server = FuseServer.start();
		// Set before the activity is built, because building it runs onCreate and with it
		// initChannelSdk and initSdk.
		HostFuse.BASIC_URL_HOST = server.domainUrl();
		HostFuse.BASIC_URL_HOST_SERVER = server.domainUrl();
		ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		settle(3000);
		game.play();
		settle(3000);
		game.enterGame();
		settle(1000);
		// Reads the role report the server recorded after enterGame; the "common" block is removed
		// only to keep the printed line short.
		JSONObject role = server.last(FuseServer.ROLE_REPORT).json();
		role.remove("common");
		System.out.println("role report on the server: " + role);
		game.buy();
		settle(2000);
		// The pay page opens; the player's browser loads it from the stand-in, which reads the order.
		ActivityController<FuseWebActivity> page = Robolectric.buildActivity(FuseWebActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		// The pay activity is built from the intent the game started, and the page address comes
		// with it as the "url" extra.
		String url = page.get().getIntent().getStringExtra("url");
		try (InputStream in = new URL(url).openStream()) {
			System.out.println("pay page: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		String orderId = server.last(FuseServer.PAY_PAGE).json().getString("out_order_id");
		// Paying is the example's own choice: without this line the order stays unpaid.
		server.markPaid(orderId);
		// Takes the pay activity through pause, stop and destroy, as a player closing the page
		// would.
		page.pause().stop().destroy();
		settle(2000);
		game.quit();
		settle(1000);
		server.stop();
	}

	/**
	 * Repeats a main-looper pass every 20 ms until millis have passed, so callbacks posted from
	 * other threads run; e.g. settle(3000) gives at most about 150 passes.
	 */
	private static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
