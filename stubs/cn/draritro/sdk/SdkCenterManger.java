// Stand-in for the platform account SDK (cn.draritro.sdk.SdkCenterManger): no UI; init and login
// answer on the main looper with the codes a test has set (0 = success by default).
package cn.draritro.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.KkkinitInfo;

public class SdkCenterManger {
	private static final SdkCenterManger INSTANCE = new SdkCenterManger();
	private static int initCode = 0;
	private static int loginCode = 0;

	private final Handler main = new Handler(Looper.getMainLooper());
	private KkkinitInfo initInfo;

	public static SdkCenterManger getInstance() {
		return INSTANCE;
	}

	/** Test control: the code the next init answers. */
	public static void setInitCode(int code) {
		initCode = code;
	}

	/** Test control: the code the next login or relogin answers. */
	public static void setLoginCode(int code) {
		loginCode = code;
	}

	public void init(Activity activity, KkkinitInfo info, final InitCallBack callBack) {
		initInfo = info;
		final int code = initCode;
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.callback(code, code == 0 ? "init success" : "init failed");
			}
		});
	}

	public void showloginView(Activity activity, LoginCallBack callBack) {
		answerLogin(activity, callBack);
	}

	public void showReloginView(Activity activity, LoginCallBack callBack) {
		answerLogin(activity, callBack);
	}

	/** The user is made from the package and the init fromId; sign is a hash of uid and time. */
	private void answerLogin(Activity activity, final LoginCallBack callBack) {
		final int code = loginCode;
		String fromId = initInfo == null ? "" : initInfo.getFromId();
		final String uid = Integer.toUnsignedString((activity.getPackageName() + "|" + fromId).hashCode());
		final String time = String.valueOf(System.currentTimeMillis() / 1000);
		final String sign = Integer.toHexString((uid + time).hashCode());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					callBack.callback(0, uid, time, sign, "");
				} else {
					callBack.callback(code, "", "", "", "");
				}
			}
		});
	}

	/** The stand-in has no float view. */
	public void controlFlowView(Activity activity, boolean show) {
	}

	public void DoRelease(Activity activity) {
		initInfo = null;
	}

	public void setDebuggable(boolean debuggable) {
	}
}
