/*
 * Builds a tip dialog whose confirm button counts down five seconds, after which the dialog
 * dismisses itself and reports a timeout. Its views, timer and current dialog live in static
 * fields, so each showTipDialog call rebinds them: the constructor's initView points the view
 * fields at the new layout, and the method then starts a fresh timer and wires the buttons.
 * Confirm and close clicks both cancel the timer, dismiss the dialog and report onConfirm, while
 * only timer expiry reports onTimeout. The dialog is returned without being shown, so the caller
 * must call show().
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.gamesdk.base.util.ResUtils;

public class TipDialog extends Dialog {
    private static TextView titleView;
    private static TextView contentView;
    private static TextView rightButton;
    private static CountDownTimer countDownTimer;
    private static ImageView closeButton;
    private static Dialog dialogInstance;
    private TipDialog(Context context) {
        // Theme id 0 uses the context's default dialog theme.
        this(context, 0);
    }
    /**
     * Ignores empty text, and does nothing until a dialog has bound rightButton.
     */
    private static void setRightText(String text) {
        if (!TextUtils.isEmpty(text) && rightButton != null) {
            rightButton.setText(text);
        }
    }
    private TipDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);
        // The back key cancels the dialog but outside taps do not. After a back-key cancel the
        // timer keeps running, so onTimeout still fires when it ends.
        this.setCanceledOnTouchOutside(false);

        // This local contentView hides the static field of the same name, which is why the static
        // one is written as TipDialog.contentView below.
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(context), null);
        this.setContentView(contentView);
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        if(layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
        }
        titleView = (TextView) contentView.findViewById(ResUtils.getViewId(context, "kkk_fuse_dialog_title", "id"));
        TipDialog.contentView = (TextView) contentView.findViewById(ResUtils.getViewId(context, "kkk_fuse_dialog_content", "id"));
        rightButton = (TextView) contentView.findViewById(ResUtils.getViewId(context, "kkk_fuse_dialog_right", "id"));
        closeButton = (ImageView) contentView.findViewById(ResUtils.getViewId(context, "kkk_fuse_iv_close", "id"));
        // The title view is always hidden, so the dialog shows only the message and buttons.
        titleView.setVisibility(View.GONE);
    }
    public static Dialog showTipDialog(final Context context, String message, final String confirmText, boolean showCloseButton, final DialogCallback callback) {
        // The timer of an earlier tip dialog would relabel and dismiss this one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Constructing the dialog rebinds the static views to this new layout before the timer and
        // listeners below use them.
        dialogInstance = new TipDialog(context);
        // The timer runs 5000 ms and calls onTick about once every 1000 ms.
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {// 5秒倒计时，每秒回调onTick()
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 1 to the whole seconds left means 2300 ms remaining shows (3).
                String secondsLeft = String.valueOf((int) (millisUntilFinished / 1000) + 1);
                if(dialogInstance != null) {
                    setRightText(confirmText + "（" + secondsLeft + "）");
                }
            }

            @Override
            public void onFinish() {
                // dialogInstance is set to null only here. The confirm and close paths dismiss
                // without clearing it but cancel the timer, so onFinish does not run after them.
                if (dialogInstance != null) {
                    dialogInstance.dismiss();
                    dialogInstance = null;
                    callback.onTimeout();//超时回调
                }
            }//倒计时结束
        };
        countDownTimer.start();
        setContentText(message);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a timeout dialogInstance is null, so a late click does nothing.
                if (countDownTimer != null) {
                    if (dialogInstance != null) {
                        countDownTimer.cancel();
                        dialogInstance.dismiss();
                        callback.onConfirm();//确认回调
                    }
                }
            }
        });
        // The close button is made visible only when asked for. It reports onConfirm, the same as
        // the right button.
        if (showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (countDownTimer != null) {
                        if (dialogInstance != null) {
                            countDownTimer.cancel();
                            dialogInstance.dismiss();
                            callback.onConfirm();//确认回调
                        }
                    }
                }
            });
        }
        return dialogInstance;
    }
    private static void setContentText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (contentView != null) {
                // Html.fromHtml strips the tags and toString drops the styling, so only plain text
                // is shown, e.g. "<b>Hi</b> " becomes "Hi". An empty message leaves the layout's
                // own text.
                contentView.setText(Html.fromHtml(text).toString().trim());
            }
        }
    }
    /**
     * The layout is resolved by name at runtime and must define the four ids that initView looks
     * up.
     */
    protected int getLayoutId(Context context) {
        return ResUtils.getViewId(context, "kkk_fuse_dialog_tips", "layout");
    }
    private static void setRightClickListener(View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(listener);
        }
    }
    /**
     * Exactly one method is called for a click or a timeout; a back-key cancel is followed by
     * onTimeout once the timer ends.
     */
    public interface DialogCallback {
        void onConfirm();// 点击确认
        void onTimeout();// 超时
    }

}
