/*
 * Builds an image notice dialog holding a close mark, an optional title and an image view that is
 * filled later. The dialog is returned before the image arrives, so it can show with an empty
 * image area of at least 160 dp until the worker thread decodes the bitmap and posts it back to
 * the UI thread.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import cn.draritro.gamesdk.base.util.Logger;
import cn.draritro.gamesdk.fuse.FuseWebActivity;

/** Image notice dialog. */
public class NoticeDialogFactory {

	/**
	 * Dialog showing the image at imageUrl (fetched on a worker thread), or null when imageUrl is
	 * empty. A tap on the image opens link (urlType 1: system browser, else FuseWebActivity) and
	 * dismisses; the close mark dismisses. The caller shows it.
	 */
	public static Dialog create(final Activity activity, final String imageUrl, final String link, String title, final int urlType) {
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		final Dialog dialog = new Dialog(activity);
		LinearLayout panel = NoticeDialog.panel(dialog, activity);
		TextView close = NoticeDialog.closeView(activity);
		close.setOnClickListener(v -> dialog.dismiss());
		panel.addView(close, NoticeDialog.end());
		if (!TextUtils.isEmpty(title)) {
			panel.addView(NoticeDialog.text(activity, title, 18, NoticeDialog.TEXT));
		}
		final ImageView image = new ImageView(activity);
		image.setAdjustViewBounds(true);
		// The minimum height keeps a visible, tappable area while the bitmap is still missing or
		// failed to load.
		image.setMinimumHeight(NoticeDialog.dp(activity, 160));
		image.setOnClickListener(v -> {
			// A tap with no link does nothing and leaves the dialog open.
			if (TextUtils.isEmpty(link)) {
				return;
			}
			if (urlType == 1) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			} else {
				FuseWebActivity.start(activity, link);
			}
			dialog.dismiss();
		});
		panel.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		new Thread(() -> {
			// Try-with-resources closes the stream on success and on failure. A malformed URL, a
			// network error or a read error is only logged, and the image stays empty.
			try (InputStream in = new URL(imageUrl).openStream()) {
				final Bitmap bitmap = BitmapFactory.decodeStream(in);
				// decodeStream gives null for data it cannot decode, and that case is dropped
				// without a log.
				if (bitmap != null) {
					// Views may only change on the UI thread, so the decoded bitmap is handed over
					// through runOnUiThread.
					activity.runOnUiThread(() -> image.setImageBitmap(bitmap));
				}
			} catch (Exception e) {
				Logger.e("notice image load failed: " + e);
			}
		}).start();
		return dialog;
	}
}
