/*
 * Builds and shows a small dark spinner dialog, reusing NoticeDialog's panel helpers.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** Loading indicator. */
public class LoadingDialogFactory {

	/** Shows a spinner with the message (hidden when empty) and returns the shown dialog. */
	public static Dialog create(Activity activity, String message) {
		Dialog dialog = new Dialog(activity);
		LinearLayout panel = NoticeDialog.panel(dialog, activity);
		// Wraps its content instead of the panel's default width of 300 dp.
		panel.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		panel.setGravity(Gravity.CENTER);
		// ARGB color: the CC alpha gives a black that is about 80% opaque in place of the white
		// panel.
		panel.setBackground(NoticeDialog.round(0xCC000000, NoticeDialog.dp(activity, 8)));
		panel.addView(new ProgressBar(activity));
		if (!TextUtils.isEmpty(message)) {
			panel.addView(NoticeDialog.text(activity, message, 14, Color.WHITE));
		}
		// Returned already shown, and the caller has to dismiss it; the back key still cancels it,
		// since only touch outside was turned off.
		dialog.show();
		return dialog;
	}
}
