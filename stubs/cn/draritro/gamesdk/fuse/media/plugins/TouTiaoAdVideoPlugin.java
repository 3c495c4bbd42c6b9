// Stand-in for the rewarded-video ad plugin (fuse.media.plugins.TouTiaoAdVideoPlugin) that sits on
// an ad network SDK. There is no ad network here: the plugin is enabled by the game setting
// FUSE_AD_VIDEO_ENABLE=true in assets/fuse_cfg.properties, and no ad is ever played.
package cn.draritro.gamesdk.fuse.media.plugins;

import android.app.Activity;
import android.app.Application;

import cn.draritro.gamesdk.base.inter.KKKAdCallback;
import cn.draritro.gamesdk.base.util.MetaDataUtil;

public class TouTiaoAdVideoPlugin {
	public boolean sdkInited;
	public Activity videoActivity;
	/** The callback of the last play request; KKKAdCallback has no member to answer through. */
	public KKKAdCallback lastCallback;

	public TouTiaoAdVideoPlugin(Application app) {
	}

	public static boolean isEnable(Application app) {
		return "true".equalsIgnoreCase(MetaDataUtil.get(app, "FUSE_AD_VIDEO_ENABLE"));
	}

	public void initSdk(Application app) {
		sdkInited = true;
	}

	public void initVideo(Activity activity) {
		videoActivity = activity;
	}

	/** No ad network: nothing is played. */
	public void playCommonVideoAd(Activity activity, KKKAdCallback callback) {
		lastCallback = callback;
	}
}
