/*
 * A bare Activity that plays the game's side of the SDK contract. onCreate creates the
 * CommonSdkMangerImpl and runs the application hooks and both init calls in order. play,
 * enterGame, buy and quit each make one SDK call with fixed sample data. The activity is also the
 * KKKGameCallBack, so every result comes back to the print-only methods at the end, while
 * ExampleGame calls the action methods in turn and settles the looper between them.
 */
package example;

import android.app.Activity;
import android.os.Bundle;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.fuse.CommonSdkMangerImpl;

/**
 * A small game screen that calls the SDK as a game does and prints each game callback.
 */
public class ExampleGameActivity extends Activity implements KKKGameCallBack {
	/**
	 * Created in onCreate, so the action methods only work after onCreate has run.
	 */
	CommonSdkMangerImpl sdk;
	/**
	 * Shared by both init calls; its product name is set to non-empty text and its rate to a value
	 * not below 0.
	 */
	final KKKGameInitInfo initInfo = new KKKGameInitInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application hooks, as the game's Application would call them
		sdk = new CommonSdkMangerImpl(getApplication(), new Config());
		sdk.attachBaseContext(getApplication(), getBaseContext());
		sdk.initApplication(getApplication());
		initInfo.setProductName("gold");
		initInfo.setRate(10);
		// Both init calls get this activity as the callback, so their outcome is printed by
		// initOnFinish.
		sdk.initChannelSdk(this, initInfo, this);
		sdk.initSdk(this, initInfo, this);
	}

	void play() {
		sdk.login(this);
	}

	void enterGame() {
		KKKGameRoleData role = new KKKGameRoleData();
		role.setRoleId("r1");
		role.setRoleName("Hero");
		role.setRoleLevel("10");
		role.setServerId("s1");
		role.setServerName("Server 1");
		role.setVipLevel("1");
		role.setUserMoney("100");
		// Seconds since the epoch, giving the 10-digit form that roleCTime expects; milliseconds
		// would give 13 digits.
		role.setRoleCTime(String.valueOf(System.currentTimeMillis() / 1000));
		sdk.roleLogin(this, role);
	}

	void buy() {
		KKKGameChargeInfo charge = new KKKGameChargeInfo();
		// 600 fen is 6 yuan; at rate 10 that buys 6 × 10 = 60 units, matching "60 gold".
		charge.setAmount(600);
		charge.setProductName("60 gold");
		charge.setProductIdCp("gold60");
		charge.setRate(10);
		charge.setServerId("s1");
		charge.setServerName("Server 1");
		charge.setRoleId("r1");
		charge.setRoleName("Hero");
		charge.setRoleLevel("10");
		charge.setVipLevel("1");
		charge.setLastMoney("100");
		charge.setCallbackURL("https://game.example.com/notify");
		// The pass-through value given to the channel with this order.
		charge.setCallBackInfo("cp-order-1");
		sdk.charge(this, charge);
	}

	void quit() {
		// The channel's exit view is shown only when the channel reports having one; otherwise the
		// game would use its own screen.
		if (sdk.hasExitView(this)) {
			sdk.showExitView(this);
		} else {
			System.out.println("exit: the channel has no exit view, the game shows its own");
		}
	}

	@Override
	public void initOnFinish(int code, String msg) {
		System.out.println("initOnFinish " + code + " " + msg);
	}

	@Override
	public void loginOnFinish(int code, String msg) {
		System.out.println("loginOnFinish " + code + " " + msg);
	}

	@Override
	public void logoutOnFinish(int code, String msg) {
		System.out.println("logoutOnFinish " + code + " " + msg);
	}

	@Override
	public void reloginOnFinish(int code, String msg) {
		System.out.println("reloginOnFinish " + code + " " + msg);
	}

	@Override
	public void chargeOnFinish(int code, String msg) {
		System.out.println("chargeOnFinish " + code + " " + msg);
	}

	@Override
	public void exitViewOnFinish(int code, String msg) {
		System.out.println("exitViewOnFinish " + code + " " + msg);
	}

	@Override
	public void extendFunctionOnFinish(String functionName, String msg) {
		System.out.println("extendFunctionOnFinish " + functionName + " " + msg);
	}
}
