/*
 * Shows a draggable floating label with the remaining play time in its own window over an
 * activity. The constructor builds the window parameters, then the view tree (container, gray
 * background, text), and adds itself through the activity's WindowManager, so constructing the
 * view already shows it in the top-left corner. Dragging the background moves the window, and on
 * release it snaps to one side. setRemainingMinutes and hide only change the text and visibility,
 * and the window stays attached.
 */
package cn.draritro.gamesdk.fuse.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.gamesdk.base.util.ResUtils;
import cn.draritro.tools.DensityUtils;

public class TimerFloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Kept for the width lookup used when snapping on release.
     */
    private Activity activity;
    //底部布局
    private LinearLayout container;

    private FrameLayout bgLayout;

    private TextView timeView;
    /**
     * 悬浮窗口
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Touch position inside the touched view at ACTION_DOWN. Subtracting it from the raw screen
     * coordinates keeps the grab point under the finger.
     */
    private float downX;
    private float downY;

    public TimerFloatView(Activity activity) {
        super(activity);
        this.activity = activity;
        // 初始化窗口参数
        initWindowParams(activity);
        // This order is needed: window params must exist before windowManager.addView, and
        // container must be built before addView(container).
        setupViews(activity);
        // 将底部布局添加到自定义View的父布局中
        addView(container);
        windowManager.addView(this, layoutParams);
    }

    private void setupViews(Activity activity) {
        // 10dp in pixels, e.g. 30 at density 3.0 (10 * 3 + 0.5 = 30.5, truncated to 30).
        int padding = dp2px(activity, 10);
        // 底部布局
        if (container == null) {
            container = new LinearLayout(activity);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setPadding(padding, 0, padding, 0);
        }
        // 矩形背景
        if (bgLayout == null) {
            bgLayout = new FrameLayout(activity);
            bgLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bgLayout.setBackgroundDrawable(getResources().getDrawable(
                    ResUtils.getViewId(activity, "kkk_btn_bg_gray", "drawable")));
            // The touch listener is on the background, not on this view, so drags start only on
            // the gray box.
            bgLayout.setOnTouchListener(this);
            // Alpha 200 out of 255 makes the background slightly translucent.
            bgLayout.getBackground().setAlpha(200);
        }
        // 提示文字
        timeView = new TextView(activity);
        // Initial text, replaced on the first setRemainingMinutes call.
        timeView.setText("剩余游戏时长：54分钟");
        timeView.setTextColor(Color.WHITE);
        timeView.setPadding(padding, padding, padding, padding);

        bgLayout.addView(timeView);

        container.addView(bgLayout);
    }

    /**
     * 初始化窗口参数
     * @param activity
     */
    private void initWindowParams(Activity activity) {
        windowManager = activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams();
        // An application window type added through the activity's own WindowManager, which ties
        // the window to that activity.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW; // 应用窗口类型
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the activity window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 不占据焦点
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // The window only moves once the finger has drifted more than 3 px on both axes
                // from the down point. For example, down at (20,15) and move at (30,16) gives
                // deltas of 10 and 1, so there is no move.
                if (Math.abs(downX - moveX) > 3 && Math.abs(downY - moveY) > 3) {
                    // For example, raw (500,800) with grab point (20,15) puts the window at
                    // (480,785).
                    layoutParams.x = (int) (x - downX);
                    layoutParams.y = (int) (y - downY);
                    windowManager.updateViewLayout(this, layoutParams);
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // performClick fires on every release, including the end of a drag.
                v.performClick();
                // The window goes to x = 0 when its left edge is at or before half of the first
                // value from DensityUtils, and otherwise to that value plus 14. With 1080, x = 400
                // snaps to 0 and x = 600 snaps to 1094.
                if (layoutParams.x <= DensityUtils.getHeigthAndWeigth(activity)[0] / 2) {
                    layoutParams.x = 0;
                } else {
                    layoutParams.x = DensityUtils.getHeigthAndWeigth(activity)[0] + 14;
                }
                windowManager.updateViewLayout(this, layoutParams);
                break;
        }
        return true;
    }

    /**
     * 显示悬浮窗并更新剩余时长（传入秒数，按分钟显示）
     */
    public void setRemainingMinutes(int remainingSeconds) {
        // Makes the view visible again if hide was called. The text is updated either way.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        // Integer division rounds down, so 119 seconds shows 1 minute and 59 seconds shows 0.
        timeView.setText("剩余游戏时长：" + (remainingSeconds / 60) + "分钟");
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px值
     */
    private int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
