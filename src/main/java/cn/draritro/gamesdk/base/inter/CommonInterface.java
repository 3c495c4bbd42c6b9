/*
 * Contract a channel adapter fulfils: setup, login and relogin, payment, role reports, UI entry
 * points and simple queries. init receives the ImplCallback through which later results are
 * delivered, so it has to come before the other calls.
 */
package cn.draritro.gamesdk.base.inter;

import android.app.Activity;

import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;

/**
 * What every channel adapter offers. The fuse layer calls these methods by name through
 * ChannelBridge; results come back through the ImplCallback given in init.
 */
public interface CommonInterface {
	void init(Activity activity, KKKGameInitInfo info, ImplCallback callback);

	void login(Activity activity, SdkLoginInfo info);

	void reLogin(Activity activity, SdkLoginInfo info);

	void charge(Activity activity, KKKGameChargeInfo info);

	void roleCreate(Activity activity, KKKGameRoleData data);

	void roleLevelUpdate(Activity activity, KKKGameRoleData data);

	void roleLogin(Activity activity, KKKGameRoleData data);

	void onDestroy(Activity activity);

	void controlFlow(Activity activity, boolean isHide);

	boolean getAdult(Activity activity);

	String getUserId();

	void setDebug(boolean isDebug);

	boolean showExitView(Activity activity);

	boolean showPersonView(Activity activity);

	/**
	 * Checked before showExitView; when it returns false, the game shows its own exit screen, as
	 * the example prints.
	 */
	boolean hasExitView();

	String getChannelName();

	String getChannelVersion();
}
