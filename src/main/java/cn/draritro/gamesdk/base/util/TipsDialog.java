/*
 * Builds its whole view tree in the constructor: a rounded white card 300dp wide, holding a hidden
 * title, the content text and a button row, all sized by screen density. Subclasses reach these
 * views through protected fields and add buttons with newButton. rightLabel keeps the plain label
 * so the countdown can decorate it and restore it.
 */
package cn.draritro.gamesdk.base.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog with one right button, built in code. The content may be HTML. Until a
 * listener is set, the button just closes the dialog.
 */
public class TipsDialog extends Dialog {
	private static final String DEFAULT_RIGHT = "确定";
	protected final float dp;
	protected final TextView titleView;
	protected final TextView content;
	protected final LinearLayout buttons;
	protected final TextView right;
	private String rightLabel = DEFAULT_RIGHT;
	private CountDownTimer countDownTimer;

	public TipsDialog(Context context) {
		super(context);
		// Must come before the content view is set, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets root's rounded corners show instead of the default
		// dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// dp is pixels per density-independent pixel; at density 3.0, pad is 20 * 3 = 60 px.
		dp = context.getResources().getDisplayMetrics().density;
		int pad = (int) (20 * dp);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * dp);
		root.setBackground(bg);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		titleView.setVisibility(View.GONE);
		root.addView(titleView);
		content = new TextView(context);
		content.setTextSize(15);
		content.setTextColor(Color.DKGRAY);
		content.setPadding(0, pad / 2, 0, pad);
		root.addView(content);
		buttons = new LinearLayout(context);
		right = newButton(context, DEFAULT_RIGHT, Color.parseColor("#FF8A00"));
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		buttons.addView(right);
		root.addView(buttons);
		// Width is fixed at 300dp, which is 900 px at density 3; the height wraps the content.
		setContentView(root, new ViewGroup.LayoutParams((int) (300 * dp), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A button that shares the row with the others equally.
	 */
	protected TextView newButton(Context context, String text, int color) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(16);
		button.setTextColor(color);
		button.setGravity(Gravity.CENTER);
		button.setPadding(0, (int) (10 * dp), 0, (int) (10 * dp));
		// Width 0 with weight 1 splits the row evenly, so two buttons take half each.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * Sets the message; HTML is rendered. Empty text is ignored.
	 */
	@SuppressWarnings("deprecation")
	public void setContentText(String text) {
		if (!TextUtils.isEmpty(text)) {
			// The text goes through Html.fromHtml, which collapses plain line breaks, so line
			// breaks must be written as <br>.
			content.setText(Html.fromHtml(text));
		}
	}

	/**
	 * Sets the right button's label (empty text leaves it empty).
	 */
	public void setRightText(String text) {
		// Also stored, so the countdown and dismiss can restore the plain label.
		rightLabel = text;
		right.setText(text);
	}

	public void setRightListener(View.OnClickListener listener) {
		right.setOnClickListener(listener);
	}

	/**
	 * Counts 5 seconds down on the right button ("label（N）"), then clicks it.
	 */
	public void startCountDown() {
		// A running countdown is cancelled first, so calling again restarts the count from 5.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer(5 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division plus 1 rounds up: 4300 ms left shows 5, and 300 ms left shows
				// 1.
				right.setText(rightLabel + "（" + (millisUntilFinished / 1000 + 1) + "）");
			}

			@Override
			public void onFinish() {
				// Cleared and the label restored before performClick, so a listener that calls
				// dismiss finds no timer and leaves the text alone.
				countDownTimer = null;
				right.setText(rightLabel);
				right.performClick();
			}
		};
		countDownTimer.start();
	}

	/**
	 * Also stops a running countdown.
	 */
	@Override
	public void dismiss() {
		// Only a running countdown needs undoing; the label is reset so a reused dialog shows it
		// plainly.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
			right.setText(rightLabel);
		}
		super.dismiss();
	}
}
