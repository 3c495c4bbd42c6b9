/*
 * A loading spinner in a dialog. The private constructor sets up the window, so instances come
 * only from Builder.build().
 */
package cn.draritro.tools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/** A spinner on a transparent, untitled dialog. */
public class CircleProgressLoadingDialog extends Dialog {

	private CircleProgressLoadingDialog(Context context) {
		super(context);
		// requestWindowFeature must be called before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(new ProgressBar(context));
		// Touching outside does not dismiss the dialog; the back key still cancels it, since
		// cancelable is left at its default.
		setCanceledOnTouchOutside(false);
	}

	public static class Builder {
		private final Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public CircleProgressLoadingDialog build() {
			return new CircleProgressLoadingDialog(context);
		}
	}
}
