/*
 * Builds one reusable dialog for text pages and web pages. The constructor lays out title, a body
 * that holds either a scrolling text page or a lazily created WebView, and a refuse/agree button
 * row. Setters only store kind, content and from; show() applies them each time. So a caller can
 * change content inside onAgree and call show() again on the same dialog.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Copyright tip, agreement and privacy dialog. Content kinds 1 and 2 are text pages, 3 a URL
 * shown in a WebView. from 2 (first-launch privacy) has refuse and agree and cannot be backed out
 * of; from 1 has one confirm button. Each button dismisses, then reports; show() applies the
 * current settings, so the dialog can be shown again with new content from onAgree.
 */
public class AgreementDialog extends Dialog {
	private final Activity activity;
	private final TextView titleView, textView, refuseView, agreeView;
	private final ScrollView textPage;
	private final FrameLayout body;
	private WebView webView;
	/**
	 * Both default to 0: from 0 behaves like 1 (single confirm button) and kind 0 like a text
	 * page.
	 */
	private int kind, from;
	private String content;
	private AgreementListener listener;

	public AgreementDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		LinearLayout panel = NoticeDialog.panel(this, activity);
		// The panel fills the window, and show() sizes the window itself.
		panel.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		panel.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		titleView = NoticeDialog.text(activity, "", 18, NoticeDialog.TEXT);
		titleView.setVisibility(View.GONE);
		panel.addView(titleView);
		body = new FrameLayout(activity);
		textPage = new ScrollView(activity);
		textView = NoticeDialog.text(activity, "", 15, NoticeDialog.TEXT);
		textPage.addView(textView);
		body.addView(textPage);
		// Weight 1 with zero height lets the body take all the space left between the title and
		// the buttons.
		panel.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		refuseView = NoticeDialog.button(activity, "拒绝", NoticeDialog.SUB, v -> {
			// Dismissing before the listener runs lets onAgree or onRefuse show this or another
			// dialog straight away.
			dismiss();
			if (listener != null) {
				listener.onRefuse();
			}
		});
		agreeView = NoticeDialog.button(activity, "同意", NoticeDialog.ACCENT, v -> {
			dismiss();
			if (listener != null) {
				listener.onAgree();
			}
		});
		panel.addView(NoticeDialog.row(activity, refuseView, agreeView));
	}

	/** Every caller passes 1, the one style: 85% x 80% of the screen. */
	public void setStyle(int style) {
	}

	public void setContent(int kind, String content) {
		this.kind = kind;
		this.content = content;
	}

	/** 1: tip / agreement page; 2: first-launch privacy. */
	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// A null or empty title hides the title view instead of leaving a blank line.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setListener(AgreementListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		boolean privacy = from == 2;
		// The privacy dialog cannot be closed with the back key; touch outside is already off
		// through NoticeDialog.panel.
		setCancelable(!privacy);
		refuseView.setVisibility(privacy ? View.VISIBLE : View.GONE);
		// The privacy case shows the agree text, the other cases the confirm text on the same
		// button.
		agreeView.setText(privacy ? "同意" : "确定");
		textPage.setVisibility(kind == 3 ? View.GONE : View.VISIBLE);
		if (kind == 3) {
			// The WebView is created on the first kind 3 and then reused; it stays in the body and
			// is hidden for text kinds.
			if (webView == null) {
				webView = new WebView(activity);
				webView.getSettings().setJavaScriptEnabled(true);
				// A plain WebViewClient makes links load inside this WebView rather than hand off
				// to another app.
				webView.setWebViewClient(new WebViewClient());
				body.addView(webView);
			}
			webView.loadUrl(content);
		} else {
			textView.setText(content);
			// Each new text starts scrolled to the top rather than where the previous text was
			// left.
			textPage.scrollTo(0, 0);
		}
		if (webView != null) {
			webView.setVisibility(kind == 3 ? View.VISIBLE : View.GONE);
		}
		super.show();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Sized after super.show(): a 1080 by 2340 screen gives a window of 918 by 1872 pixels.
		getWindow().setLayout((int) (metrics.widthPixels * 0.85f), (int) (metrics.heightPixels * 0.8f));
	}

	public interface AgreementListener {
		void onRefuse();

		void onAgree();
	}
}
