/*
 * Builds a non-cancelable update dialog whose contents the caller drives. The caller sets the
 * texts and listeners, then moves the dialog through setState as a download goes on. It also feeds
 * setProgress from any thread and hands over the apk through setDownloadFile or setInstallFile.
 * The update button reads the state and both files when tapped, so a file must be set before state
 * 3 for the tap to open the installer.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.format.Formatter;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

/**
 * App update dialog: title, content (HTML), progress, status and file size, an update and a
 * cancel button. States: 1 start, 2 downloading, 3 install. In state 3 with a file the update
 * button opens the installer for it instead of calling its listener.
 */
public class UpdateDialog extends Dialog {
	private final Activity activity;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final TextView titleView, contentView, statusView, sizeView, updateView, cancelView;
	private final ProgressBar progressBar;
	/**
	 * Set only through setState. Any value other than 1 or 2 shows the progress views and gets the
	 * install label.
	 */
	private int state;
	/**
	 * When both files are set, installFile is used ahead of downloadFile.
	 */
	private File downloadFile, installFile;
	private View.OnClickListener upgradeListener;

	public UpdateDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		LinearLayout panel = NoticeDialog.panel(this, activity);
		// Back presses and outside taps cannot close the dialog, so closing is left to code such
		// as the cancel listener.
		setCancelable(false);
		titleView = NoticeDialog.text(activity, "", 18, NoticeDialog.TEXT);
		contentView = NoticeDialog.text(activity, "", 15, NoticeDialog.TEXT);
		contentView.setMaxHeight(NoticeDialog.dp(activity, 220));
		// Together with the 220 dp maximum height, long content scrolls inside the text view
		// instead of growing the dialog.
		contentView.setMovementMethod(new ScrollingMovementMethod());
		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		statusView = NoticeDialog.text(activity, "", 13, NoticeDialog.SUB);
		sizeView = NoticeDialog.text(activity, "", 13, NoticeDialog.SUB);
		panel.addView(titleView);
		panel.addView(contentView);
		panel.addView(progressBar);
		panel.addView(statusView);
		panel.addView(sizeView);
		cancelView = NoticeDialog.button(activity, "取消", NoticeDialog.SUB, null);
		updateView = NoticeDialog.button(activity, "立即更新", NoticeDialog.ACCENT, v -> {
			File apk = installFile != null ? installFile : downloadFile;
			// In states 1 and 2, or in state 3 without any file, the tap goes to upgradeListener.
			// If no listener is set, the tap does nothing.
			if (state == 3 && apk != null) {
				install(apk);
			} else if (upgradeListener != null) {
				upgradeListener.onClick(v);
			}
		});
		panel.addView(NoticeDialog.row(activity, cancelView, updateView));
		setState(1);
	}

	/** Not kept: the caller downloads from the URL itself. */
	public void setUpdateUrl(String updateUrl) {
	}

	/** updateType 1 (forced): the cancel button reads "退出游戏". */
	public void setUpdateInfo(String title, String content, int updateType) {
		titleView.setText(title);
		// Null content clears the view instead of being parsed as HTML.
		contentView.setText(content == null ? "" : Html.fromHtml(content));
		// Any updateType other than 1 restores the plain cancel label.
		cancelView.setText(updateType == 1 ? "退出游戏" : "取消");
	}

	public void setButtonListeners(View.OnClickListener upgrade, View.OnClickListener cancel) {
		upgradeListener = upgrade;
		// The cancel button does only what this listener does; nothing in this class dismisses the
		// dialog.
		cancelView.setOnClickListener(cancel);
	}

	public void setState(int state) {
		this.state = state;
		// State 1 hides the progress bar and status; every other state shows them.
		progressBar.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
		statusView.setVisibility(state == 1 ? View.GONE : View.VISIBLE);
		updateView.setText(state == 1 ? "立即更新" : state == 2 ? "下载中" : "立即安装");
	}

	/** Safe from any thread. */
	public void setProgress(final int progress) {
		// Posted to the main looper so background download threads can call this. For example, 42
		// sets the bar to 42 of 100 and the status to "42%". This call and setStatusText overwrite
		// each other's text, and whichever runs last wins.
		main.post(() -> {
			progressBar.setProgress(progress);
			statusView.setText(progress + "%");
		});
	}

	public void setFileSize(long size) {
		// Renders the byte count as a short size string formatted for the device locale.
		sizeView.setText(Formatter.formatFileSize(activity, size));
	}

	public void setDownloadFile(File file) {
		downloadFile = file;
	}

	public void setInstallFile(File file) {
		installFile = file;
	}

	public void setStatusText(String text) {
		statusView.setText(text);
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The apk is passed as a FuseFileProvider content Uri. The read-grant flag lets the
		// installer open it, and NEW_TASK starts the installer as its own task.
		intent.setDataAndType(FuseFileProvider.getUri(activity, apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}
}
