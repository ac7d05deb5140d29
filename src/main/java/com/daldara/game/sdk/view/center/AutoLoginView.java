/*
 * Shows the saved account and, after a fixed delay, calls the auto-login listener. The call is
 * dropped if the player taps switch account first or the view leaves the window. The delayed call
 * and its cancellation share one Handler and one Runnable, so removeCallbacks in either place
 * stops it.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.util.UserCookies;

/**
 * 自动登录View：显示上次登录的账号，等待片刻后自动登录，期间可切换账号
 */
public class AutoLoginView extends FrameLayout implements View.OnClickListener {

    // 自动登录前的等待时间
    private static final long AUTO_LOGIN_DELAY = 3000;

    private OnAutoLoginListener mOnAutoLoginListener;
    private OnSwitchAccountListener mOnSwitchAccountListener;
    private Button btnSwitchAccount;
    /**
     * Built on the constructing thread's Looper, so the view must be created on the main thread,
     * and the listener then runs there.
     */
    private Handler mHandler = new Handler();
    private Runnable mAutoLoginRunnable = new Runnable() {
        @Override
        public void run() {
            mOnAutoLoginListener.onAutoLoginListener();
        }
    };

    public AutoLoginView(Activity activity, OnAutoLoginListener onAutoLoginListener,
                         OnSwitchAccountListener onSwitchAccountListener) {
        super(activity);
        mOnAutoLoginListener = onAutoLoginListener;
        mOnSwitchAccountListener = onSwitchAccountListener;
        inflate(activity, UtilResources.getLayoutId("br_auto_login"), this);
        TextView tvAccount = (TextView) findViewById(UtilResources.getId("br_auto_account"));
        tvAccount.setText(UserCookies.getInstance(activity).getAccount());
        btnSwitchAccount = (Button) findViewById(UtilResources.getId("br_btn_switchAccount"));
        btnSwitchAccount.setOnClickListener(this);
        // The countdown starts as soon as the view is built, before it is attached or shown.
        mHandler.postDelayed(mAutoLoginRunnable, AUTO_LOGIN_DELAY);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSwitchAccount) {
            // Cancelled before the switch listener runs, so auto-login cannot fire after a switch.
            mHandler.removeCallbacks(mAutoLoginRunnable);
            mOnSwitchAccountListener.onSwitchAccountListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 登录框关闭后不再自动登录
        mHandler.removeCallbacks(mAutoLoginRunnable);
    }

    public interface OnAutoLoginListener {
        void onAutoLoginListener();
    }

    public interface OnSwitchAccountListener {
        void onSwitchAccountListener();
    }
}
