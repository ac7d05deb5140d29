/*
 * Builds the common request parameters sent with SDK server calls. The constructor fills a map
 * with app credentials, channel, SDK version, platform, device and network details, a millisecond
 * timestamp and the login token. fetchParams then merges a call's own fields into that map. The
 * timestamp is fixed when the object is built.
 */
package com.daldara.game.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class NewFetchSdkUrlParams {

    private Map<String, String> params = new HashMap<>();

    public NewFetchSdkUrlParams(Context context) {
        params.put("appId", SdkManager.defaultSDK().getBoRanSdkSetting().getAppid());
        params.put("appKey", SdkManager.defaultSDK().getBoRanSdkSetting().getAppkey());
        params.put("channelCode", SdkManager.getChannel());
        params.put("sdkVersion", SdkManager.SDK_VERSION_NAME);
        params.put("sdkVersionCode", String.valueOf(SdkManager.SDK_VERSION_CODE));
        params.put("romPlatform", "android");
        params.put("sdkPlatform", SdkManager.defaultSDK().getPlatformName());
        params.put("deviceId", Utils.getInstance().getDeviceId(context));
        params.put("network", Utils.getInstance().getNetworkState(context));
        params.put("phoneModel", Utils.getInstance().getPhoneModel());
        params.put("time", String.valueOf(System.currentTimeMillis()));
        String token = LoginDataContainer.getInstance().getUserToken();
        // A null or empty token is stored as "", so the userToken key is always present.
        params.put("userToken", TextUtils.isEmpty(token) ? "":token);
    }

    /**
     * Caller entries overwrite common entries with the same key. The returned map is this
     * instance's own map, so repeated calls keep adding to it. A null argument returns the common
     * fields alone.
     */
    public Map<String, String> fetchParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.params.put(entry.getKey(), entry.getValue());
            }
        }
        return this.params;
    }
}
