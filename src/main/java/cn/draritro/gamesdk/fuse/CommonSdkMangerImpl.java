package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.draritro.apm.datasdk.DataInsideEntity;
import cn.draritro.apm.datasdk.DataInsideEvent;
import cn.draritro.apm.datasdk.DataSdkPluginSdk;
import cn.draritro.apm.jarvis.log.JLog;
import cn.draritro.apm.vision.Avenger;
import cn.draritro.capture.KKKCaptureSdk;
import cn.draritro.gamesdk.base.entity.AppUpdate;
import cn.draritro.gamesdk.base.entity.ChannelFunctionName;
import cn.draritro.gamesdk.base.entity.CommonBackLoginInfo;
import cn.draritro.gamesdk.base.entity.CommonParamMap;
import cn.draritro.gamesdk.base.entity.KKKGameChargeInfo;
import cn.draritro.gamesdk.base.entity.KKKGameInitInfo;
import cn.draritro.gamesdk.base.entity.KKKGameRoleData;
import cn.draritro.gamesdk.base.entity.KKKGameUserInfo;
import cn.draritro.gamesdk.base.entity.ResultInfo;
import cn.draritro.gamesdk.base.entity.SdkLoginInfo;
import cn.draritro.gamesdk.base.inter.ICallback;
import cn.draritro.gamesdk.base.inter.IRequestCallback;
import cn.draritro.gamesdk.base.inter.IWXApi;
import cn.draritro.gamesdk.base.inter.ImplCallback;
import cn.draritro.gamesdk.base.inter.KKKAdCallback;
import cn.draritro.gamesdk.base.inter.KKKGameCallBack;
import cn.draritro.gamesdk.base.track.ActionIDUtils;
import cn.draritro.gamesdk.base.track.EventTrackManager;
import cn.draritro.gamesdk.base.util.Config;
import cn.draritro.gamesdk.base.util.Constants;
import cn.draritro.gamesdk.base.util.EntityCloneUtil;
import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.base.util.MetaDataUtil;
import cn.draritro.gamesdk.base.util.PhoneInfoUtil;
import cn.draritro.gamesdk.base.util.ScheduledWorker;
import cn.draritro.gamesdk.base.util.TipsConfirmDialog;
import cn.draritro.gamesdk.base.util.TipsDialog;
import cn.draritro.gamesdk.base.util.ToastUtil;
import cn.draritro.gamesdk.base.util.Utils;
import cn.draritro.gamesdk.base.util.log.LogMode;
import cn.draritro.gamesdk.fuse.bean.init.AppConfig;
import cn.draritro.gamesdk.fuse.bean.init.H5Info;
import cn.draritro.gamesdk.fuse.bean.init.InitBean;
import cn.draritro.gamesdk.fuse.bean.init.NoticeInfo;
import cn.draritro.gamesdk.fuse.bean.init.UnionInfo;
import cn.draritro.gamesdk.fuse.bean.init.UpdateInfo;
import cn.draritro.gamesdk.fuse.bean.pay.PayOrderResult;
import cn.draritro.gamesdk.fuse.bean.pay.PayTipInfo;
import cn.draritro.gamesdk.fuse.bean.share.ShareInfo;
import cn.draritro.gamesdk.fuse.http.DomainFuseRequest;
import cn.draritro.gamesdk.fuse.http.HostFuse;
import cn.draritro.gamesdk.fuse.http.HttpDispatcher;
import cn.draritro.gamesdk.fuse.http.HttpInit;
import cn.draritro.gamesdk.fuse.media.CacheOrderInfo;
import cn.draritro.gamesdk.fuse.media.MediaOrderDbUtils;
import cn.draritro.gamesdk.fuse.media.MediaParamMap;
import cn.draritro.gamesdk.fuse.media.MediaTrackHandler;
import cn.draritro.gamesdk.fuse.media.MediaTrackImpl;
import cn.draritro.gamesdk.fuse.media.MediaTrackUtils;
import cn.draritro.gamesdk.fuse.media.PollingUtils;
import cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin;
import cn.draritro.gamesdk.fuse.util.ActionDialog;
import cn.draritro.gamesdk.fuse.util.AgreementDialog;
import cn.draritro.gamesdk.fuse.util.CrashReportHelper;
import cn.draritro.gamesdk.fuse.util.LoadingDialogFactory;
import cn.draritro.gamesdk.fuse.util.NoticeDialog;
import cn.draritro.gamesdk.fuse.util.NoticeDialogFactory;
import cn.draritro.gamesdk.fuse.util.RealNameDialog;
import cn.draritro.gamesdk.fuse.util.TimerFloatView;
import cn.draritro.gamesdk.fuse.util.TipDialog;
import cn.draritro.gamesdk.fuse.util.UpdateDialog;
import cn.draritro.gamesdk.fuse.util.wechat.ShareCacheHelper;
import cn.draritro.gamesdk.fuse.util.wechat.WxApiHolder;
import cn.draritro.tools.AppUtils;
import cn.draritro.tools.SDCardUtils;
import cn.draritro.tools.TKIDUtils;
import cn.draritro.tools.device.DeviceInfoUtils;
import cn.draritro.tools.download2.DownloadJob;
import cn.draritro.tools.download2.DownloadJobListener;
import cn.draritro.tools.encryption.Md5Utils;
import cn.draritro.tools.msa.MsaHandler;
import cn.draritro.tools.msa.MsaInitCallback;
import cn.draritro.tools.thread.ThreadManager;
import cn.draritro.tools.view.dialog.CircleProgressLoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonSdkMangerImpl {

	/**
	 * Static because the static nested RealNameCallback and DismissClickListener have no outer
	 * instance and reach this dialog through the class name.
	 */
	static TipsConfirmDialog tipsConfirmDialog;
	/**
	 * Static so RealNameCallback can read it. initChannelSdk, initSdk and getChannelName fill it
	 * from the channel side when it is empty.
	 */
	static String channelName = "";
	/**
	 * Set true when the user picks real-name verification from the status-2 addiction dialog.
	 * While true, later status-2 responses do not show that dialog again. RealNameCallback resets
	 * it to false on result 0.
	 */
	static boolean addictionShown;
	/**
	 * Copied from the init info in initChannelSdk. It switches the behaviour of login, reLogin,
	 * checkUserInfo, getCurrentUserId and the role reports. Being static, it applies to every
	 * instance.
	 */
	public static boolean isNewLoginMode = false;
	/**
	 * Null until requestGameConfig gets a successful answer, and set back to null at the start of
	 * each non-null answer. Many methods here dereference it without a check, so they need init to
	 * have succeeded first.
	 */
	public static InitBean mInitBean;
	/**
	 * Holds the callback passed to openBindPhonePage. It is public and static so code outside this
	 * class can reach it while the bind page is open.
	 */
	public static ICallback webCallback;
	/**
	 * Static and built only once. The first status-2 message it is built with stays as its text
	 * for later displays.
	 */
	private static TipsConfirmDialog addictionDialog;
	/**
	 * Stored by the three-argument openRealNamePage. The dialog listeners there call the captured
	 * parameter directly instead of this field.
	 */
	public ICallback mRealNameCallback;

	private Constants constants;
	private Config config;
	private FuseCallbackImpl coreHandler;
	/**
	 * Created on first use by startRoleOnlineWork, which cancels it before each new schedule.
	 * onDestroy also cancels it.
	 */
	public ScheduledWorker mScheduledWorker;
	private TimerFloatView timerFloatView;
	/**
	 * AddictionCallback实例，避免创建多个实例
	 */
	private AddictionCallback addictionCallback;
	/**
	 * 防沉迷提示dialog，避免创建多个实例
	 */
	private TipsDialog addictionTipsDialog;

	private boolean copyrightShown;
	private ActionDialog haltDialog;
	private Dialog imageNoticeDialog;
	private Dialog chargeDialog;
	private UpdateDialog updateDialog;
	/**
	 * Kept from initChannelSdk so the update flow can pass it to runUpdateCheck.
	 */
	private KKKGameInitInfo initInfo;
	private NetworkReceiver networkReceiver;
	private AppUpdate appUpdate;
	/**
	 * Guards against starting downloadJob twice. It is set true when the update button or the
	 * network receiver starts the job, and false when the download fails or the network drops.
	 */
	private boolean downloading;

	private DownloadJob downloadJob;
	/**
	 * Last init response from the server. requestGameConfig rewrites its msg before it is shown in
	 * a toast.
	 */
	private ResultInfo latestResult;
	private Dialog lowStorageDialog;
	private Activity activity; // fuse的Activity, 是当前接入游戏SDK的Activity
	private Context context;
	private KKKGameCallBack gameCallback;
	/**
	 * Typed as Object because only ChannelBridge knows its class. A non-null value means the
	 * channel side was created. initSdk refuses to run without it, and showExitView returns false
	 * without it.
	 */
	private Object channelManager;
	private MediaTrackHandler mediaHandler;
	private TouTiaoAdVideoPlugin touTiaoPlugin;
	private String tapTapAppId;
	/* 是否延迟发送 Login 回调. true表示需要延迟，等待强更窗口关闭之后再触发Login接口 */
	private boolean forceUpdatePending = true;
	/**
	 * Set false when the server answers init with a code other than 0 or -1. After that, login no
	 * longer calls retryInit.
	 */
	private boolean loginAllowed = true;
	/* 强更级别 */
	private int forceLevel = 0;
	/* 是否重复点击login接口 */
	private boolean loginInProgress = false;
	/**
	 * Starts at TMI_STATE_NA (-1). It is package-private so other code in the package can set it.
	 * callInitResult reads it only while initCommonState is still -1.
	 */
	int initChannelState = -1;
	/**
	 * Moves from -1 to TMI_STATE_SUCC or TMI_STATE_FAIL in checkHaltNotice and requestGameConfig.
	 * callInitResult uses it to decide which init result the game gets.
	 */
	private int initCommonState = -1;
	/**
	 * The last role data accepted by uploadRoleData. openBindPhonePage, openGmPage, WeChat sharing
	 * and the heartbeat report all need it to be set first.
	 */
	private KKKGameRoleData roleData;
	/**
	 * Read from metadata in the constructor. When true, a successful init passes the H5 URL to the
	 * game instead of the privacy config.
	 */
	private boolean h5Game = false;

	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that builds this object. Download, network and share callbacks post message codes here so
	 * their UI work runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Sent when the download reaches STATE_DONE. It clears the dialog's install file,
				// sets state 3, and reports update event 80004 with the task details. This needs
				// mInitBean.union.update to be set.
				case 100:
					if (updateDialog != null) {
						updateDialog.setInstallFile(null);
						updateDialog.setState(3); // reset btn show install
					}
					invokeTrackSdkUpdate(context, 80004,
							mInitBean.union.update.taskId, mInitBean.union.update.updateUrl, mInitBean.union.update.updateType + "");
					break;
				case 102:
					// The failure listener clears downloading before it sends 102, so in the
					// normal path this toast is shown. If a network reconnect has restarted the
					// job in between, the toast is skipped.
					if (!downloading) {
						ToastUtil.toastInfo(activity, "下载失败，请检查存储权限是否为允许");
					}
					break;

				case 101:
					// msg.obj carries the boxed long file size from onDownloading.
					if (updateDialog != null) {
						updateDialog.setFileSize((long) msg.obj);
					}
					break;
				case 911:
					// Ends the activity and then the whole process.
					activity.finish();
					System.exit(0);
					break;
				case 200:
					// Sent by initSdk and retryInit. checkHaltNotice runs whatever the domain init
					// reports, so a failed domain lookup still goes on to the halt check.
					Logger.d(LogMode.INIT, "开始执行融合初始化流程...");
					DomainFuseRequest.initDomains(activity, new IRequestCallback() {
						@Override
						public void onResponse(ResultInfo response) {
							checkHaltNotice();
						}
					});

					break;
				case 300:
					// Sent by callInitResult once the server init has answered. It registers the
					// WeChat API, choosing the app id in this order: the channel 33/86 game data
					// (element 2), then the manifest id, then initConfig's app_cfg.wechat.appid,
					// then union.appConfig.wxAppId.
					if (mInitBean != null) {
						// 初始化微信相关信息
						int channelId = MetaDataUtil.getPlatformChannelId(activity);
						// For channels 33 and 86 a second registration can follow, with whichever
						// id the later branches find.
						if (channelId == 33 || channelId == 86) {
							try {
								String[] qqGameData = MetaDataUtil.getQQGameData(activity);
								String appId = qqGameData[2];
								Logger.d(LogMode.INIT, appId + "");
								if (!TextUtils.isEmpty(appId)) {
									WxApiHolder.register(activity.getApplicationContext(), appId);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						String k3WXAppID = MetaDataUtil.getK3WXAppID(activity);
						if (!TextUtils.isEmpty(k3WXAppID)) {
							// Manifest 中配置的微信APPID优先，用于本地调试
							Logger.d(LogMode.INIT, "Manifest 配置了微信APPID，加载此APPID用于本地调试");
							WxApiHolder.register(activity.getApplicationContext(), k3WXAppID);
						} else {
							// initConfig takes precedence. union.appConfig is used only when
							// initConfig is null, not when initConfig merely lacks the wechat key.
							JSONObject init_app_cfg = mInitBean.initConfig;
							if (init_app_cfg != null) {
								try {
									if (Utils.hasJsonKey(init_app_cfg, "app_cfg")) {
										JSONObject app_cfg = mInitBean.initConfig.getJSONObject("app_cfg");
										if (Utils.hasJsonKey(app_cfg, "wechat")) {
											JSONObject wechat = app_cfg.getJSONObject("wechat");
											if (Utils.hasJsonKey(wechat, "appid")) {
												String wx_appId = wechat.getString("appid");
												if (!TextUtils.isEmpty(wx_appId)) {
													WxApiHolder.register(activity.getApplicationContext(), wx_appId);
												}
											}
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								AppConfig appConfig = mInitBean.union.appConfig;
								if (appConfig != null) {
									try {
										String wx_appId = appConfig.wxAppId;
										Logger.d(LogMode.INIT, "融合获取init_app_config wx_appId" + wx_appId);
										if (!TextUtils.isEmpty(wx_appId)) {
											WxApiHolder.register(activity.getApplicationContext(), wx_appId);

										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}
						}
					}

					break;
				case 302: {
					// Posted 300 ms after the share config answer and every image download have
					// finished. It shares WxApiHolder.shareInfo on the target chosen by the
					// shareType field.
					WxApiHolder.hideLoading();
					WxApiHolder.share(WxApiHolder.shareInfo, shareType);
				}
				break;
				case 303: {
					// Sent when the share config is empty or missing. It only closes the loading
					// view.
					WxApiHolder.hideLoading();
				}

				break;
				case 304: {
					// Sent 1000 ms after WeChat answers. The game's share callback gets onSuccess
					// with an empty string.
					if (wxCallback != null && wxCallback.callback != null) {
						Logger.d("");
						wxCallback.callback.onSuccess("");
					}
				}

				break;

				default:
					break;
			}
		}
	};

	/**
	 * Handles button presses on the halt and notice dialogs built by createTipsDialog. It acts
	 * only when dialogType is 300.
	 */
	private ActionDialog.ActionListener dialogListener = new ActionDialog.ActionListener() {
		@Override
		public void onAction(View view, int type, int dialogType, String link, int urlType) {
			if (dialogType == 300) {
				// Type 1000 closes the app outright.
				if (type == 1000) {
					haltDialog.dismiss();
					activity.finish();
					System.exit(0);
				} else {
					// 有链接时跳转链接
					if (!TextUtils.isEmpty(link)) {
						// urlType 1 opens the system browser, and under forceLevel 1 the app then
						// exits so play cannot continue. urlType 0 opens the in-app web page and
						// leaves the dialog up.
						if (urlType == 1) {
							// 唤起系统浏览器打开
							Uri uri_url = Uri.parse(link);
							// 实例化Intent，并指定action
							Intent intent = new Intent(Intent.ACTION_VIEW, uri_url);
							// 执行意图进行页面跳转
							activity.startActivity(intent);
							if (forceLevel == 1) {
								haltDialog.dismiss();
								activity.finish();
								System.exit(0);
							}
						} else if (urlType == 0) {
							// 应用内web打开
							FuseWebActivity.start(context, link);
						}

					} else {
						// With no link, the button only closes the dialog, except under forceLevel
						// 1, where the app exits as well.
						haltDialog.dismiss();
						if (forceLevel == 1) {
							haltDialog.dismiss();
							activity.finish();
							System.exit(0);
						}
					}
				}
			}
		}

		@Override
		public void onResult(View view, String resultType) {

		}
	};

	private boolean msaInitialized = false;

	/**
	 * Stored by the getAgreementConfig extension call. executeAgreementCallback answers it, either
	 * right away or after init succeeds.
	 */
	private ICallback agreementCallback = null;
	/**
	 * Reused as long as the game passes the same callback object. Otherwise a new wrapper is made
	 * and handed to the channel through setFuseWxApi.
	 */
	private WxApiCallback wxCallback;
	/**
	 * The WeChat target passed to WxApiHolder.share and reported in the share event. It is 0 when
	 * the game asks for shareType 1 and 1 for any other value.
	 */
	private int shareType = 0;

	/**
	 * 插件更新检测
	 */
	public void checkPluginUpdate(Context context, JSONArray jsonArray, IRequestCallback iRequestCallback) {
	}

	/**
	 * Cached channel SDK version, filled lazily by getCurrentChannelVersion and initSdk.
	 */
	private String channelVersion = "";
	/**
	 * -1 until initChannelSdk reads the platform channel id from metadata. A charge made before
	 * that therefore takes the server-order path.
	 */
	private int channelId = -1;
	/**
	 * Set only by checkHaltNotice when the current time falls inside the server's halt window. It
	 * blocks later initChannelSdk and login calls.
	 */
	private boolean gameHalted = false;
	public void attachBaseContext(Application app, Context base) {
		// Crash reporting starts here only when privacy consent was stored earlier and Bugly is
		// allowed. Otherwise initBuglyAndMsa runs after consent.
		ChannelBridge.invoke(ChannelFunctionName.attachBaseContext, new Class[]{Application.class, Context.class}, new Object[]{app, base});
		if (Utils.isAgreeYinSi(app) && Utils.isBuglyAccessable(app)) {
			CrashReportHelper.initBugly(app);
		}
	}

	public void charge(final Activity activity, KKKGameChargeInfo chargeInfo) {
		// Checks run in a fixed order: channel ready, privacy agreed, network, then a logged-in
		// user id. Each failing check returns without a callback.
		Logger.d(LogMode.PAY, "");
		if (!channelReady) {
			ToastUtil.toastInfo(activity, "");
			Log.e("commonsdk", "");
			return;
		}
		if (!privacyAgreed) {
			ToastUtil.toastInfo(activity, "");
			Log.e("commonsdk", "");
			return;
		}
		// 判断网络条件
		boolean networkConnected = DeviceInfoUtils.isNetworkConnected(activity);
		if (!networkConnected) {
			ToastUtil.toastInfo(activity, "请检查您的网络配置，稍后重试！");
			return;
		}

		// 检测用户是否登录成功
		CommonBackLoginInfo userInfo = CommonBackLoginInfo.getInstance();
		// No callback is sent. The state and message are written into the caller's own chargeInfo,
		// so the game can inspect that object.
		if (TextUtils.isEmpty(userInfo.userId)) {
			chargeInfo.setState(false);
			chargeInfo.setMsg("用户信息过期，请重新登录");
			ToastUtil.toastInfo(activity, "用户信息过期，请重新登录");
			return;
		}
		chargeInfo.setUid(userInfo.userId);
		// Only a warning. The charge still goes ahead without role data.
		if (roleStatsSent == false) {
			// 提醒调用角色登录上报接口
			ToastUtil.toastInfo(activity, "角色登录等统计接口没有调用");
		}
		startCharge(activity, chargeInfo);
	}

	/**
	 * 校验支付参数并向服务器下单
	 */
	private void startCharge(Activity activity, KKKGameChargeInfo chargeInfo) {
		// These toasts show only in debug mode, through toastDebugInfo.
		if (!TextUtils.isEmpty(chargeInfo.getProductIdCp())) {
			ToastUtil.toastDebugInfo(activity, "getProductIdCp : " + chargeInfo.getProductIdCp());
		}
		if (!TextUtils.isEmpty(chargeInfo.getProductId())) {
			ToastUtil.toastDebugInfo(activity, "getProductId : " + chargeInfo.getProductId());
		}
		// Only shows toasts and never stops the order. It may set the society field to "none" on
		// the caller's object before the clone, so the clone carries that value.
		checkChargeInfo(activity, chargeInfo);
		// The clone keeps order ids and callback fields away from the caller's object. The game's
		// callback info moves to CallBackInfoCP, and ChargeCallback later fills CallBackInfo with
		// the order id.
		KKKGameChargeInfo currentChargeInfo = EntityCloneUtil.clone(chargeInfo);
		currentChargeInfo.setCallBackInfoCP(currentChargeInfo.getCallBackInfo());
		currentChargeInfo.setCallBackInfo("");
		// A blank description is replaced with one built by Utils.getDes from the charge info.
		if (currentChargeInfo.getDes() == null || currentChargeInfo.getDes().trim().isEmpty()) {
			currentChargeInfo.setDes(Utils.getDes(currentChargeInfo));
		}
		// Any loading dialog left from an earlier charge is cancelled first, so only one is up.
		// ChargeCallback cancels the new one.
		if (chargeDialog != null && chargeDialog.isShowing()) {
			chargeDialog.cancel();
			chargeDialog = null;
		}
		chargeDialog = LoadingDialogFactory.create(activity, "");
		EventTrackManager.getInstance().invokeTrackEvent(context.getApplicationContext(), 3, 30001,
				String.valueOf(chargeInfo.getAmount()));
		ChargeCallback chargeCallback = new ChargeCallback(currentChargeInfo);
		// Channels in this list ask the channel SDK for the order id through getOrderId. Any other
		// id, including -1 before initChannelSdk, uses the server createOrder. Both paths answer
		// ChargeCallback with the cloned info.
		if (channelId != 0 && channelId != 9 && channelId != 22 && channelId != 53 && channelId != 33
				&& channelId != 86 && channelId != 20 && channelId != 128 && channelId != 32
				&& channelId != 174 && channelId != 182 && channelId != 145 && channelId != 171
				&& channelId != 204 && channelId != 186 && channelId != 6 && channelId != 116
				&& channelId != 8 && channelId != 235) {
			DomainFuseRequest.createOrder(activity.getApplicationContext(), currentChargeInfo, null, chargeCallback);
		} else {
			ChannelBridge.invoke(ChannelFunctionName.getOrderId, new Class[]{Activity.class, KKKGameChargeInfo.class, IRequestCallback.class},
					new Object[]{activity, currentChargeInfo, chargeCallback});
		}
	}

	/**
	 * 检查支付参数，缺失时提示
	 */
	private void checkChargeInfo(Activity activity, KKKGameChargeInfo chargeInfo) {
		// Only the first failing check shows a toast; the rest are skipped. For example, amount -1
		// gives one toast, and the society default is never applied because that branch is not
		// reached.
		if (chargeInfo.getAmount() < 0) {
			ToastUtil.toastInfo(activity, "");
		} else if (TextUtils.isEmpty(chargeInfo.getServerName())) {
			ToastUtil.toastInfo(activity, "");
		} else if (TextUtils.isEmpty(chargeInfo.getRoleLevel())) {
			ToastUtil.toastInfo(activity, "");
		} else {
			if (TextUtils.isEmpty(chargeInfo.getSociaty())) {
				Logger.d("");
				chargeInfo.setSociaty("none");
			}
			if (TextUtils.isEmpty(chargeInfo.getLastMoney())) {
				ToastUtil.toastInfo(activity, "");
			} else if (TextUtils.isEmpty(chargeInfo.getVipLevel())) {
				ToastUtil.toastInfo(activity, "");
			} else if (TextUtils.isEmpty(chargeInfo.getCallbackURL())) {
				ToastUtil.toastInfo(activity, "");
			} else if (TextUtils.isEmpty(chargeInfo.getRoleId())) {
				ToastUtil.toastInfo(activity, "");
			} else if (TextUtils.isEmpty(chargeInfo.getServerId())) {
				ToastUtil.toastInfo(activity, "");
			} else if (TextUtils.isEmpty(chargeInfo.getProductName())) {
				ToastUtil.toastInfo(activity, "");
			} else if (chargeInfo.getRate() < 0) {
				ToastUtil.toastInfo(activity, "");
			}
		}
	}

	/**
	 * 绑定手机号状态
	 */
	public boolean checkBindPhoneState() {
		// 否，解绑（或未绑定） true，是绑定
		boolean result = false;
		// Returns false when no one is logged in. Otherwise any is_bind_phone value other than 0
		// counts as bound.
		if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			// 未登录
			Logger.d("userId is null");
		} else {
			if (!(CommonBackLoginInfo.getInstance().is_bind_phone == 0)) {
				{
					result = true;
				}
			}
		}
		return result;
	}

	public void checkUserInfo(Activity activity, KKKGameUserInfo userInfo) {
		// Does nothing at all outside new login mode.
		if (activity == null || userInfo == null) {
			return;
		}
		Logger.d(LogMode.INIT, "进行登录验证：isLoginSuccess=" + userInfo.isLoginSuccess() + ", userId=" + userInfo.getUserId() + ", deployId=" + userInfo.getDeployId());
		if (isNewLoginMode) {
			// checkUserOver makes the check run once per login. roleLogin and roleCreate also set
			// it after their own error dialog.
			if (CommonBackLoginInfo.getInstance().checkUserOver) {
				return;
			}
			// If login has not produced a user id yet, nothing happens and checkUserOver stays
			// false. A later roleLogin then shows error dialog 1.
			if (!TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
				// 已成功调用login
				if (userInfo.isLoginSuccess()) {
					String userId = userInfo.getUserId();
					int deployId = userInfo.getDeployId();
					// cpUserId must be non-null here. A mismatch in either the user id or the
					// deploy id shows the exit dialog with code 0.
					if (CommonBackLoginInfo.getInstance().cpUserId.equals(userId)
							&& getDeployId(activity) == deployId) {
					} else {
						showErrorExitDialog(0);
					}
					CommonBackLoginInfo.getInstance().checkUserOver = true;
				} else {
					// When the game reports a failed login, the stored login is cleared and the
					// channel gets onPause.
					CommonBackLoginInfo.getInstance().reset();
					ToastUtil.toastInfo(activity, "");
					onPause(activity);
				}
			}
		}
	}

	/**
	 * 显示不可取消的错误提示，确认后退出应用
	 */
	private void showErrorExitDialog(int code) {
		// Cannot be cancelled or closed by touching outside it. The only way out is the right
		// button, which finishes the activity and exits the process. The code number is shown in
		// the content text.
		final TipsDialog dialog = new TipsDialog(activity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setRightText("");
		dialog.setContentText("" + code + "]");
		dialog.setRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
				System.exit(0);
			}
		});
		dialog.show();
	}

	/**
	 * 扩展接口
	 */
	public Object extendFunctionExecute(Activity activity, String func, String argJson) {
		// Passes a null callback. Functions that need one then do nothing: getAgreementConfig
		// returns null, and playFuseVideoAd fails its instanceof test and falls through to the
		// channel call.
		return extendFunctionExecute(activity, func, argJson, null);
	}

	public String getCurrentChannelVersion() {
		// Asks the channel only when the cached value is empty. Once a non-empty value is cached,
		// it is reused.
		if (channelVersion == null || channelVersion.trim().isEmpty()) {
			channelVersion = (String) ChannelBridge.invokeResult(ChannelFunctionName.getChannelVersion, null, null);
		}
		return channelVersion;
	}

	public String getCurrentFuseVersionName() {
		// Matches the sdkVersion the two-argument constructor writes into constants.
		return "10.2.9";
	}

	public String getCurrentUserId(Activity activity) {
		// In new login mode the game gets an empty id. The cp user id is handed out only in the
		// old mode.
		if (isNewLoginMode) {
			return "";
		}
		return CommonBackLoginInfo.getInstance().cpUserId;
	}

	/**
	 * 获取游戏在3K平台的配置ID
	 */
	public int getDeployId(Context context) {
		// Falls back to 0 when the deploy id metadata cannot be parsed as an int. The metadata
		// checks read this.context, which initApplication or initChannelSdk must have set, while
		// the fallback reads the parameter.
		int deploy_id = 0;
		boolean checkDeployId = MetaDataUtil.checkDeployId(this.context);
		if (checkDeployId) {
			try {
				String deployId = MetaDataUtil.getDeployId(this.context);
				deploy_id = Integer.parseInt(deployId);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("commonsdk", "getPlatformChanleId 配置id出现异常！");
			}
		} else {
			deploy_id = MetaDataUtil.getPlatformChannelId(context);
		}
		return deploy_id;
	}

	public String getPackageId(Context context) {
		// 当前游戏接入的渠道使用的游戏包ID
		return MetaDataUtil.get3kPackageId(context);
	}

	public boolean hasExitView(Activity activity) {
		// Returns false before initChannelSdk has succeeded. Otherwise the channel's Boolean is
		// unboxed, so the channel must return a non-null value.
		if (!channelReady) {
			Log.d("commonsdk", "");
			return false;
		}
		return (Boolean) ChannelBridge.invokeResult(ChannelFunctionName.hasExitView, null, null);
	}

	public void hideLoading() {
		// Needs activity to be set. callInitResult calls this on every init result.
		if (!activity.isFinishing()) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	public void initApplication(Application app) {
		// Set before the process check, so an app context exists even in non-main processes, which
		// return early.
		context = app;
		Avenger.getInstance().initSystem(app);
		String packageName = app.getPackageName();
		String processName = AppUtils.getProcessName(app);
		// Only the main process, whose name equals the package name, goes on to set up crash
		// reporting, the channel and the plugins.
		if (!packageName.equals(processName)) {
			Logger.d("return initGamesApi");
			return;
		}
		// Runs only when consent was stored earlier. On a first launch, showPrivacyDialog's
		// onAgree performs this step instead.
		if (Utils.isAgreeYinSi(app)) {
			// 进行Bugly和msa初始化
			initBuglyAndMsa(app);
		}
		ChannelBridge.invoke(ChannelFunctionName.initApplication, new Class[]{Application.class}, new Object[]{app});


		// Created only once per instance, and only when the metadata plugin id is 0 or more.
		if (mediaHandler == null) {
			int pluginId = MediaTrackUtils.getPluginId(app);
			//游戏根据配置想控制开启那个插件
			if (pluginId >= 0) {
				mediaHandler = MediaTrackImpl.getMediaTrackHandler(app);
				mediaHandler.onInit(app);
			}
		}

		// The class check lets the plugin stay optional. It is built only when it is also enabled
		// in the app's configuration.
		if (isTouTiaoAvailable() && TouTiaoAdVideoPlugin.isEnable(app)) {
			if (touTiaoPlugin == null) {
				touTiaoPlugin = new TouTiaoAdVideoPlugin(app);
				//调用初始化接口
				touTiaoPlugin.initSdk(app);
			}
		}

		// The capture SDK is optional. The reflection check avoids a class-loading failure when it
		// is absent.
		if (isCaptureSdkAvailable()) {
			Logger.d("");
			KKKCaptureSdk.getInstance().initProxy(app);
		}
	}

	public void initChannelSdk(Activity activity, KKKGameInitInfo initInfo, KKKGameCallBack gameCallback) {

		Logger.d(LogMode.INIT, "initChannelSdk···");
		// Set only when empty, so the first activity passed in is kept for the life of this
		// instance.
		if (context == null) {
			context = activity;
		}
		if (this.activity == null) {
			this.activity = activity;
		}
		if (isCaptureSdkAvailable()) {
			Logger.d("初始化抓包SDK上传器");
			KKKCaptureSdk.getInstance().initUploader(activity);
		}
		channelId = MetaDataUtil.getPlatformChannelId(activity);
		this.gameCallback = gameCallback;
		this.initInfo = initInfo;

		isNewLoginMode = initInfo.isNewLoginMode;
		Logger.d(LogMode.INIT, isNewLoginMode + "");
		CommonParamMap.mActivity = this.activity;
		initInfo.setConfig(config);
		constants.fromId3k = initInfo.getFromId3k();
		// 本地调试开关打开时，同样开启调试模式
		boolean isDebug = PhoneInfoUtil.getOWNDebug(activity);
		if (isDebug) {
			initInfo.setDebug(true);
		}
		if (initInfo.isDebug()) {
			Logger.DEBUG = true;
			ToastUtil.DEBUG = true;
		} else {
			Logger.DEBUG = false;
			ToastUtil.DEBUG = false;
		}

		// 检查游戏配置（GameId,PackageId）
		String gameId = MetaDataUtil.getGameId(activity) + "";
		if (TextUtils.isEmpty(gameId) || gameId.equals("0")) {
			ToastUtil.toastInfo(this.activity, "fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
			Logger.e("初始化失败，fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
			gameCallback.initOnFinish(-1, "初始化失败，fuse_cfg.properties 没有配3KWAN_GAMEID等参数");
			return;
		}
		String packageId = MetaDataUtil.get3kPackageId(activity);
		if (TextUtils.isEmpty(packageId) || packageId.equals("0")) {
			ToastUtil.toastInfo(this.activity, "fuse_cfg.properties 没有配3KWAN_PackageID参数");
			Logger.e("初始化失败，fuse_cfg.properties 没有配3KWAN_PackageID参数");
			gameCallback.initOnFinish(-1, "初始化失败，fuse_cfg.properties 没有配3KWAN_PackageID参数");
			return;
		}
		// A negative rate or an empty product name fails init with -1 before any channel work is
		// done.
		if (this.initInfo.getRate() < 0 || TextUtils.isEmpty(this.initInfo.getProductName())) {
			ToastUtil.toastInfo(activity, "");
			gameCallback.initOnFinish(-1, "");
			return;
		}
		if (initInfo.getRate() < 0 || TextUtils.isEmpty(initInfo.getProductName())) {
			ToastUtil.toastInfo(activity, "");
			gameCallback.initOnFinish(-1, "");
			return;
		}

		// 游戏已停机，则禁止继续初始化
		if (gameHalted) {
			gameCallback.initOnFinish(-1, "已经停机，停止初始化init");
			return;
		}

		// 初始化channelManager
		boolean initChannelManagerSuccess = false;
		// The constructor normally built the channel manager already, and it is reused here. It is
		// built again only if that attempt failed.
		if (channelManager == null) {
			initChannelManagerSuccess = (channelManager = initChannelManager(activity, config)) != null;
		} else {
			initChannelManagerSuccess = true;
		}
		if (!initChannelManagerSuccess) {
			gameCallback.initOnFinish(-1, "");
			ToastUtil.toastInfo(activity, "");
			return;
		}
		// The permission argument means only broadcasters holding ACCESS_NETWORK_STATE can reach
		// the receiver. The field keeps the latest receiver, which onDestroy unregisters.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkReceiver();
		this.activity.registerReceiver(networkReceiver, filter, "android.permission.ACCESS_NETWORK_STATE", null);

		// Set before the channel init call, so charge and login open up at once even though the
		// channel's own init result comes later through coreHandler.
		channelReady = true;

		// The channel SDK reports its results through this object, which also gets the channel id
		// and the media handler. initSdk later passes it to order polling, so initSdk must follow
		// this method.
		coreHandler = new FuseCallbackImpl(this.activity, this, this.gameCallback,
				config, channelId, mediaHandler);
		// 调用渠道SDK初始化方法
		ChannelBridge.invoke(ChannelFunctionName.init, new Class[]{Activity.class, KKKGameInitInfo.class, ImplCallback.class},
				new Object[]{this.activity, initInfo, coreHandler});

		channelName = (String) ChannelBridge.invokeResult(ChannelFunctionName.getChannelName, null, null);
		channelVersion = (String) ChannelBridge.invokeResult(ChannelFunctionName.getChannelVersion, null, null);
		Logger.d(channelName + "|" + channelVersion);
		// An empty channel name fails init even though the channel init call has already been
		// made.
		if (TextUtils.isEmpty(channelName)) {
			gameCallback.initOnFinish(-1, "");
			ToastUtil.toastInfo(activity, "");
			return;
		}
		// constants is null when the no-argument constructor was used.
		if (constants != null) {
			constants.channelName = channelName;
			constants.channelVersion = channelVersion;
		}

		// The HTTP layer gets the activity as its context here.
		HttpInit.context = activity;
		HttpInit.init();
		Logger.d("");
		if (isDebug) {
			JLog.init(true);
		} else {
			JLog.init(false);
		}

	}

	public void initSdk(Activity activity, KKKGameInitInfo initInfo, KKKGameCallBack gameCallback) {
		Logger.d(LogMode.INIT, "initCommonSdk···");
		// Fails when the channel manager could not be created.
		if (channelManager == null) {
			gameCallback.initOnFinish(-1, "");
			ToastUtil.toastInfo(activity, "");
			return;
		}
		if (this.activity == null) {
			this.activity = activity;
		}

		// Must run before onEvent, which reads device_uuid and utma from this map and calls
		// toString on them.
		CommonParamMap.init(activity);
		// 获取渠道SDK版本号
		if (TextUtils.isEmpty(channelVersion)) {
			channelVersion = (String) ChannelBridge.invokeResult(ChannelFunctionName.getChannelVersion, null, null);
		}
		CommonParamMap.put("platform_version", channelVersion);
		if (TextUtils.isEmpty(channelName)) {
			Logger.e(LogMode.INIT, "");
			// 获取渠道SDK渠道编号
			channelName = (String) ChannelBridge.invokeResult(ChannelFunctionName.getChannelName, null, null);
		}
		CommonParamMap.put("channel", channelName);
		MediaParamMap.put("channel", channelName);

		// Lowercase MD5 of "packageId_gameId_channel". For example, package 12, game 34 and
		// channel "abc" hash the text "12_34_abc".
		CommonParamMap.put("package_md5", Md5Utils.encodeByMD5(CommonParamMap.get("package_id") + "_"
				+ CommonParamMap.get("game_id") + "_" + channelName + "").toLowerCase());

		// The flag is set true here whatever happened earlier. The crash user info itself is set
		// only when crash reporting was actually started.
		CrashReportHelper.buglyInited = true;
		if (Utils.isBuglyAccessable(activity) && CrashReportHelper.crashInited) {
			Logger.d(LogMode.INIT, "设置Bugly应用信息");
			String gameId = MetaDataUtil.getGameId(activity) + "";
			String packageId = MetaDataUtil.get3kPackageId(activity) + "";
			CrashReportHelper.setCrashUserInfo(activity, channelName, channelVersion, gameId, packageId);
		}

		tapTapAppId = MetaDataUtil.getTapTapAppId(activity);

		// Starts the domain, halt notice and server init chain on the handler's thread.
		handler.sendEmptyMessage(200);
		if (isTouTiaoAvailable() && touTiaoPlugin != null) {
			touTiaoPlugin.initVideo(activity);
		}

		// Media activation is reported and order polling started. This relies on coreHandler from
		// initChannelSdk.
		if (mediaHandler != null) {
			Log.d("media_report", "授权后进行激活上报打点");
			mediaHandler.onActive(activity);
			//订单轮询
			mediaHandler.executeOrderPolling(activity, coreHandler, orderCallback);
		}
	}


	public void initWelcomeActivity(Activity activity, ICallback iCallback) {
		ChannelBridge.invoke(ChannelFunctionName.initWelcomeActivity, new Class[]{Activity.class, ICallback.class}, new Object[]{activity, iCallback});
	}

	public void login(Activity activity) {
		// In new login mode with an auth code already received, the stored result is replayed to
		// the game once. isLogined stops a second loginOnFinish.
		if (isNewLoginMode && !TextUtils.isEmpty(CommonBackLoginInfo.getInstance().auth_code)) {
			if (CommonBackLoginInfo.getInstance().isLogined) {
				Logger.d(LogMode.LOGIN_REGISTER, "已登录状态，不重复回调登录成功");
			} else {
				Logger.d(LogMode.LOGIN_REGISTER, "");
				Logger.d("回调CP -> noticeLoginSuccess -> loginOnFinish.");
				CommonBackLoginInfo.getInstance().isLogined = true;
				int statusCode = CommonBackLoginInfo.getInstance().statusCode;
				String data = CommonBackLoginInfo.getInstance().toJsonAuthCode();
				gameCallback.loginOnFinish(statusCode, data);
			}
		} else {
			Logger.d(LogMode.LOGIN_REGISTER, "");
			// Gates run in this order: privacy, halt, channel ready, forced notice level, running
			// wait, queued call. Each returns without calling the channel.
			if (!privacyAgreed) {
				ToastUtil.toastInfo(activity, "");
				Log.e("commonsdk", "");
				return;
			}
			// 判断是否需要停机
			if (gameHalted) {
				Log.e("commonsdk", "有宕机公告，停止登录");
				return;
			}
			if (!channelReady) {
				ToastUtil.toastInfo(activity, "");
				Log.e("commonsdk", "");
				return;
			}
			// forceLevel 1 comes from the init notice. Login is refused with -1 until the app
			// restarts.
			if (forceLevel == 1) {
				Logger.logHandler("");
				Log.e("commonsdk", "");
				gameCallback.loginOnFinish(-1, "");
				return;
			}
			// loginInProgress is true while the waiting thread runs. loginQueued blocks a second
			// caller that arrives before that thread has cleared it.
			if (loginInProgress) {
				Log.e("commonsdk", "登录接口已经正在执行中，请等待...");
				return;
			}
			if (loginQueued) {
				Log.e("commonsdk", "登录接口已经存在队列中操作，请等待...");
				return;
			}
			// Set before the pending check, so a call arriving while a wait is under way returns
			// at the check above.
			loginQueued = true;
			// While the update or notice step is open, the game gets -1 at once and a thread
			// re-checks every 2 s. For example, if the update dialog closes after 5 s, the wake-up
			// at about 6 s clears both flags and calls login again on the UI thread.
			if (forceUpdatePending) {
				Log.e("commonsdk", "登录调用过快或dialog还未关闭，延迟登录，强更：" + forceUpdatePending);
				gameCallback.loginOnFinish(-1,
						"初始化接口还在进行中或强更dialog还未关闭，延迟登录");
				if (!loginInProgress) {
					loginInProgress = true;

					/**
					 * 添加延迟调用login
					 */
					new Thread(new Runnable() {
						@Override
						public void run() {
							while (forceUpdatePending) {
								try {
									Log.e("commonsdk", "公告接口还在执行，延迟2秒后自动登录，强更：" + forceUpdatePending);
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							loginInProgress = false;
							loginQueued = false;
							CommonSdkMangerImpl.this.activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.e("commonsdk", "公告接口执行完成，发起登录...");
									CommonSdkMangerImpl.this.login(CommonSdkMangerImpl.this.activity);
								}
							});
						}
					}).start();
				}
				return;
			}
			// The update step is done, so the queue flag is cleared before the real login.
			loginQueued = false;
			// mInitBean is null when server init failed. retryInit runs only if the server did not
			// refuse init; after a refusal, login returns silently.
			if (mInitBean == null) {
				// 融合初始化失败，重新初始化
				if (loginAllowed) {
					retryInit();
				}
			} else {
				// The channel gets the server init config before login. Its login is then called
				// with a null SdkLoginInfo.
				syncInitInfo();
				ActionIDUtils.resetActionId();
				if (channelManager != null) {
					ChannelBridge.invoke(ChannelFunctionName.login, new Class[]{Activity.class, SdkLoginInfo.class}, new Object[]{activity, null});
				}
			}
		}
	}

	public void onActivityResult(Integer requestCode, Integer resultCode, Intent data) {
		Logger.d("commonsdk", "onActivityResult");
		// Forwards the stored activity, not one passed by the caller. The boxed Integer values are
		// unboxed to match the int parameter types.
		ChannelBridge.invoke(ChannelFunctionName.onActivityResult, new Class[]{Activity.class, int.class, int.class, Intent.class},
				new Object[]{activity, requestCode, resultCode, data});
	}

	public void onConfigurationChanged(Configuration newConfig) {
		ChannelBridge.invoke(ChannelFunctionName.onConfigurationChanged, new Class[]{Activity.class, Configuration.class}, new Object[]{activity, newConfig});
	}

	public void onDestroy(Activity activity) {
		// Nothing is released when the argument is null.
		Logger.d("commonsdk", "********* doRelease 释放接口调用*******");
		if (activity != null) {
			Avenger.getInstance().onDestory();

			// Dismissed and dropped so the next session builds a fresh addiction tips dialog.
			if (addictionTipsDialog != null) {
				if (addictionTipsDialog.isShowing()) {
					addictionTipsDialog.dismiss();
				}
				addictionTipsDialog = null;
			}

			if (mScheduledWorker != null) {
				mScheduledWorker.cancel();
			}

			// 注销网络监听
			if (this.activity != null) {
				// The receiver was registered on this.activity, so it is unregistered there. The
				// field is cleared so a second onDestroy skips this step.
				if (networkReceiver != null) {
					this.activity.unregisterReceiver(networkReceiver);
					networkReceiver = null;
				}
			}

			// extend_event 1009 is sent to the media plugin before polling pauses and the channel
			// gets onDestroy.
			if (mediaHandler != null) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("extend_event", 1009);
				mediaHandler.extendEvent(activity, params, null);
			}
			PollingUtils.getInstance().pausePolling();
			ChannelBridge.invoke(ChannelFunctionName.onDestroy, new Class[]{Activity.class}, new Object[]{activity});
		}
	}

	public void onEvent(Context context, String eventName) {
		// Sends a data event with no operation type or privacy version.
		onEvent(context, eventName, null, null);
	}

	public void onEvent(Context context, String eventName, String optType, String privacyVersion) {
		// Lowercased on the calling thread, so eventName must be non-null. The entity is built and
		// posted on a ThreadManager worker.
		String finalEvent = eventName.toLowerCase();
		Logger.d("" + finalEvent + " on new thread running");
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				DataInsideEntity entity = new DataInsideEntity(context);
				entity.pn = finalEvent;

				entity.game_id = MetaDataUtil.getGameId(context);
				entity.device_uuid = CommonParamMap.get("device_uuid").toString();
				entity.utma = CommonParamMap.get("utma").toString();
				entity.channel = getChannelName();

				// from_id comes from the channel id metadata. platform_version comes from the
				// metadata channel name, not from channelVersion.
				entity.from_id = "" + MetaDataUtil.getChanleId(context);

				entity.platform_version = MetaDataUtil.getChannelName(context);
				if (constants != null) {
					entity.version = constants.sdkVersion;
				} else {
					entity.version = "";
				}
				entity.package_id = MetaDataUtil.get3kPackageId(context);
				// Missing login ids are sent as empty strings rather than null.
				if (CommonBackLoginInfo.getInstance().userId != null) {
					entity.user_id = CommonBackLoginInfo.getInstance().userId;
				} else {
					entity.user_id = "";
				}
				if (CommonBackLoginInfo.getInstance().guid != null) {
					entity.guid = CommonBackLoginInfo.getInstance().guid;
				} else {
					entity.guid = "";
				}

				//额外的特殊字段
				if (!TextUtils.isEmpty(optType)) {
					entity.opt_type = optType;
				}
				if (!TextUtils.isEmpty(privacyVersion)) {
					entity.user_privacy_version = privacyVersion;
				}
				// Send failures are only printed and never reach the caller.
				try {
					DataSdkPluginSdk.getInstance().postDomesticDataV2(context, entity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void onNewIntent(Intent intent) {
		ChannelBridge.invoke(ChannelFunctionName.onNewIntent, new Class[]{Activity.class, Intent.class}, new Object[]{activity, intent});
	}

	public void onPause(Activity activity) {
		Logger.d("commonsdk", "onPause");
		ChannelBridge.invoke(ChannelFunctionName.onPause, new Class[]{Activity.class}, new Object[]{activity});
		if (mediaHandler != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lifeRecycle", "onPause");
			mediaHandler.onLifeRecycle(activity, params);
		}
	}

	public void onRequestPermissionsResult(Integer requestCode,
	                                       String[] permissions, Integer[] grantResults) {
		// Unlike the other lifecycle calls, this one does not pass an activity.
		ChannelBridge.invoke(ChannelFunctionName.onRequestPermissionsResult, new Class[]{Integer.class, String[].class, Integer[].class},
				new Object[]{requestCode, permissions, grantResults});
	}

	public void onRestart(Activity activity) {
		ChannelBridge.invoke(ChannelFunctionName.onRestart, new Class[]{Activity.class}, new Object[]{activity});
	}

	public void onResume(Activity activity) {
		Logger.d("commonsdk", "onResume");
		ChannelBridge.invoke(ChannelFunctionName.onResume, new Class[]{Activity.class}, new Object[]{activity});
		if (mediaHandler != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("lifeRecycle", "onResume");
			mediaHandler.onLifeRecycle(activity, params);
		}
	}

	public void onStart(Activity activity) {
		ChannelBridge.invoke(ChannelFunctionName.onStart, new Class[]{Activity.class}, new Object[]{activity});
	}

	public void onStop(Activity activity) {
		ChannelBridge.invoke(ChannelFunctionName.onStop, new Class[]{Activity.class}, new Object[]{activity});
	}

	public void onWindowFocusChanged() {
		if (activity != null) {
			ChannelBridge.invoke(ChannelFunctionName.onWindowFocusChanged, new Class[]{Activity.class}, new Object[]{activity});
		}
	}

	public void openBindPhonePage(Activity activity, ICallback iCallback) {
		// Needs a role report first, and a bind URL from the login data.
		if (roleData == null) {
			ToastUtil.toastInfo(activity, "角色接口还未调用");
			Log.e("commonsdk", "角色接口还未调用");
			return;
		}
		if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().bind_phone_url)) {
			ToastUtil.toastInfo(activity, "");
			return;
		}

		// Stored before the page opens so the bind result can be passed back through the static
		// field.
		webCallback = iCallback;
		FuseWebActivity.start(activity, CommonBackLoginInfo.getInstance().bind_phone_url);
	}

	public void openGmPage(Context context) {
		if (roleData == null) {
			ToastUtil.toastInfo(context, "角色接口还未调用");
			Log.e("commonsdk", "角色接口还未调用");
			return;
		}
		// Role info is fetched with the app context. A non-zero code toasts the server message,
		// and a zero code opens the gm_url from the JSON data.
		DomainFuseRequest.fetchRoleInfo(this.context.getApplicationContext(), roleData, new IRequestCallback() {
			@Override
			public void onResponse(ResultInfo response) {
				if (response != null) {
					if (response.code != 0) {
						ToastUtil.toastInfo(CommonSdkMangerImpl.this.context, response.msg);
					} else {
						if (!TextUtils.isEmpty(response.data)) {
							try {
								JSONObject jsonObject = new JSONObject(response.data);
								String gmUrl = jsonObject.getString("gm_url");
								FuseWebActivity.start(context, gmUrl);
							} catch (JSONException e) {
								Log.e("commonsdk", "");
								e.printStackTrace();
							}
						}
					}
				}
			}
		});
	}

	public void openRealNamePage(Context context, Integer type) {

		// Cleared first, so each call builds a new dialog with fresh listeners.
		realNameDialog = null;
		if (realNameDialog == null) {
			realNameDialog = new RealNameDialog(context, gameCallback);
			// Type 1 lets the user close the dialog, and closing sets is_skip_realname to 1. Other
			// types hide the close button.
			if (type == 1) {
				realNameDialog.showCloseButton();
			} else {
				realNameDialog.hideCloseButton();
			}
			realNameDialog.setRequestType();
			realNameDialog.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (realNameDialog != null) {
						realNameDialog.dismiss();
					}
					// 关闭实名弹窗，标记跳过实名
					CommonBackLoginInfo.getInstance().is_skip_realname = 1;
				}
			});
			realNameDialog.setResultListener(new RealNameDialog.ResultListener() {
				@Override
				public void onResult(int code, String msg) {
					if (realNameDialog != null) {
						realNameDialog.dismiss();
					}
				}
			});
		}
		realNameDialog.show();
	}

	private RealNameDialog realNameDialog;

	public void reLogin(Activity activity) {
		if (isNewLoginMode) {
			Logger.d(LogMode.LOGIN_REGISTER, "new reLogin");
			// In new login mode, channels in this list only get the channel reLogin, and the
			// stored login stays.
			if (channelId == 0 || channelId == 145 || channelId == 241
					|| channelId == 242 || channelId == 56 || channelId == 174
					|| channelId == 25 || channelId == 139 || channelId == 92
					|| channelId == 244 || channelId == 51 || channelId == 245
					|| channelId == 32) {

				ChannelBridge.invoke(ChannelFunctionName.reLogin, new Class[]{Activity.class, SdkLoginInfo.class}, new Object[]{activity, null});

			} else if (channelId == 117 || channelId == 33) {
				ChannelBridge.invoke(ChannelFunctionName.reLogin, new Class[]{Activity.class, SdkLoginInfo.class}, new Object[]{activity, null});

				CommonBackLoginInfo.getInstance().reset();
				gameCallback.logoutOnFinish(0, "账号注销成功");
			} else {
				// Other channels get only the local reset and logout callback, with no channel
				// call.
				CommonBackLoginInfo.getInstance().reset();
				gameCallback.logoutOnFinish(0, "账号注销成功");
			}
		} else {
			Logger.d(LogMode.LOGIN_REGISTER, "reLogin");
			if (loginInProgress) {
				Log.e("commonsdk", "登录接口已经正在执行中，请等待...");
				return;
			}
			// Unlike login, this retries init even after the server refused it.
			if (mInitBean == null) {
				// 需要重新初始化
				retryInit();
				return;
			}
			if (forceUpdatePending) {
				Log.e("commonsdk", "reLogin 强更在进行中...");
				return;
			}
			if (forceLevel == 1) {
				Log.e("commonsdk", "");
				gameCallback.loginOnFinish(-1, "");
				return;
			}
			// Login info is reset first. isLogined is read after that reset, and if it is false on
			// a non-zero channel, a full login runs instead of a channel reLogin.
			CommonBackLoginInfo.getInstance().reset();
			if (MetaDataUtil.getPlatformChannelId(activity) != 0
					&& !CommonBackLoginInfo.getInstance().isLogined) {
				Log.i("commonsdk", "no login in,going to login");
				login(activity);
			} else {
				// The init config is sent to the channel here if login never sent it.
				if (!userInfoSent) {
					syncInitInfo();
				}
				// Media plugins are told about the logout after the channel reLogin call.
				ChannelBridge.invoke(ChannelFunctionName.reLogin, new Class[]{Activity.class, SdkLoginInfo.class}, new Object[]{activity, null});
				if (mediaHandler != null) {
					mediaHandler.onUserLogout(activity, null);
				}
			}


		}

	}

	/**
	 * 创建角色
	 */
	public void roleCreate(Activity activity, KKKGameRoleData roleData) {
		// In new login mode, a role report before the user check passed shows exit dialog 1, once
		// per login.
		if (isNewLoginMode && !CommonBackLoginInfo.getInstance().checkUserOver) {
			showErrorExitDialog(1);
			CommonBackLoginInfo.getInstance().checkUserOver = true;
		}
		Logger.d(LogMode.LOGIN_REGISTER, "");
		// 创建角色上报时，uploadRoleData 内部同时上报角色登录
		uploadRoleData(0, activity, roleData);

		Map<String, String> params = new HashMap<String, String>();
		params.put("role_id", roleData.getRoleId());
		params.put("level", roleData.getRoleLevel());
		if (mediaHandler != null) {
			mediaHandler.onRoleCreate(activity, params);
		}
	}

	public void roleLevelUpdate(Activity activity, KKKGameRoleData createdRoleData) {
		Logger.d(LogMode.LOGIN_REGISTER, "");
		// Level-ups skip the new-login user check that roleCreate and roleLogin perform.
		uploadRoleData(2, activity, createdRoleData);
		Map<String, String> params = new HashMap<String, String>();
		params.put("role_id", createdRoleData.getRoleId());
		params.put("level", createdRoleData.getRoleLevel());
		if (mediaHandler != null) {
			mediaHandler.onRoleUpgrade(activity, params);
		}
	}

	public void roleLogin(Activity activity, KKKGameRoleData createdRoleData) {
		if (isNewLoginMode && !CommonBackLoginInfo.getInstance().checkUserOver) {
			showErrorExitDialog(1);
			CommonBackLoginInfo.getInstance().checkUserOver = true;
		}
		Logger.d(LogMode.LOGIN_REGISTER, "");
		// Type 1 sends only the role login report.
		uploadRoleData(1, activity, createdRoleData);
		Map<String, String> params = new HashMap<String, String>();
		params.put("role_id", createdRoleData.getRoleId());
		params.put("level", createdRoleData.getRoleLevel());
		if (mediaHandler != null) {
			mediaHandler.onRoleLogin(activity, params);
		}
	}

	public boolean showExitView(Activity activity) {
		boolean showExitView = false;
		// Without a channel manager, no exit view is shown. The channel's result is unboxed, so it
		// must not be null.
		if (channelManager != null) {
			showExitView = (boolean) ChannelBridge.invokeResult(ChannelFunctionName.showExitView, new Class[]{Activity.class},
					new Object[]{activity});
		}
		return showExitView;
	}

	private CircleProgressLoadingDialog loadingDialog;

	public void showLoading() {
		// createLoadingDialog reuses one dialog per instance. It is shown only while the activity
		// is alive and the dialog is not already up.
		loadingDialog = createLoadingDialog();
		if (!activity.isFinishing()) {
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}

	public void showPersonView(Activity activity) {
		// Forwards the call to the channel SDK.
		ChannelBridge.invoke(ChannelFunctionName.showPersonView, new Class[]{Activity.class}, new Object[]{activity});
	}

	public void showYinsiDailog(Activity activity, IRequestCallback callback) {
		// Event 50501 is reported before the privacy config is requested.
		onEvent(activity, DataInsideEvent.SDK_PRIVACY + "", "50501", null);
		DomainFuseRequest.getYinsiConfig(activity, new IRequestCallback() {
			@Override
			public void onResponse(ResultInfo response) {
				if (response != null
						&& response.code == 0
						&& !TextUtils.isEmpty(response.data)) {
					try {
						JSONObject jsonObject = new JSONObject(response.data);
						JSONObject yinsiCfg = jsonObject.getJSONObject("privacy");
						int showPrivacy = yinsiCfg.getInt("enable");
						// enable 1 shows the dialog with the server's URL and version. Any other
						// value skips the dialog, starts crash reporting and reports success with
						// null.
						if (showPrivacy == 1) {
							// 显示隐私窗口
							String yinsiUrl = yinsiCfg.getString("url");
							int version = yinsiCfg.getInt("version");
							showPrivacyDialog(activity, yinsiUrl, version, callback);
						} else {
							// 不显示隐私窗口，直接初始化
							initBuglyAndMsa(activity.getApplication());
							callback.onResponse(null);
						}
						// Returns once parsing succeeds. A failed request or bad JSON falls
						// through to show the dialog with the default URL and version 1.
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 请求或解析失败时，默认显示隐私窗口
				showPrivacyDialog(activity, null, 1, callback);
			}
		});
	}

	public void startRoleOnlineWork() {

		if (mScheduledWorker == null) {
			// Created once. cancel() drops the earlier schedule so repeated role logins do not
			// stack heartbeats.
			mScheduledWorker = new ScheduledWorker(1);
		}
		mScheduledWorker.cancel();
		// 角色心跳统计
		final int heartbeat_interval = CommonBackLoginInfo.getInstance().heartbeat_interval;

		// The first report comes after one interval, then one every interval. For example, an
		// interval of 300 sends reports at 300 s, 600 s and so on.
		mScheduledWorker.invokeAtFixedRate(new Runnable() {
			@Override
			public void run() {
				Logger.d(LogMode.LOGIN_REGISTER, "**** 角色在线统计开始执行 ****");
				if (addictionCallback == null) {
					addictionCallback = new AddictionCallback();
				}
				DomainFuseRequest.reportRoleHeartbeat(activity, roleData, addictionCallback);
			}
		}, heartbeat_interval, heartbeat_interval, TimeUnit.SECONDS);

		// 开启版权信息时，上报在线时长
		if (MetaDataUtil.getCopyRightFlag(activity)) {
			if (addictionCallback == null) {
				addictionCallback =
						new AddictionCallback();
			}
			DomainFuseRequest.reportOnlineTime(activity, addictionCallback);
		}
	}

	private String getChannelName() {
		// Asks the channel only while the cached name is empty.
		if (channelName == null || channelName.trim().isEmpty()) {
			channelName = (String) ChannelBridge.invokeResult(ChannelFunctionName.getChannelName, null, null);
		}
		return channelName;
	}

	private CircleProgressLoadingDialog createLoadingDialog() {
		// Built once and reused by every showLoading call.
		if (loadingDialog == null) {
			loadingDialog = new CircleProgressLoadingDialog.Builder(activity)
					.build();
		}
		return loadingDialog;
	}

	private void syncInitInfo() {
		// Needs mInitBean to be set. userInfoSent is set only when there is a config to send.
		if (mInitBean.initConfig != null) {
			userInfoSent = true;
			Logger.d(LogMode.INIT, "同步3K初始化信息");
			ChannelBridge.invokeResult(ChannelFunctionName.extendFunctionExecute, new Class[]{Activity.class, String.class, String.class},
					new Object[]{activity, "sysInitInfo", mInitBean.initConfig.toString()});
		}
	}

	/**
	 * Probes for the optional capture SDK by class name.
	 */
	private boolean isCaptureSdkAvailable() {
		try {
			Class.forName("cn.draritro.capture.KKKCaptureSdk");
		} catch (ClassNotFoundException e) {
			// Class not found!
			return false;
		}
		return true;
	}

	private boolean isLowStorage() {
		long freeSpace = SDCardUtils.getFreeSpace(activity, "apks");
		// The threshold is 30 * 1024 * 1024 * 10 = 314,572,800 bytes, which is 300 MiB. A result
		// of -1 counts as unknown and is not treated as low.
		if ((freeSpace != -1) && (freeSpace < 30 * 1024 * 1024 * 10)) {
			return true;
		}
		return false;
	}

	/**
	 * Probes for the optional ad video plugin by class name.
	 */
	private boolean isTouTiaoAvailable() {
		try {
			Class.forName("cn.draritro.gamesdk.fuse.media.plugins.TouTiaoAdVideoPlugin");
		} catch (ClassNotFoundException e) {
			// Class not found!
			return false;
		}
		return true;
	}

	private void retryInit() {
		// retryCount is private and only incremented here, so after three retries every later call
		// only toasts.
		if (retryCount >= 3) {
			Logger.e("发起登录失败：InitBean is null");
			ToastUtil.toastInfo(activity, "");
		} else {
			// The loading dialog is closed again by callInitResult once the new init answers.
			showLoading();
			retryCount++;
			Logger.e("发起登录失败：InitBean is null，融合初始化失败。开始第（" + retryCount + "）次重新执行初始化操作...");
			handler.sendEmptyMessage(200);
		}
	}

	private void showCopyrightTip() {
		final AgreementDialog agreement = new AgreementDialog(activity);
		agreement.setStyle(1);
		agreement.setContent(1, "");
		agreement.setFrom(1);
		agreement.setTitle("");
		agreement.show();

		// The listener is set after show(). The first agree shows page two; later agrees do
		// nothing more, and refuse does nothing.
		agreement.setListener(new AgreementDialog.AgreementListener() {
			@Override
			public void onRefuse() {

			}

			@Override
			public void onAgree() {
				if (!copyrightShown) {
					agreement.setContent(2, "");
					agreement.setTitle("");
					agreement.show();
				}
				copyrightShown = true;
			}

		});
	}

	private void showNoticeDialog() {
		// Needs mInitBean to be set.
		final UnionInfo unionInfo = mInitBean.union;
		if (unionInfo != null) {
			NoticeInfo noticeInfo = unionInfo.notice;
			try {
				if (noticeInfo != null && activity != null && !activity.isFinishing()) {
					NoticeInfo notice = mInitBean.union.notice;
					String title = notice.title;
					String content = notice.content;
					final int urlType = notice.urlType;
					final String link = notice.url;
					String landscapeImgUrl = notice.landscapeImage;
					String portraitImgUrl = notice.portraitImage;
					int showFlag = notice.showFlag;
					// forceLevel is taken from the notice before the show decision, so a forced
					// level applies even when the dialog is skipped.
					forceLevel = notice.forceLevel;
					boolean shouldShowDialog = true;
					// showFlag 0 limits how often the notice shows, based on
					// Utils.getDialogShowTimeByTypeId. Other values show it every time.
					if (showFlag == 0) {
						shouldShowDialog = Utils.getDialogShowTimeByTypeId(activity, "#");
					}
					if (shouldShowDialog) {
						// With no portrait image, a text ActionDialog of type 2000 is built. With
						// images, the current orientation picks which image the factory uses.
						if (TextUtils.isEmpty(portraitImgUrl)) { // 无图模式
							HashMap<String, Object> data = new HashMap<>();
							data.put("title", title);
							data.put("content", content);
							data.put("actionCount", 1);
							data.put("url", link);
							data.put("url_type", urlType);
							if (TextUtils.isEmpty(link)) {
								data.put("leftAction", "");
							} else {
								data.put("leftAction", "");
							}
							haltDialog = createTipsDialog(2000, data);
							// A forced notice with a browser link cannot be closed, so the link
							// button is the only way on.
							if (forceLevel == 1 && urlType == 1 && !TextUtils.isEmpty(link)) {
								// 隐藏关闭页面
								haltDialog.disableClose();
							}
							haltDialog.show();
						} else {
							if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
								imageNoticeDialog = NoticeDialogFactory.create(activity, portraitImgUrl, link, title, urlType);
							} else {
								imageNoticeDialog = NoticeDialogFactory.create(activity, landscapeImgUrl, link, title, urlType);
							}
							if (imageNoticeDialog != null) {
								imageNoticeDialog.show();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("commonsdk", "融合公告解析出现异常");
			}
		}

	}


	/**
	 * 检查游戏宕机公告
	 */
	private void checkHaltNotice() {
		Logger.d(LogMode.INIT, "");
		// Event 10001 and the init data event are sent before the downtime request.
		EventTrackManager.getInstance().invokeTrackEvent(context, 1, 10001);
		String pn = (DataInsideEvent.SDK_INIT + "").toLowerCase();
		onEvent(context, pn);
		DomainFuseRequest.requestDowntime(context.getApplicationContext(), new IRequestCallback() {

			@Override
			public void onResponse(ResultInfo response) {
				try {
					Logger.d(LogMode.INIT, "downTime = " + response.data);
					if (!TextUtils.isEmpty(response.data)) {
						String appDownTime = null;
						long localTime = System.currentTimeMillis();
						// Data of the form "json##number" carries a time that replaces the device
						// clock in the window check. For example, "{...}##123" checks the window
						// against 123.
						if (response.data.contains("##")) {
							String[] downTimeArr = response.data.split("##");
							appDownTime = downTimeArr[0];
							localTime = Long.parseLong(downTimeArr[1]);
						} else {
							appDownTime = response.data;
						}
						JSONObject downTimeJO = new JSONObject(appDownTime);
						downTimeJO = downTimeJO.getJSONObject("halt_notice");
						String startTime = downTimeJO.getString("start_time");
						String endTime = downTimeJO.getString("end_time");
						// When the time is inside the window, the game is marked halted and a
						// dialog that cannot be closed shows the server's message.
						if (Utils.checkDownTime(localTime, startTime, endTime)) {
							String content = downTimeJO.getString("content");
							Logger.d(LogMode.INIT, "服务器维护中 content=" + content);
							gameHalted = true;
							if (activity != null && !activity.isFinishing()) {
								HashMap<String, Object> data = new HashMap<>();
								data.put("title", "");
								data.put("content", content);
								data.put("actionCount", 1);
								data.put("leftAction", "");
								haltDialog = createTipsDialog(1000, data);
								haltDialog.disableClose();
								haltDialog.show();
								// After the halt dialog shows, neither an init result nor the
								// server init follows. If the activity is gone, the code falls
								// through and reports failure.
								return;

							}
						}
					} else {
						Log.e("commonsdk", "宕机公告出现异常");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("commonsdk", "宕机公告出现异常");
				}
				if (gameHalted) {
					initCommonState = TMI_STATE_FAIL;
					callInitResult(gameCallback, "", -1);
				} else {
					// Not halted, an empty answer, or bad JSON all go on to the server init.
					requestGameConfig();
				}
			}
		});
	}

	/**
	 * 请求融合初始化配置
	 */
	private void requestGameConfig() {
		Logger.d(LogMode.INIT, "开始融合初始化...");
		// Update info saved by parseAppUpdate on an earlier run is compared with the current game
		// version. A change reports event 80006.
		AppUpdate lastAppUpdate = Utils.getAppUpdateInfo(activity);
		if (lastAppUpdate != null) {
			try {
				if (!lastAppUpdate.last_app_version.equals(PhoneInfoUtil.getGameVersion(activity))) {
					invokeTrackSdkUpdate(context, 80006, "" + lastAppUpdate.task_id, lastAppUpdate.update_url,
							"" + lastAppUpdate.update_type);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		DomainFuseRequest.initSdk(context.getApplicationContext(), new IRequestCallback() {
			@Override
			public void onResponse(ResultInfo response) {
				latestResult = response;
				if (latestResult == null) {
					callInitResult(gameCallback, "", -1);
				} else {
					// Cleared on every answer, so a failed re-init leaves it null and the next
					// login retries.
					mInitBean = null;
					if (latestResult.code != 0) {
						// Code -1 reports 10002 and still allows login retries. Any other non-zero
						// code reports 10003 and sets loginAllowed false.
						if (latestResult.code == -1) {
							EventTrackManager.getInstance().invokeTrackEvent(context.getApplicationContext(), 1, 10002,
									latestResult.msg);
						} else {
							loginAllowed = false;
							EventTrackManager.getInstance().invokeTrackEvent(context.getApplicationContext(), 1, 10003,
									latestResult.msg);
						}
						latestResult.msg = "" + latestResult.msg;
						Logger.d(LogMode.INIT, latestResult.msg);
						ToastUtil.toastInfo(activity, latestResult.msg);
						initCommonState = TMI_STATE_FAIL;
						callInitResult(gameCallback, latestResult.msg, -1);
					} else {
						mInitBean = InitBean.parse(latestResult.data);
						Logger.d(LogMode.INIT, mInitBean.toString());
						initCommonState = TMI_STATE_SUCC;
						// callInitResult builds its own success payload, so the H5 URL passed here
						// has no effect on the game's result.
						if (h5Game) {
							String h5Data = getH5Url(mInitBean.union.h5);
							Logger.d(LogMode.INIT, "init H5 url , h5Data = " + h5Data);
							callInitResult(gameCallback, h5Data, 0);
						} else {
							callInitResult(gameCallback, null, 0);
						}
						UnionInfo unionInfo = mInitBean.union;
						// The server tkid is stored only when no tkid was saved before.
						if (unionInfo != null && !TextUtils.isEmpty(unionInfo.tkid)
								&& TextUtils.isEmpty(TKIDUtils.getTKIDInfo(context))) {
							CommonParamMap.put("tkid", mInitBean.union.tkid);
							TKIDUtils.saveTKIDInfo(context, mInitBean.union.tkid);
						}
						appUpdate = parseAppUpdate(mInitBean);
						executeAgreementCallback(activity);
						if (shouldShowUpdate(appUpdate)) {
							Logger.e(LogMode.INIT, "执行检查强更配置...需要强更");
							checkStorageAndUpdate();
						} else {
							// Channel 22 also gets its own update check through the extension
							// call.
							if (channelId == 22) {
								extendFunctionExecute(activity, "channelUpdate", "");
							}
							forceUpdatePending = false;
							showNoticeDialog();
							if (MetaDataUtil.getCopyRightFlag(activity)) {
								showCopyrightTip();
							}
						}
					}
				}
			}
		});
	}

	public Object extendFunctionExecute(Activity activity, String func,
	                                    String argJson, Object callback) {
		Logger.d("func : " + func);
		// Replaces the argument with the group key and then falls through to the channel call.
		// Needs mInitBean with a qqGroup entry.
		if (func.equals("callJoinQQGroup")) {
			argJson = mInitBean.union.qqGroup.key;
		}


		if (func.equals("getUserAge")) {
			Logger.d("return user age : " + CommonBackLoginInfo.getInstance().age);
			return CommonBackLoginInfo.getInstance().age;
		}


		if (func.equals("playFuseVideoAdEnable")) {
			// 激励广告是否可用
			if (isTouTiaoAvailable()) {
				return touTiaoPlugin == null ? false : true;
			} else {
				return false;
			}
		}
		// Without a KKKAdCallback, this check fails and the call reaches the channel instead.
		if (func.equals("playFuseVideoAd") && callback instanceof KKKAdCallback) {
			// 播放激励广告
			if (isTouTiaoAvailable() && touTiaoPlugin != null) {
				touTiaoPlugin.playCommonVideoAd(activity, (KKKAdCallback) callback);
			}
			return null;
		}

		if (func.equals("openFuseWebView")) {
			// Opens the URL from the JSON; a missing or bad URL is ignored. Always returns null.
			if (!TextUtils.isEmpty(argJson)) {
				try {
					JSONObject jsonObject = new JSONObject(argJson);
					if (jsonObject.has("url")
							&& !TextUtils.isEmpty(jsonObject.getString("url"))) {

						Logger.d("openFuseWebView url : " + jsonObject.getString("url"));
						FuseWebActivity.start(activity, jsonObject.getString("url"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}


		if (func.equals("getAgreementConfig")) {
			// The callback is stored and answered by executeAgreementCallback. Before init it gets
			// no answer until requestGameConfig succeeds.
			if (callback == null) {
				Logger.d("getAgreementConfig -> callback is null");
				return null;
			}
			if (!(callback instanceof ICallback)) {
				Logger.d("getAgreementConfig -> callback is not ICallback type");
				return null;
			}
			agreementCallback = (ICallback) callback;
			executeAgreementCallback(activity); // mInitBean 为空时不回调，等待初始化完成后再回调
			return null;
		}

		if (func.equals("openAgreementTip")) {
			if (activity == null) {
				Logger.d("openAgreementTip -> activity = null");
				return false;
			}
			// Returns false when the privacy notice is not loaded. Otherwise it returns true at
			// once, while the dialog opens later on the UI thread.
			if (mInitBean == null || mInitBean.union == null || mInitBean.union.privacyNotice == null) {
				if (mInitBean == null) {
					Logger.d("openAgreementTip -> mInitBean = null");
				} else if (mInitBean.union == null) {
					Logger.d("openAgreementTip -> mInitBean.union = null");
				} else {
					Logger.d("openAgreementTip -> mInitBean.union.init_privacy_notice = null");
				}
				return false;
			}

			final String type = argJson;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String uri = null;
					// The argument picks the page: "1", "2" or "3" select the suffix added to the
					// privacy notice URL.
					if (TextUtils.equals("1", type)) {
						uri = "?&fw_doc_type=age";
					} else if (TextUtils.equals("2", type)) {
						uri = "";
					} else if (TextUtils.equals("3", type)) {
						uri = "?&fw_doc_type=yinsi";
					}
					AgreementDialog agreementDialog = new AgreementDialog(activity);
					agreementDialog.setStyle(1);
					agreementDialog.setContent(3,
									mInitBean.union.privacyNotice.url + uri);
					agreementDialog.setFrom(1);
					agreementDialog.show();
				}
			});
			return true;
		}


		// 微信分享
		if (func.equals("shareWechatEnable")) {
			// True once message 300 has registered the WeChat API.
			if (WxApiHolder.api == null) {
				Logger.d("");
				return false;
			} else {
				Logger.d("");
				return true;
			}
		}
		if (func.equals("share")) {
			// Checks in order: WeChat installed, API registered, a role reported. Each failure
			// toasts and returns null.
			if (!AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
				ToastUtil.toastInfo(context, "请安装微信客户端后再使用");
				return null;
			}

			if (WxApiHolder.api == null) {
				ToastUtil.toastInfo(context, "");
				return null;
			}
			if (roleData == null) {
				ToastUtil.toastInfo(context, "请先进行登录角色");
				return null;
			}
			// The action id is reset before each share.
			ActionIDUtils.resetActionId();
			int shareType = 1;
			int shareId = 0;
			String shareResPath = "";
			String shareLocation = "";
			try {
				if (argJson != null) {
					JSONObject object = new JSONObject(argJson);
					shareType = object.getInt("shareType"); // 分享渠道 1  微信 ； 2  微信朋友圈
					if (object.has("shareId")) {
						shareId = object.getInt("shareId");
					}
					if (object.has("shareResPath")) {
						shareResPath = object.getString("shareResPath");
					}
					if (object.has("shareLocation")) {
						shareLocation = object.getString("shareLocation");
					}
					Logger.d("" + shareType + " ,shareId:" + shareId + " ,shareResPath:" + shareResPath + " ,shareLocation:" + shareLocation);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (shareType == 1) {
					this.shareType = 0;
				} else {
					this.shareType = 1;
				}
				// A local resource path is shared at once. Otherwise the share config comes from
				// the server through fetchShareConfig.
				if (!TextUtils.isEmpty(shareResPath)) { // shareResPath有值，直接分享shareResPath的数据
					ShareInfo shareInfo = new ShareInfo();
					WxApiHolder.shareInfo = shareInfo;
					shareInfo.shareType = 2;
					shareInfo.resPath = shareResPath;
					shareInfo.location = shareLocation;

					// The wrapper is rebuilt and handed to the channel only when the game passes a
					// different callback object.
					if (wxCallback == null || wxCallback.callback != callback) {
						if (callback != null) {
							if (callback instanceof ICallback) {
								wxCallback = new WxApiCallback((ICallback) callback);
							} else {
								wxCallback = new WxApiCallback(null);
							}
						} else {
							// 若该参数为null，分享成功后，不返回任何数据
							wxCallback = new WxApiCallback(null);
						}
						ChannelBridge.invoke(ChannelFunctionName.setFuseWxApi, new Class[]{IWXApi.class}, new Object[]{wxCallback});
					}

					WxApiHolder.share(WxApiHolder.shareInfo, this.shareType);
				} else { // shareResPath 为空，请求服务器获取分享数据
					WxApiHolder.showLoading(activity);
					fetchShareConfig(shareId, callback);
				}

			}
			return null;
		}

		// Any function not handled above goes to the channel's extendFunctionExecute.
		return ChannelBridge.invokeResult(ChannelFunctionName.extendFunctionExecute, new Class[]{Activity.class, String.class, String.class},
				new Object[]{activity, func, argJson});

	}


	public static void invokeTrackHotFix(int eventId) {
	}

	public static void invokeTrackSdkUpdate(Context context, int eventId) {
		// Needs mInitBean.union.update to be set.
		UpdateInfo updateInfo = mInitBean.union.update;
		invokeTrackSdkUpdate(context, eventId, updateInfo.taskId, updateInfo.updateUrl, updateInfo.updateType + "");
	}

	public static void invokeTrackSdkUpdate(Context context, int eventId,
	                                        String task_id, String update_url, String update_type) {
		Logger.d(eventId + "");
		// Category 8 with a fixed "0" placed between the task id and the URL.
		EventTrackManager.getInstance().invokeTrackEvent(context.getApplicationContext(), 8, eventId,
				task_id, "0", update_url, update_type);
	}

	private void checkHuaweiOrder() {
		int channelId = MetaDataUtil.getPlatformChannelId(activity);

		// 华为sdk 初始化成功后 检测掉单
		if (channelId == 8) {
			Logger.d(LogMode.INIT, "华为HMS初始化成功,检测掉单情况...");
			ChannelBridge.invoke(ChannelFunctionName.extendFunctionExecute, new Class[]{Activity.class}, new Object[]{activity});
		}

	}

	private void checkStorageAndUpdate() {
		// 存储空间不足时提示用户清理，否则执行更新
		if (isLowStorage()) {
			lowStorageDialog = NoticeDialog.newNoticeDialog(activity, null, "", "手机内存不足，请及时清理内存更新到新版本",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							forceUpdatePending = Boolean.FALSE;
							if (lowStorageDialog != null && lowStorageDialog.isShowing()) {
								lowStorageDialog.dismiss();
							}
							if (appUpdate.update_type == 1) {
								activity.finish();
								System.exit(0);
							}
						}
					}, "", null);
			lowStorageDialog.show();
		} else {
			// Event 80001 is reported before the download dialog opens on the UI thread.
			invokeTrackSdkUpdate(context, 80001,
					mInitBean.union.update.taskId, mInitBean.union.update.updateUrl, mInitBean.union.update.updateType + "");
			// 执行强更检测流程
			runUpdateCheck(initInfo);
		}
	}

	private Object initChannelManager(Context context, Config config) {
		// Returns the existing manager if there is one, so repeated calls build it only once.
		if (channelManager == null) {
			Logger.d("call cn.draritro.fuse.channel.ChannelManager");
			channelManager = ChannelBridge.createChannelManager(context, config);
		}
		return channelManager;
	}


	private void initBuglyAndMsa(Application application) {
		// Runs once per instance, through either the stored-consent path or the agree path.
		if (!msaInitialized) {
			msaInitialized = true;
			if (Utils.isBuglyAccessable(application)) {
				CrashReportHelper.initBugly(application);
				if (CrashReportHelper.buglyInited) {
					Logger.d(LogMode.INIT, "设置Bugly应用信息");
					String gameId = MetaDataUtil.getGameId(application) + "";
					String packageId = MetaDataUtil.get3kPackageId(application) + "";
					CrashReportHelper.setCrashUserInfo(application, channelName, channelVersion, gameId, packageId);
				}
			}
			// 初始化获取 OAID
			try {
				Logger.d(LogMode.INIT, "");
				// OAID setup runs only above API 23, that is from Android 7.0.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
					MsaHandler.getInstance().init(application, new MsaInitCallback() {
						@Override
						public void error(int code, String message) {
							Logger.d(LogMode.INIT, " msa error ，code :" + code + ", msg :" + message);
						}

						@Override
						public void success(String message) {
							Logger.d(LogMode.INIT, "init msa success : " + message);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d(LogMode.INIT, "init msa throw try...");
			}
		}
	}

	/**
	 * 打开实名认证窗口，结果通过回调返回
	 */
	public void openRealNamePage(Context context, Integer type, final ICallback iCallback) {

		// Cleared so each call builds a fresh dialog bound to this call's callback.
		realNameDialog = null;

		mRealNameCallback = iCallback;

		if (realNameDialog == null) {
			realNameDialog = new RealNameDialog(context, gameCallback);
			if (type == 1) {
				realNameDialog.showCloseButton();
			} else {
				realNameDialog.hideCloseButton();
			}
			realNameDialog.setRequestType();
			realNameDialog.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (realNameDialog != null) {
						realNameDialog.dismiss();
					}
					// 关闭实名弹窗，标记跳过实名
					CommonBackLoginInfo.getInstance().is_skip_realname = 1;
					// Closing reports "0" to the caller. A finished check reports its code as
					// text. iCallback must be non-null.
					iCallback.onSuccess("0");
				}
			});
			realNameDialog.setResultListener(new RealNameDialog.ResultListener() {
				@Override
				public void onResult(int code, String msg) {
					if (realNameDialog != null) {
						realNameDialog.dismiss();
					}
					iCallback.onSuccess(code + "");
				}
			});
		}
		realNameDialog.show();
	}

	/**
	 * Set while a login call waits for the update step to finish.
	 */
	private boolean loginQueued;
	private boolean channelReady = false; // 渠道SDK是否成功初始化
	/**
	 * Starts true. charge and login refuse to run while it is false.
	 */
	private boolean privacyAgreed = true; // 隐私条款弹窗是否同意
	/**
	 * Set by the first accepted role report. charge warns while it is still false.
	 */
	private boolean roleStatsSent = false;
	private int retryCount = 0;
	/**
	 * Set by syncInitInfo so reLogin does not send the init config twice.
	 */
	private boolean userInfoSent = false;

	/**
	 * Leaves config, constants and channelManager unset. The two-argument constructor is the one
	 * that prepares them.
	 */
	public CommonSdkMangerImpl() {
	}

	public CommonSdkMangerImpl(Context context, Config config) {
		// HostFuse and tracking are set up before the channel manager is built. The sdkVersion
		// written below changes the shared Config's constants object.
		h5Game = MetaDataUtil.getH5GameFlag(context);
		HostFuse.init();
		DomainFuseRequest.initTracking(context, config);
		this.config = config;
		Constants constants = config.constants;
		// 构建fuse固定的参数
		constants.sdkVersion = "10.2.9";
		// 华为sdk参数
		constants.huawei_company_name = "Example Co.";
		this.constants = constants;
		channelManager = initChannelManager(context, config);
	}

	private void executeAgreementCallback(Activity activity) {
		Logger.d("executeGetAgreementConfigCallback");
		// Called both when the game registers the callback and after init succeeds. Either call
		// returns silently until both the callback and the privacy notice exist.
		if (activity == null) {
			Logger.d("executeGetAgreementConfigCallback -> activity=null");
			return;
		}
		if (agreementCallback == null) {
			Logger.d("executeGetAgreementConfigCallback -> mGetAgreementConfigCallback=null");
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			if (mInitBean == null
					|| mInitBean.union == null
					|| mInitBean.union.privacyNotice == null) {
				if (mInitBean == null) {
					Logger.d("executeGetAgreementConfigCallback -> mInitBean = null");
				} else if (mInitBean.union == null) {
					Logger.d("executeGetAgreementConfigCallback -> mInitBean.union = null");
				} else {
					Logger.d("executeGetAgreementConfigCallback -> mInitBean.union.privacy_cfg = null");
				}
				return;
			}
			jsonObject = new JSONObject();
			// An empty notice URL reports visible 0 with the other values zeroed. Otherwise it
			// reports the server's age level and selection.
			if (TextUtils.isEmpty(mInitBean.union.privacyNotice.url)) {
				jsonObject.put("visible", 0);
				jsonObject.put("ageLevel", 0);
				jsonObject.put("selected", 0);
			} else {
				jsonObject.put("visible", 1);
				jsonObject.put("ageLevel", mInitBean.union.privacyNotice.ageLevel);
				jsonObject.put("selected", mInitBean.union.privacyNotice.selected);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String data = jsonObject != null ? jsonObject.toString() : null;
		// The answer is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data != null) {
					Logger.d("executeGetAgreementConfigCallback -> onSuccess. data=" + data);
					agreementCallback.onSuccess(data);
				} else {
					Logger.d("executeGetAgreementConfigCallback -> onFailure");
					agreementCallback.onFailure("", -1);
				}
			}
		});
	}

	private void fetchShareConfig(int shareId, final Object callback) {
		// The share config is requested with the current role data.
		WxApiHolder.prepare();
		DomainFuseRequest.reportShare(context.getApplicationContext(), shareId, roleData, new IRequestCallback() {
			@Override
			public void onResponse(ResultInfo response) {
				if (response != null && response.data != null) {
					if (response.code == 0) {
						// An empty list means nothing to share: loading is hidden after 300 ms and
						// a toast is shown.
						if (response.data.equals("[]")) {
							handler.sendEmptyMessageDelayed(303, 300);
							ToastUtil.toastInfo(context, "");
							return;
						}

						WxApiHolder.shareInfo = ShareInfo.parse(response.data);
						// The share (302) waits for this answer and each image download to finish.
						final int[] pending = {1};
						final Runnable shareWhenDone = new Runnable() {
							@Override
							public void run() {
								if (--pending[0] == 0) {
									handler.sendEmptyMessageDelayed(302, 300);
								}
							}
						};
						if (WxApiHolder.shareInfo != null) {
							//图文分享图片
							if (!TextUtils.isEmpty(WxApiHolder.shareInfo.imageUrl)) {
								pending[0]++;
								HttpDispatcher.download(context, WxApiHolder.shareInfo.imageUrl, new IRequestCallback() {
									@Override
									public void onResponse(ResultInfo response) {
										// A failed download still counts down, so the share goes
										// ahead without that file.
										if (response.code == 0) {
											WxApiHolder.shareInfo.imagePath = response.data;
										}
										shareWhenDone.run();
									}
								});
							}
							// 链接分享，图标
							if (!TextUtils.isEmpty(WxApiHolder.shareInfo.iconUrl)) {
								pending[0]++;
								HttpDispatcher.download(context, WxApiHolder.shareInfo.iconUrl, new IRequestCallback() {
									@Override
									public void onResponse(ResultInfo response) {
										if (response.code == 0) {
											WxApiHolder.shareInfo.resPath = response.data;
										}
										shareWhenDone.run();
									}
								});
							}
							// 视频分享
							if (!TextUtils.isEmpty(WxApiHolder.shareInfo.videoUrl)) {
								// Video is cached synchronously and does not add to the counter.
								WxApiHolder.shareInfo.videoPath = ShareCacheHelper.cacheVideo(context, WxApiHolder.shareInfo);
							}
						}
						if (wxCallback == null || wxCallback.callback != callback) {
							if (callback != null) {
								if (callback instanceof ICallback) {
									wxCallback = new WxApiCallback((ICallback) callback);
								} else {
									wxCallback = new WxApiCallback(null);
								}
							} else {
								// 若该参数为null，分享成功后，不返回任何数据
								wxCallback = new WxApiCallback(null);
							}
							ChannelBridge.invoke(ChannelFunctionName.setFuseWxApi, new Class[]{IWXApi.class}, new Object[]{wxCallback});
						}
						// Drops the counter's first unit, held so downloads that finish early
						// cannot post the share too soon.
						shareWhenDone.run();
					}
					return;
				}
				// A null response or null data hides the loading view and shows a toast.
				handler.sendEmptyMessageDelayed(303, 300);
				ToastUtil.toastInfo(context, "");
			}
		});
	}

	private AppUpdate parseAppUpdate(InitBean initBean) {
		AppUpdate update = null;
		// Built only when the server sent update info. The task id must parse as an int, and
		// is_update is always 1.
		if (initBean.union.update != null) {
			update = new AppUpdate();
			update.last_app_version = PhoneInfoUtil
					.getGameVersion(activity);
			update.is_auto_cfg = 0;
			update.task_id = Integer.parseInt(initBean.union.update.taskId);
			update.title = initBean.union.update.title;
			update.content = initBean.union.update.content;
			update.is_update = 1;
			update.update_type = initBean.union.update.updateType;
			update.update_url = initBean.union.update.updateUrl;
			try {
				String old_pack = MetaDataUtil.get3kPackageId(activity);
				update.old_package_id = Integer.parseInt(old_pack);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 保存更新信息
			Utils.setAppUpdateInfo(activity, update);
		}
		appUpdate = update;
		return appUpdate;
	}

	private boolean shouldShowUpdate(AppUpdate appUpdate) {
		boolean showUpdate = false;
		if (appUpdate != null && appUpdate.is_update == 1) {
			showUpdate = true;
			if (appUpdate.content != null) {
				appUpdate.content = appUpdate.content.replace("", "<font");
				appUpdate.content = appUpdate.content.replace("", "</font><br/>");
			}
			// Type 2, an optional update, shows only when Utils.getUpdateDialogShowTime allows it.
			// Other types always show.
			if (appUpdate.update_type == 2) {
				showUpdate = Utils.getUpdateDialogShowTime(activity);
			}
		}
		return showUpdate;
	}

	/**
	 * States of the server init. -1 means it has not answered yet.
	 */
	private static final int TMI_STATE_NA = -1;
	private static final int TMI_STATE_SUCC = 0;
	private static final int TMI_STATE_FAIL = 1;

	protected void callInitResult(KKKGameCallBack gameCallBack, String gameConfig, int code) {
		// The loading dialog is closed on every outcome.
		hideLoading();
		Logger.d(LogMode.INIT, "initChannelState = " + initChannelState + " , initCommonSdkState = " + initCommonState);
		if (initCommonState != TMI_STATE_NA) {
			// 融合初始化接口返回
			handler.sendEmptyMessage(300);
			if (initCommonState == TMI_STATE_SUCC) {
				checkHuaweiOrder();
				Logger.d(LogMode.INIT, "");
				String gameCfgStr = null;
				// On success, the game gets {"game_cfg":{"is_selected":…,"url":…}} built from the
				// privacy notice, or null without one. The gameConfig argument is ignored on this
				// path.
				if (mInitBean.union.privacyNotice != null) {
					try {
						JSONObject gameCfg = new JSONObject();
						gameCfg.put("is_selected", mInitBean.union.privacyNotice.selected);
						gameCfg.put("url", mInitBean.union.privacyNotice.url);
						JSONObject data = new JSONObject();
						data.put("game_cfg", gameCfg);
						gameCfgStr = data.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// An H5 game is told its game URL instead.
				gameCallBack.initOnFinish(0, h5Game ? getH5Url(mInitBean.union.h5) : gameCfgStr);
			} else {
				Logger.d(LogMode.INIT, "callInitSuccess：initChannelState=" + initChannelState + "\t" + "initCommonSdkState=" + initCommonState);
				// On failure, the login wait is released so queued logins stop waiting.
				forceUpdatePending = false;
				gameCallBack.initOnFinish(code, gameConfig);
			}
		} else {
			if (initChannelState != TMI_STATE_NA) {
				//  渠道初始化接口返回
				if (code != 0 || !h5Game) {
					Logger.d(LogMode.INIT, "" + code);
					gameCallBack.initOnFinish(code, gameConfig);
				}
			} else {
				Logger.d(LogMode.INIT, "");
				// With neither state set, the game gets -1.
				gameCallBack.initOnFinish(-1, "");
			}
		}
	}

	private String getH5Url(H5Info h5Info) {
		// Null H5 info gives an empty URL.
		if (h5Info != null) {
			return h5Info.url;
		}
		return "";
	}

	private void runUpdateCheck(final KKKGameInitInfo initGameInfo) {
		// 主线程中执行强更检测
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 先检测apk升级
				downloadApkUpdate(initGameInfo);
			}
		});

	}

	private ActionDialog createTipsDialog(int type, HashMap<String, Object> data) {
		// Every dialog built here shares dialogListener.
		ActionDialog.ActionDialogBuilder builder = new ActionDialog.ActionDialogBuilder(activity);
		builder.setType(type);
		builder.setData(data);
		builder.setListener(dialogListener);
		return builder.build();
	}

	class AddictionCallback implements IRequestCallback {

		/**
		 * Handles both the heartbeat and the online-time answers.
		 */
		@Override
		public void onResponse(ResultInfo response) {
			if (response != null) {
				if (!TextUtils.isEmpty(response.data)) {
					try {
						JSONObject jsonObject = new JSONObject(response.data);
						// The timer view shows the remaining minutes when there are any, and hides
						// when the value is 0 or less or missing.
						if (MetaDataUtil.getCopyRightFlag(activity)) {
							if (timerFloatView == null) {
								timerFloatView = new TimerFloatView(activity);
							}

							if (Utils.hasJsonKey(jsonObject, "remain_time")) {
								// 设置游戏剩余游戏时间
								int remainingTime = jsonObject.getInt("remain_time");
								if (remainingTime > 0) {
									timerFloatView.setRemainingMinutes(remainingTime);
								} else {
									// 在线时长小于等于0，隐藏在线时长浮窗
									timerFloatView.hide();
								}
							} else {
								// 字段不存在，隐藏在线时长浮窗
								timerFloatView.hide();
							}

						}
						int status = 0;
						String msg = "";
						// Missing addiction fields leave status 0 and an empty message, so no
						// dialog shows.
						if (Utils.hasJsonKey(jsonObject, "addiction_cfg")) {
							JSONObject addictionCfgJO = jsonObject.getJSONObject("addiction_cfg");
							if (Utils.hasJsonKey(addictionCfgJO, "status")) {
								status = addictionCfgJO.getInt("status");
							}
							if (Utils.hasJsonKey(addictionCfgJO, "msg")) {
								msg = addictionCfgJO.getString("msg");
							}
						}
						// Status 1 shows a countdown dialog whose button exits the app. It is
						// built once, so it keeps the first message.
						if (status == 1) {
							if (addictionTipsDialog == null) {
								addictionTipsDialog = new TipsDialog(activity);
								addictionTipsDialog.setContentText(msg);
								addictionTipsDialog.setRightListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (addictionTipsDialog != null) {
											addictionTipsDialog.dismiss();
										}
										if (activity != null && !activity.isFinishing()) {
											activity.finish();
										}
										System.exit(0);
									}
								});
							}
							addictionTipsDialog.show();
							addictionTipsDialog.startCountDown();
						} else if (status == 2) {
							if (addictionDialog == null) {
								addictionDialog = new TipsConfirmDialog(activity);
								addictionDialog.setContentText(msg);
								addictionDialog.setLeftText("");
								addictionDialog.setRightText("");
								addictionDialog.setRightListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (addictionDialog != null) {
											addictionDialog.dismiss();
										}
										if (!addictionShown) {
											addictionShown = true;
											// 显示实名认证框
											CommonSdkMangerImpl.showRealNameDialog(activity, gameCallback);
										}
									}
								});
								addictionDialog.setLeftListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (addictionDialog != null) {
											addictionDialog.dismiss();
										}
										if (activity != null && !activity.isFinishing()) {
											activity.finish();
										}
										System.exit(0);
									}
								});
							}
							// Not shown again once the user has chosen verification, until
							// RealNameCallback resets the flag.
							if (!addictionShown) {
								addictionDialog.show();
								addictionDialog.startCountDown();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 显示实名认证框
	 */
	private static void showRealNameDialog(Activity activity, KKKGameCallBack gameCallback) {
		// Uses a RealNameCallback so a result can reopen this dialog or exit.
		RealNameDialog realNameDialog = new RealNameDialog(activity, gameCallback);
		realNameDialog.showCloseButton();
		realNameDialog.setResultListener(new RealNameCallback(activity, gameCallback));
		realNameDialog.show();
	}

	/**
	 * 角色登录上报后台
	 *
	 * @param type 0：创建，1：登录，2：升级
	 * @param data 角色信息
	 */
	private void uploadRoleData(int type, final Activity activity, final KKKGameRoleData data) {
		// Checks come first, in order: logged in, money and VIP level, then a creation time. Any
		// failure toasts and returns before anything is sent or stored.
		if (TextUtils.isEmpty(CommonBackLoginInfo.getInstance().userId)) {
			ToastUtil.toastInfo(activity, "");
			return;
		}
		if (TextUtils.isEmpty(data.getUserMoney()) || TextUtils.isEmpty(data.getVipLevel())) {
			ToastUtil.toastInfo(activity, "");
			return;
		}

		// Must be exactly 10 characters, a timestamp in seconds. For example, "1234567890" passes,
		// while a 13-digit millisecond value is rejected.
		if (TextUtils.isEmpty(data.getRoleCTime()) || (data.getRoleCTime() != null && data.getRoleCTime().length() != 10)) {
			ToastUtil.toastInfo(activity, "角色登录：RoleCTime必须传服务器时间，并且是10位时间戳不能变动的");
			return;
		}
		roleStatsSent = true;
		roleData = data;
		Logger.d(LogMode.LOGIN_REGISTER, "角色上报数据 : " + data.toString());
		try {
			switch (type) {
				// A new role is reported as created and then as logged in. Server reports use
				// this.activity.
				case 0:
					Logger.d(LogMode.LOGIN_REGISTER, "--------- roleCreate ---------");
					DomainFuseRequest.reportRoleInfo(this.activity, 0, data);
					Logger.d(LogMode.LOGIN_REGISTER, "--------- roleLogin ---------");
					DomainFuseRequest.reportRoleInfo(this.activity, 1, data);
					break;
				case 1:
					Logger.d(LogMode.LOGIN_REGISTER, "--------- roleLogin ---------");
					DomainFuseRequest.reportRoleInfo(this.activity, 1, data);
					break;
				case 2:
					Logger.d(LogMode.LOGIN_REGISTER, "--------- roleLevelUp ---------");
					DomainFuseRequest.reportRoleInfo(this.activity, 2, data);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The debug toast runs on the UI thread, since role calls may come from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.toastDebugInfo(activity, data.toString());
			}
		});

		// 通知渠道SDK角色信息
		switch (type) {
			case 0:
				ChannelBridge.invoke(ChannelFunctionName.roleCreate, new Class[]{Activity.class, KKKGameRoleData.class}, new Object[]{activity, data});
				break;
			case 1:
				ChannelBridge.invoke(ChannelFunctionName.roleLogin, new Class[]{Activity.class, KKKGameRoleData.class}, new Object[]{activity, data});
				break;
			case 2:
				ChannelBridge.invoke(ChannelFunctionName.roleLevelUpdate, new Class[]{Activity.class, KKKGameRoleData.class}, new Object[]{activity, data});
				break;
		}

	}

	private void downloadApkUpdate(KKKGameInitInfo initGameInfo) {
		// Returns at once when there is no update to apply.
		if (appUpdate == null || appUpdate.is_update != 1) {
			return;
		}
		if (TextUtils.isEmpty(appUpdate.update_url)) {
			Toast.makeText(activity, "下载链接为空，请联系客服", Toast.LENGTH_LONG).show();
			return;
		}
		String downUrl = appUpdate.update_url;
		// The name is the last path segment with ".apk" removed, plus "_.apk". For example,
		// ".../game_v2.apk" becomes "game_v2_.apk".
		String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1,
				downUrl.length());
		fileName = fileName.replace(".apk", "") + "_"
				+ ".apk";
		String privatePath = SDCardUtils.getPrivatePath(context, "apks");
		File downDirFile = new File(privatePath);
		if (!downDirFile.exists() || downDirFile.isFile()) {
			downDirFile.mkdirs();
		}
		// 定义下载的文件
		File downFile = new File(downDirFile, fileName);
		Logger.d("apk update url : " + appUpdate.update_url);
		Logger.d("apk downfile : " + downFile.getAbsolutePath());
		// The job is only prepared here. The update button or a network reconnect starts it.
		downloadJob = new DownloadJob(activity, appUpdate.update_url,
				downFile, 1);
		downloadJob.setType(1);
		downloadJob.setName("");
		downloadJob.setDownloadJobListener(new DownloadJobListener() {

			@Override
			public void onDownloading(DownloadJob job, long fileSize) {
				Logger.d("apk downloading " + fileSize);
				Message msg = new Message();
				msg.what = 101;
				msg.obj = fileSize;
				handler.sendMessage(msg);

				updateDialog.setProgress(job.getProgress());
				if (job.getProgress() == 100) {
					Logger.d("down downloading 100% progress");
				}
			}

			@Override
			public void onDownloadStateChanged(DownloadJob job, int state) {
				Logger.d("apk onDownloadStateChanged state=" + state);
				if (state == DownloadJob.STATE_DONE) {
					if (handler != null) {
						// Message 100 updates the dialog on the handler's thread and reports
						// 80004.
						handler.sendEmptyMessageDelayed(100, 0);
					}
				} else if (state == DownloadJob.STATE_FAILED) {
					// A failed download can be started again by the update button.
					downloading = false;
					if (handler != null) {
						handler.sendEmptyMessageDelayed(102, 0);
					}
				}
			}
		});


		// 本地已有下载好的apk时直接显示安装
		if (SDCardUtils.isApkFileExists(downFile)) {
			updateDialog = createUpdateDialog(appUpdate);
			updateDialog.setProgress(100);
			updateDialog.setState(3); // icon reset
			updateDialog.setInstallFile(downFile);
			updateDialog.show();
		} else {
			updateDialog = createUpdateDialog(appUpdate);
			updateDialog.setDownloadFile(downFile);
			updateDialog.setState(1); //start
			updateDialog.show();
		}
	}

	/**
	 * 是否需要显示隐私协议弹窗
	 */
	private boolean shouldShowPrivacy(Activity activity, int version) {
		// Shown when the privacy version calls for it or consent was never stored.
		return Utils.isShowYinSiDialog(activity, version) || !Utils.isAgreeYinSi(activity);
	}

	private void showPrivacyDialog(final Activity activity,
	                               final String yinsiUrl, final int version, final IRequestCallback callback) {
		// 隐私协议版本更新或尚未同意时显示弹窗
		boolean showPrivacy = shouldShowPrivacy(activity, version);
		if (showPrivacy == false) {
			// No dialog is needed, so the caller goes on at once with null.
			callback.onResponse(null);
			return;
		}
		onEvent(activity, DataInsideEvent.SDK_PRIVACY + "",
				"50502", version + "");
		String url = yinsiUrl;
		// Without a server URL, a default is built from the host and metadata values.
		if (TextUtils.isEmpty(url)) {
			url = HostFuse.BASIC_URL_YINSI
					+ "?" + "spare="
					+ MetaDataUtil.getMaJiaFlag(activity)
					+ "&vest_id="
					+ MetaDataUtil.getVestId(activity)
					+ "&channel="
					+ MetaDataUtil.getChannelName(activity)
					+ "&cate_id="
					+ MetaDataUtil.getGroupID(activity);
		}
		Logger.d(url + ", version=" + version);
		AgreementDialog agreementDialog = new AgreementDialog(activity);
		agreementDialog.setStyle(1);
		agreementDialog.setContent(3, url);
		agreementDialog.setFrom(2);
		agreementDialog.setListener(new AgreementDialog.AgreementListener() {
			// Refusing reports 50504, waits 500 ms, then ends the process.
			@Override
			public void onRefuse() {
				onEvent(activity, DataInsideEvent.SDK_PRIVACY + "",
						"50504", version + "");
				// 点击退出游戏
				try {
					Thread.sleep(500);
					activity.finish();
					System.exit(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAgree() {
				// Agreeing reports 50503, stores consent, starts crash reporting and lets the
				// caller go on.
				onEvent(activity, DataInsideEvent.SDK_PRIVACY + "",
						"50503", version + "");
				// 点击同意使用游戏
				Utils.setAgreeYinSi(activity.getApplicationContext(), true);
				// 如果同意政策，进行Bugly和msa初始化
				initBuglyAndMsa(activity.getApplication());
				callback.onResponse(null);
			}

		});
		agreementDialog.show();
	}

	/**
	 * 创建弹窗更新dialog
	 */
	private UpdateDialog createUpdateDialog(final AppUpdate update) {
		UpdateDialog dialog = new UpdateDialog(activity);
		dialog.setUpdateUrl(update.update_url);
		dialog.setUpdateInfo(update.title, update.content, update.update_type);
		dialog.setButtonListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On channel 0 with a TapTap app id, the button opens the TapTap app if it is
				// installed, or its web page otherwise, instead of downloading.
				if (!TextUtils.isEmpty(tapTapAppId) && channelId == 0) {
					if (Utils.isTapTapAvilible(context)) {
						Uri uri_url = Uri.parse("taptap://taptap.com/app?app_id=" + tapTapAppId + "&source=outer|update；");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri_url);
						activity.startActivity(intent);
					} else {
						Uri uri_url = Uri.parse("https://www.taptap.com/app/" + tapTapAppId);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri_url);
						activity.startActivity(intent);
					}


				} else {
					// 点击升级按钮
					if (downloading) {
						Logger.d("已经在下载中");
					} else {
						updateDialog.setState(2);
						downloadJob.start();
						downloading = true;
						invokeTrackSdkUpdate(context, 80003,
								mInitBean.union.update.taskId, mInitBean.union.update.updateUrl, mInitBean.union.update.updateType + "");
					}
				}
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling reports 80002 and releases the login wait. A forced update (type 1)
				// then exits; otherwise the notice is shown.
				invokeTrackSdkUpdate(context, 80002,
						mInitBean.union.update.taskId, mInitBean.union.update.updateUrl, mInitBean.union.update.updateType + "");
				// 点击取消按钮
				updateDialog.dismiss();
				// 取消下载，强更弹窗才算完成
				forceUpdatePending = Boolean.FALSE;
				if (update.update_type == 1) {
					// 如果是强更模式，选择取消之后，应该直接退出应用
					activity.finish();
					System.exit(0);
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showNoticeDialog();
						}
					});
				}
			}
		});
		return dialog;
	}

	class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only after initChannelSdk has set the activity.
			if (activity != null) {
				if (DeviceInfoUtils.isNetworkConnected(context)) {
					// 网络恢复，继续下载
					if (downloadJob != null && !downloading) {
						downloading = true;
						downloadJob.start();
					}
				} else {
					if (downloadJob != null) {
						// A disconnect pauses the job and shows a message in the update dialog.
						downloadJob.pause();
						downloading = false;
						updateDialog.setStatusText("网络已断开，请联网重试");
					}
				}
			}
		}
	}

	/**
	 * 下单结果回调
	 */
	class ChargeCallback implements IRequestCallback {
		/**
		 * The cloned order info, filled in place from the order answer.
		 */
		KKKGameChargeInfo chargeInfo;

		public ChargeCallback(KKKGameChargeInfo currentChargeInfo) {
			chargeInfo = currentChargeInfo;
		}

		@Override
		public void onResponse(ResultInfo response) {
			// The charge loading dialog is closed on every answer. The response must be non-null.
			if (chargeDialog != null && chargeDialog.isShowing()) {
				chargeDialog.cancel();
			}
			if (response.code == 0 && !TextUtils.isEmpty(response.data)) {
				PayOrderResult orderResult = PayOrderResult.parse(response.data);
				// An order answer without an order id reports 30301 and stops.
				if (orderResult == null || orderResult.order == null
						|| TextUtils.isEmpty(orderResult.order.orderId)) {
					chargeInfo.setState(false);
					ToastUtil.toastInfo(
							activity,
							"获取订单号为空，请稍等再下单");
					EventTrackManager.getInstance().invokeTrackEvent(
							context.getApplicationContext(),
							3,
							30301,
							String.valueOf(chargeInfo.getAmount()));
					return;
				}
				chargeInfo.setOrderId(orderResult.order.orderId);
				chargeInfo.setOrderSign(orderResult.order.orderSign);
				chargeInfo.setChannelNotifyUrl(orderResult.order.notifyUrl);

				if (!TextUtils.isEmpty(orderResult.order.productId)) {
					chargeInfo.setProductId(orderResult.order.productId);
				}
				chargeInfo.setState(true);

				// Media plugins get the order, which is also cached in the local database and
				// polled so orderCallback can report the finish.
				if (mediaHandler != null) {
					Map<String, String> orderInfo = new HashMap<String, String>();
					orderInfo.put("amount", chargeInfo.getAmount() + "");
					orderInfo.put("order_id", chargeInfo.getOrderId());

					mediaHandler.onOrder(context, orderInfo);

					// 缓存订单信息
					CacheOrderInfo cacheOrderInfo = new CacheOrderInfo(chargeInfo.getOrderId(), chargeInfo.getAmount() + "",
							String.valueOf(System.currentTimeMillis()), 0, 0);
					MediaOrderDbUtils.insertData(context, cacheOrderInfo);


					// 触发订单轮询
					try {
						PollingUtils.getInstance().executePolling(context, cacheOrderInfo, coreHandler, orderCallback);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				try {
					String realAppid = MetaDataUtil.getRealAppid(activity);

					if (!TextUtils.isEmpty(realAppid)) {
						// Callback info is set before braces are stripped. For example, "{ab12}"
						// gives callback info "{ab12}" and order id "ab12".
						chargeInfo.setCallBackInfo(MetaDataUtil.getRealAppid(activity) + "||" + chargeInfo.getOrderId());
					} else {
						chargeInfo.setCallBackInfo(chargeInfo.getOrderId());
					}
					// 过滤订单号的大括号
					chargeInfo.setOrderId(chargeInfo.getOrderId().replace("{", ""));
					chargeInfo.setOrderId(chargeInfo.getOrderId().replace("}", ""));

				} catch (Exception e) {
					e.printStackTrace();
				}


				PayTipInfo payTipInfo = orderResult.tip;
				// When the server sends a tip, the channel charge runs on confirm or on timeout.
				// Otherwise it runs at once.
				if (payTipInfo != null && payTipInfo.show == 1) {
					// 有提示信息
					TipDialog.showTipDialog(activity, orderResult.tip.content, "", false, new TipDialog.DialogCallback() {
						@Override
						public void onConfirm() {
							Logger.d("order====" + chargeInfo.getCallBackInfo());
							ChannelBridge.invoke(ChannelFunctionName.charge, new Class[]{Activity.class, KKKGameChargeInfo.class}, new Object[]{activity, chargeInfo});
						}

						@Override
						public void onTimeout() {
							Logger.d("order====" + chargeInfo.getCallBackInfo());
							ChannelBridge.invoke(ChannelFunctionName.charge, new Class[]{Activity.class, KKKGameChargeInfo.class}, new Object[]{activity, chargeInfo});
						}
					}).show();
				} else {
					Logger.d("order====" + chargeInfo.getCallBackInfo());
					//直接调用渠道支付逻辑
					ChannelBridge.invoke(ChannelFunctionName.charge, new Class[]{Activity.class, KKKGameChargeInfo.class}, new Object[]{activity, chargeInfo});
				}

			} else {
				// Any failed answer reports 30301 and marks the order as failed.
				EventTrackManager.getInstance().invokeTrackEvent(
						context.getApplicationContext(),
						3,
						30301,
						String.valueOf(chargeInfo.getAmount()));
				chargeInfo.setState(false);
				int code = response.code;
				// Code 4003 shows the server message. Code 5201 shows it, then a real-name dialog.
				// Other codes toast the message, or the code when there is no message.
				if (code == 4003) {

					final TipsDialog dialog = new TipsDialog(activity);
					dialog.setContentText(response.msg);
					dialog.setRightText("");
					dialog.setRightListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
					dialog.show();
				} else if (code == 5201) { // 防沉迷未过

					final TipsDialog dialog = new TipsDialog(activity);
					dialog.setContentText(response.msg);
					dialog.setRightText("");
					dialog.setRightListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							new RealNameDialog(activity, gameCallback).show();
						}
					});
					dialog.show();
				} else {
					if (response.msg != null) {
						ToastUtil.toastInfo(activity,response.msg);
					} else {
						ToastUtil.toastInfo(activity,"" + response.code);
					}
				}
			}
		}
	}

	/**
	 * Called when order polling finishes. Media plugins get the amount and order id.
	 */
	CacheOrderInfo.CacheOrderCallback orderCallback = new CacheOrderInfo.CacheOrderCallback() {
		@Override
		public void onOrderFinish(CacheOrderInfo orderInfo) {
			if (mediaHandler != null) {
				Map<String, String> orderInfoMap = new HashMap<>();
				orderInfoMap.put("amount", orderInfo.getPrice());
				orderInfoMap.put("order_id", orderInfo.getOrderId());
				mediaHandler.onOrderSuccess(context, orderInfoMap);
			}
		}
	};

	/**
	 * Handed to the channel through setFuseWxApi, which calls back here when WeChat returns.
	 */
	class WxApiCallback implements IWXApi {

		public ICallback callback;

		public WxApiCallback(ICallback callback) {
			this.callback = callback;
		}

		@Override
		public void onWxResp(int code, String tid, String msg) {
			// Any answer code leads to message 304 after 1000 ms, which calls the game's
			// onSuccess.
			Logger.d("fuse 收到微信分享回调 type = " + code);
			ToastUtil.toastInfo(context, "");
			handler.sendEmptyMessageDelayed(304, 1000);
			// 返回游戏后进行分享打点
			if (WxApiHolder.shareInfo != null) {

				// Event 100001 is used without a share location and 100003 with one.
				if (TextUtils.isEmpty(WxApiHolder.shareInfo.location)) {
					EventTrackManager.getInstance().invokeTrackEvent(
							context.getApplicationContext(),
							10,
							100001,
							WxApiHolder.shareInfo.giftId, WxApiHolder.shareInfo.desc, WxApiHolder.shareInfo.shareType + "",
							shareType + "",
							"1",
							"");
				} else {
					EventTrackManager.getInstance().invokeTrackEvent(
							context.getApplicationContext(),
							10,
							100003,
							WxApiHolder.shareInfo.giftId, WxApiHolder.shareInfo.desc, WxApiHolder.shareInfo.shareType + "",
							shareType + "",
							"1",
							WxApiHolder.shareInfo.location);
				}
			}

		}
	}

	/**
	 * 实名登记结果回调
	 */
	static final class RealNameCallback implements RealNameDialog.ResultListener {
		/**
		 * Static, so it holds the activity and game callback itself instead of reaching an outer
		 * instance.
		 */
		final Activity activity;
		final KKKGameCallBack gameCallback;

		RealNameCallback(Activity activity, KKKGameCallBack gameCallback) {
			this.activity = activity;
			this.gameCallback = gameCallback;
		}

		@Override
		public void onResult(int result, String msg) {
			// Result 0 resets addictionShown so a later status-2 answer can prompt again.
			if (result == 0) {
				CommonSdkMangerImpl.addictionShown = false;
			} else if (CommonBackLoginInfo.getInstance().login_real_name_cfg_mode == 2 && result == 2) {
				String content = "qq3k".equals(CommonSdkMangerImpl.channelName) ?
						"根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，所有用户必须使用真实有效身份信息进行实名认证，建议您完成实名认证再登录进行游戏。" :
						CommonBackLoginInfo.getInstance().login_real_name_close_msg;
				CommonSdkMangerImpl.tipsConfirmDialog = TipsConfirmDialog.newNoticeDialog(this.activity, "", content, new DismissClickListener(this), "返回实名", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonSdkMangerImpl.tipsConfirmDialog.isShowing()) {
							CommonSdkMangerImpl.tipsConfirmDialog.dismiss();
						}
						if (!RealNameCallback.this.activity.isFinishing()) {
							RealNameCallback.this.activity.finish();
						}
						System.exit(0);
					}
				}, "退出游戏");
				CommonSdkMangerImpl.tipsConfirmDialog.show();
			}
		}

		/**
		 * 关闭弹窗后拉出实名弹窗
		 */
		static class DismissClickListener implements View.OnClickListener {
			/**
			 * Used as the first button of the confirm dialog. It closes the dialog and opens a new
			 * real-name dialog with the same activity and game callback.
			 */
			final RealNameCallback realNameCallback;

			DismissClickListener(RealNameCallback realNameCallback) {
				this.realNameCallback = realNameCallback;
			}

			@Override
			public void onClick(View v) {
				if (CommonSdkMangerImpl.tipsConfirmDialog.isShowing()) {
					CommonSdkMangerImpl.tipsConfirmDialog.dismiss();
				}
				CommonSdkMangerImpl.showRealNameDialog(this.realNameCallback.activity, this.realNameCallback.gameCallback);
			}
		}
	}
}
