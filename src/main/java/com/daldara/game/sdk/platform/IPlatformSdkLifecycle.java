/*
 * Nine callbacks that mirror Activity lifecycle steps, each given the activity. onCreate and
 * onNewIntent also carry an Intent, and onActivityResult carries the request code, result code and
 * data. Implementations must supply all nine.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

/**
 * 渠道SDK的生命周期, SdkManager 把游戏 Activity 的生命周期转给它
 */
public interface IPlatformSdkLifecycle {
    void onCreate(Activity activity, Intent intent);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
