/*
 * Shows a gray, single-line, scrolling red text bar across the top of the current activity's
 * window. openTestEnvironment builds the tip text from ten repeats and calls createFloatWindow.
 * createFloatWindow draws only when text is set and the static shouldCreateFloatWindow flag is
 * true, then clears the flag. removeFloatView detaches the bar and resets the held window manager
 * and view. One lazily created instance holds this state.
 */
package com.dalrerio.mixsdk.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrerio.mixsdk.sdk.log.Log;

public class TipsFloatUtil {

    private String mDefaultTips = "当前为测试环境";
    private String mTips;
    private static TipsFloatUtil instance;
    private String TAG = getClass().getSimpleName();

    private WindowManager mWindowManager;
    private TextView mFloatView;

    /**
     * Gates createFloatWindow. Only the no-argument openTestEnvironment sets it, so the overload
     * taking tips shows a bar only if the flag is already true. It is cleared after a bar is added
     * or removed.
     */
    public static boolean shouldCreateFloatWindow = false;

    private TipsFloatUtil() {
    }

    public static TipsFloatUtil getInstance() {
        if (instance == null) {
            instance = new TipsFloatUtil();
        }
        return instance;
    }

    public void createFloatWindow() {

        if (TextUtils.isEmpty(mTips)) {
            return;
        }

        if (!shouldCreateFloatWindow) return;
        // A bar already shown is replaced, so its reference is never lost.
        removeFloatView();

        // The bar is added to the window of the activity that EagleSDK currently holds, through
        // that activity's own WindowManager.
        Activity context = EagleSDK.getInstance().getContext();
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        mWindowManager = context.getWindowManager();
        Log.i(TAG, "mWindowManager1--->" + context.getWindowManager());
        Log.i(TAG, "mWindowManager2--->" + context.getWindow().getWindowManager());
        Log.i(TAG, "mWindowManager3--->" + mWindowManager);
        params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the activity below the bar.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;   // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        params.x = 0;
        params.y = 0;
        // 设置悬浮窗口长宽数据
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mFloatView = new TextView(context);
        // addView applies the window params, so WRAP_CONTENT from those params sets the bar's
        // height rather than this 100.
        mFloatView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        mWindowManager.addView(mFloatView, params);
        mFloatView.setText(mTips);
        mFloatView.setBackgroundColor(Color.GRAY);
        // Marquee scrolls forever (-1); it runs only on a single-line, selected TextView, hence
        // setSelected(true) and setSingleLine().
        mFloatView.setMarqueeRepeatLimit(-1);
        mFloatView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mFloatView.setSelected(true);
        mFloatView.setSingleLine();
        mFloatView.setTextColor(Color.RED);

        Log.i(TAG, "mFloatView" + mFloatView);
        Log.i(TAG, "mFloatView--parent-->" + mFloatView.getParent());
        // Clearing the flag means a later createFloatWindow draws nothing until the flag is set
        // again.
        shouldCreateFloatWindow = false;
    }

    public void openTestEnvironment() {
        shouldCreateFloatWindow = true;
        StringBuilder tipsBuilder = new StringBuilder();
        // For example, the default tip becomes ten copies, each followed by eight tab characters,
        // giving the marquee a long strip to scroll.
        for (int i = 0; i < 10; i++) {
            tipsBuilder.append(mDefaultTips);
            tipsBuilder.append("\t\t\t\t\t\t\t\t");
        }
        mTips = tipsBuilder.toString();
        createFloatWindow();
    }

    public void openTestEnvironment(String tips) {
        StringBuilder tipsBuilder = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            tipsBuilder.append(tips);
            tipsBuilder.append("\t\t\t\t\t\t\t\t");
        }
        mTips = tipsBuilder.toString();
        createFloatWindow();
    }

    /**
     * Does nothing unless both references are set; after removal both are null, so a second call
     * is a no-op.
     */
    public void removeFloatView() {
        if (mWindowManager != null && mFloatView != null) {
            mWindowManager.removeView(mFloatView);
            mFloatView = null;
            mWindowManager = null;
            shouldCreateFloatWindow = false;
        }
    }

}
