/*
 * Application subclass that logs on creation and then passes itself to
 * DaldaRaApplicationUtils.onCreate after the superclass setup.
 */
package com.dravebex;

import android.app.Application;
import android.util.Log;

import com.daldara.game.sdk.util.DaldaRaApplicationUtils;

public class DaldaRaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("YSDK_SDK", "进入自己的applicaton");

        //Sdk 初始化application
        DaldaRaApplicationUtils.onCreate(this);

    }
}
