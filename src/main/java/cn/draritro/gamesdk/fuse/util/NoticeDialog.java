/*
 * Builds its notice entirely in code: a rounded white panel with an optional close mark, optional
 * title, capped scrolling content and a single button. newNoticeDialog and Builder are the two
 * ways to make one; Builder turns a data map into the texts and reports button taps to an
 * OnActionListener. The package-private static helpers (panel, text, button, row, dp, str, num)
 * also build ActionDialog, AgreementDialog and the loading dialog.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Text notice: optional title, content, one button and an optional close mark, built in code.
 * Also holds the small view helpers the other SDK dialogs of this package share.
 */
public class NoticeDialog extends Dialog {
	/** dialogType reported to onAction for the button. */
	static final int BUTTON = 300;
	/**
	 * ARGB colors: accent for the main button, dark for body text, grey for the refuse button and
	 * the close mark.
	 */
	static final int ACCENT = 0xFF3A7BFF, TEXT = 0xFF333333, SUB = 0xFF888888;

	/**
	 * Package-private so ActionDialog.disableClose can hide it.
	 */
	final TextView closeView;

	NoticeDialog(Activity activity, String title, String content, String button,
	             View.OnClickListener buttonListener, final View.OnClickListener closeListener) {
		super(activity);
		LinearLayout panel = panel(this, activity);
		closeView = closeView(activity);
		// The hidden mark cannot be tapped, so the click handler below runs only when
		// closeListener is set.
		closeView.setVisibility(closeListener == null ? View.GONE : View.VISIBLE);
		closeView.setOnClickListener(v -> {
			// Dismisses before reporting, so the listener can open another dialog at once.
			dismiss();
			closeListener.onClick(v);
		});
		// Added first and aligned to the end, so it sits in the top corner above the title.
		panel.addView(closeView, end());
		if (!TextUtils.isEmpty(title)) {
			panel.addView(text(activity, title, 18, TEXT));
		}
		TextView contentView = text(activity, content, 15, TEXT);
		// Long content is capped at 260 dp and scrolls inside its own view.
		contentView.setMaxHeight(dp(activity, 260));
		contentView.setMovementMethod(new ScrollingMovementMethod());
		panel.addView(contentView);
		panel.addView(row(activity, button(activity, button, ACCENT, buttonListener)));
		// Cancelable only with a close listener; newNoticeDialog sets this again from its
		// cancelListener.
		setCancelable(closeListener != null);
	}

	/**
	 * Plain notice with one button. closeListener: shows the close mark when not null (a tap
	 * dismisses, then reports). cancelListener: back key cancels only when not null.
	 */
	public static NoticeDialog newNoticeDialog(Activity activity, View.OnClickListener closeListener, String title,
	                                           String content, View.OnClickListener listener, String btn,
	                                           DialogInterface.OnCancelListener cancelListener) {
		NoticeDialog dialog = new NoticeDialog(activity, title, content, btn, listener, closeListener);
		// Overrides the constructor's choice, so a close mark with a null cancelListener still
		// leaves the back key inactive.
		dialog.setCancelable(cancelListener != null);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	/** Reports the button as onAction(view, noticeType, 300, url, urlType). */
	public interface OnActionListener {
		void onLinkClick(View view, String url);

		void onAction(View view, int noticeType, int dialogType, String url, int urlType);
	}

	/** Data keys: title, content, leftAction (button text), url, urlType. */
	public static class Builder {
		private final Activity activity;
		private int noticeType;
		private HashMap<String, Object> data = new HashMap<>();
		private OnActionListener listener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setNoticeType(int noticeType) {
			this.noticeType = noticeType;
			return this;
		}

		public Builder setData(HashMap<String, Object> data) {
			this.data = data;
			return this;
		}

		public Builder setOnActionListener(OnActionListener listener) {
			this.listener = listener;
			return this;
		}

		public NoticeDialog create() {
			// The fields are copied into finals so later setter calls do not change a dialog
			// already created; the data map itself is still shared.
			final OnActionListener l = listener;
			final int type = noticeType;
			final Map<String, Object> d = data;
			return new NoticeDialog(activity, str(d, "title"), str(d, "content"), str(d, "leftAction"), v -> {
				if (l != null) {
					// Reads the key "urlType", where ActionDialog reads "url_type".
					l.onAction(v, type, BUTTON, str(d, "url"), num(d, "urlType"));
				}
			}, v -> { });
		}
	}

	static String str(Map<String, Object> data, String key) {
		Object value = data.get(key);
		// Missing key or null value gives ""; any other object goes through toString, so 5 gives
		// "5".
		return value == null ? "" : value.toString();
	}

	static int num(Map<String, Object> data, String key) {
		Object value = data.get(key);
		// Number.intValue truncates: 2.7 gives 2, and a non-number such as "2" gives 0.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	static int dp(Context context, float value) {
		// Converts dp to pixels and truncates: at density 3.0, 16 dp gives 48 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	/** Window without title and frame; returns a white rounded vertical panel set as its content. */
	static LinearLayout panel(Dialog dialog, Context context) {
		// requestWindowFeature has to come before setContentView below, which the framework
		// enforces.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets only the rounded panel show.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		int pad = dp(context, 16);
		// The top padding is half the rest: 16 dp gives 8 dp.
		panel.setPadding(pad, pad / 2, pad, pad);
		panel.setBackground(round(Color.WHITE, dp(context, 8)));
		// Default size 300 dp wide with wrapped height; callers change it through getLayoutParams.
		dialog.setContentView(panel, new ViewGroup.LayoutParams(dp(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
		return panel;
	}

	static GradientDrawable round(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	static TextView text(Context context, CharSequence text, int sp, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setTextColor(color);
		view.setPadding(0, dp(context, 6), 0, dp(context, 6));
		return view;
	}

	static TextView button(Context context, String text, int color, View.OnClickListener listener) {
		TextView view = text(context, text, 16, Color.WHITE);
		view.setGravity(Gravity.CENTER);
		// A 20 dp radius on a 40 dp minimum height makes fully rounded ends.
		view.setMinHeight(dp(context, 40));
		view.setBackground(round(color, dp(context, 20)));
		view.setOnClickListener(listener);
		return view;
	}

	/** Buttons side by side, equal widths. */
	static LinearLayout row(Context context, View... buttons) {
		LinearLayout row = new LinearLayout(context);
		for (View button : buttons) {
			// Zero width with weight 1 gives each button an equal share: two buttons each get half
			// the row, minus 4 dp margins on each side.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(dp(context, 4), dp(context, 12), dp(context, 4), 0);
			row.addView(button, params);
		}
		return row;
	}

	/** Wrap-size params aligned to the end (for the close mark). */
	static LinearLayout.LayoutParams end() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.END;
		return params;
	}

	static TextView closeView(Context context) {
		// The multiplication sign as the close mark, padded only on its start side.
		TextView view = text(context, "\u00d7", 22, SUB);
		view.setPadding(dp(context, 8), 0, 0, 0);
		return view;
	}
}
