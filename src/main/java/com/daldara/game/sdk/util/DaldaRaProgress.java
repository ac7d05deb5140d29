/*
 * Keeps one shared instance tied to an Activity and forwards showing and dismissing to the Utils
 * progress box.
 */
package com.daldara.game.sdk.util;

import android.app.Activity;

/**
 * 支付下单时的等待框，用 Utils 的等待框
 */
public class DaldaRaProgress {
    private static DaldaRaProgress mInstance;
    private Activity mActivity;

    private DaldaRaProgress(Activity activity) {
        mActivity = activity;
    }

    public static DaldaRaProgress getInstance(Activity activity) {
        // A call with a different Activity replaces the shared instance, so later calls show the
        // box on the newest Activity.
        if (mInstance == null || mInstance.mActivity != activity) {
            mInstance = new DaldaRaProgress(activity);
        }
        return mInstance;
    }

    public void showProgress(String text) {
        Utils.getInstance().showProgress(mActivity, text);
    }

    public void dissmissProgress() {
        Utils.getInstance().dissmissProgress();
    }
}
