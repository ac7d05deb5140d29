package com.daldara.game.sdk.task;

import android.app.Activity;

import com.daldara.game.sdk.util.Utils;

import java.util.Map;

/**
 * For requests whose caller shows Utils' progress first: ends it, and tells the player when the
 * request got no answer.
 */
public abstract class SdkAsyncHttpProgressBarResponseHandler extends SdkAsyncHttpStandardResponseHandler {

    private final Activity mActivity;

    public SdkAsyncHttpProgressBarResponseHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
        // Only a missing answer shows this toast. HTTP error statuses still go to onSuccess.
        Utils.getInstance().toast(mActivity, "网络请求失败，请检查您的网络");
    }

    @Override
    public void onFinish() {
        // This runs after success or failure. A subclass overriding it must call super, or the
        // progress stays on screen.
        Utils.getInstance().dissmissProgress();
    }
}
