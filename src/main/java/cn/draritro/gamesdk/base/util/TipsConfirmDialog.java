/*
 * Extends TipsDialog's code-built layout with a left button inserted at index 0 of the shared
 * buttons row. It therefore sits left of the right button, and the two split the width equally.
 * newNoticeDialog fills the title, the content and both buttons in one call.
 */
package cn.draritro.gamesdk.base.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * TipsDialog with a second, left button (the secondary action: exit, decline). Until a listener
 * is set, a button just closes the dialog.
 */
public class TipsConfirmDialog extends TipsDialog {
	private static final String DEFAULT_LEFT = "取消";
	/** The left button. */
	public TextView left;

	public TipsConfirmDialog(Context context) {
		super(context);
		left = newButton(context, DEFAULT_LEFT, Color.GRAY);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(left, 0);
	}

	/**
	 * Sets the left button's label (empty text leaves it empty).
	 */
	public void setLeftText(String text) {
		left.setText(text);
	}

	public void setLeftListener(View.OnClickListener listener) {
		left.setOnClickListener(listener);
	}

	/**
	 * Builds (does not show) a dialog; the title is hidden when empty. rightListener/rightText are
	 * the primary action, leftListener/leftText the secondary one.
	 */
	public static TipsConfirmDialog newNoticeDialog(Context context, String title, String content,
	                                                View.OnClickListener rightListener, String rightText,
	                                                View.OnClickListener leftListener, String leftText) {
		TipsConfirmDialog dialog = new TipsConfirmDialog(context);
		// The title view starts hidden in TipsDialog, so an empty title leaves it hidden.
		if (!TextUtils.isEmpty(title)) {
			dialog.titleView.setText(title);
			dialog.titleView.setVisibility(View.VISIBLE);
		}
		// setContentText ignores empty content, which leaves the content blank.
		dialog.setContentText(content);
		dialog.setRightText(rightText);
		dialog.setRightListener(rightListener);
		dialog.setLeftText(leftText);
		// Passing null removes the default dismiss listener and leaves that button inert; the same
		// holds for the right listener.
		dialog.setLeftListener(leftListener);
		return dialog;
	}
}
