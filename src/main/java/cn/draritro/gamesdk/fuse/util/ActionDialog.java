/*
 * Builds a NoticeDialog from a data map and passes its button and close taps to an ActionListener,
 * with the caller's type passed through unchanged. The builder gathers activity, type, data and
 * listener; build() only creates the dialog, and showing it is left to the caller.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

/**
 * Halt (type 1000) or text notice (type 2000) dialog. Its button reports
 * onAction(view, type, 300, url, url_type); the close mark dismisses and reports onResult(view, "close").
 */
public class ActionDialog extends NoticeDialog {

	private ActionDialog(Activity activity, final int type, final HashMap<String, Object> data, final ActionListener listener) {
		// Missing keys become "" through str, so a map without leftAction gives a button with
		// empty text.
		super(activity, str(data, "title"), str(data, "content"), str(data, "leftAction"), v -> {
			if (listener != null) {
				// num accepts only a Number: 2 gives 2, while the text "2" gives 0.
				listener.onAction(v, type, BUTTON, str(data, "url"), num(data, "url_type"));
			}
		}, v -> {
			if (listener != null) {
				listener.onResult(v, "close");
			}
		});
	}

	/** Hides the close mark; the back key no longer closes the dialog either. */
	public void disableClose() {
		// closeView is the close mark NoticeDialog created.
		closeView.setVisibility(View.GONE);
		setCancelable(false);
	}

	public interface ActionListener {
		void onAction(View view, int type, int dialogType, String link, int urlType);

		void onResult(View view, String resultType);
	}

	/** Data keys: title, content, leftAction (button text), url, url_type. */
	public static class ActionDialogBuilder {
		private final Activity activity;
		private int type;
		/**
		 * Defaults to an empty map, and type defaults to 0, so build() without setters gives an
		 * empty dialog of type 0.
		 */
		private HashMap<String, Object> data = new HashMap<>();
		private ActionListener listener;

		public ActionDialogBuilder(Activity activity) {
			this.activity = activity;
		}

		public ActionDialogBuilder setType(int type) {
			this.type = type;
			return this;
		}

		public ActionDialogBuilder setData(HashMap<String, Object> data) {
			this.data = data;
			return this;
		}

		public ActionDialogBuilder setListener(ActionListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionDialog build() {
			return new ActionDialog(activity, type, data, listener);
		}
	}
}
