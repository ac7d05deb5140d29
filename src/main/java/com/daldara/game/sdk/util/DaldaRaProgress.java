package com.daldara.game.sdk.util;

import android.app.Activity;

import com.daldara.game.sdk.widget.WaitingDialog;

/**
 * 支付下单时的等待框，按 Activity 保留一个
 */
public class DaldaRaProgress {
    private static DaldaRaProgress mInstance;
    private Activity mActivity;
    private WaitingDialog mWaitingDialog;

    private DaldaRaProgress(Activity activity) {
        mActivity = activity;
    }

    public static DaldaRaProgress getInstance(Activity activity) {
        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new DaldaRaProgress(activity);
        }
        return mInstance;
    }

    public void showProgress(String text) {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDialog(mActivity);
        }
        mWaitingDialog.setText(text);
        mWaitingDialog.show();
    }

    public void dissmissProgress() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }
}
