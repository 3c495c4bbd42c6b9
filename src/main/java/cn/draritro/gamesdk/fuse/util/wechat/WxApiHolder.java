/*
 * Holds static share state and sends a share to the WeChat app as an explicit ACTION_SEND intent.
 * register stores the app id and the application context that share needs. prepare replaces
 * shareInfo, and showLoading and hideLoading keep at most one loading dialog. share picks a file,
 * copies it into the download directory when it lives elsewhere, and passes it as a
 * FuseFileProvider content Uri.
 */
package cn.draritro.gamesdk.fuse.util.wechat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.fuse.bean.share.ShareInfo;
import cn.draritro.gamesdk.fuse.http.HttpDispatcher;
import cn.draritro.gamesdk.fuse.util.FuseFileProvider;
import cn.draritro.gamesdk.fuse.util.LoadingDialogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * WeChat sharing without the WeChat SDK: the share goes to the WeChat app through Android's
 * ACTION_SEND intent. api is the registered WeChat app id (null = sharing unavailable).
 */
public class WxApiHolder {
	private static final String WX_PACKAGE = "com.tencent.mm";
	public static String api;
	public static ShareInfo shareInfo;
	private static Context appContext;
	private static Dialog loading;

	public static void register(Context context, String appId) {
		appContext = context.getApplicationContext();
		api = appId;
	}

	/** Clears the last share before a new share config is fetched; downloads still running write into the empty one. */
	public static void prepare() {
		shareInfo = new ShareInfo();
	}

	public static void showLoading(Activity activity) {
		// Cancelling first means a second showLoading never leaves an earlier dialog on screen
		// untracked.
		hideLoading();
		loading = LoadingDialogFactory.create(activity, "");
	}

	public static void hideLoading() {
		if (loading != null && loading.isShowing()) {
			loading.cancel();
		}
		// The field is cleared even when the dialog is no longer showing, so a dialog dismissed
		// elsewhere is forgotten too.
		loading = null;
	}

	/**
	 * Shares the video, else the image (imagePath, else resPath), with desc as text. scene 0 = chat,
	 * 1 = timeline (moments).
	 */
	public static void share(ShareInfo info, int scene) {
		// Without register there is no context to start the share, so the call returns without
		// doing anything.
		if (info == null || appContext == null) {
			return;
		}
		// Video comes first. With videoPath empty and imagePath set, the image is sent; with all
		// three paths empty, the share is text only.
		String path = !TextUtils.isEmpty(info.videoPath) ? info.videoPath
				: !TextUtils.isEmpty(info.imagePath) ? info.imagePath : info.resPath;
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Scene 1 targets the timeline screen; every other value goes to the chat share screen.
		intent.setClassName(WX_PACKAGE, scene == 1 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI");
		if (TextUtils.isEmpty(path)) {
			intent.setType("text/plain");
		} else {
			intent.setType(path.equals(info.videoPath) ? "video/*" : "image/*");
			File file = new File(path);
			File dir = HttpDispatcher.downloadDir(appContext);
			if (!dir.equals(file.getParentFile())) { // the game's own file: shared from a copy beside the downloads
				// The copy keeps the file name, so a file of that name already in the download
				// directory is overwritten.
				file = copy(file, new File(dir, file.getName()));
			}
			// The content Uri together with the read grant lets WeChat open a file in this app's
			// storage.
			intent.putExtra(Intent.EXTRA_STREAM, FuseFileProvider.getUri(appContext, file));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		if (!TextUtils.isEmpty(info.desc)) {
			intent.putExtra(Intent.EXTRA_TEXT, info.desc);
		}
		// NEW_TASK is needed because the activity is started from an application context, not from
		// an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(intent);
	}

	/** Copies from to to and returns to; on a read failure to is left as it was. */
	private static File copy(File from, File to) {
		// Creates the target directory first; mkdirs leaves an existing directory as it is.
		to.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			in.transferTo(out);
		} catch (IOException e) {
			Logger.e("share file not copied: " + e);
		}
		return to;
	}
}
