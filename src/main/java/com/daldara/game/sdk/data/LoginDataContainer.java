/*
 * Holds the logged-in session's web addresses, token and custom floating-menu entries in a lazily
 * created singleton. initData fills it from a response map, guarded by the same caller-package
 * stack check used for init data, and each accepted call replaces the floating list. The getters
 * return null until an accepted initData call.
 */
package com.daldara.game.sdk.data;

import android.text.TextUtils;

import com.daldara.game.sdk.data.bean.FloatingItemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SDK 登录数据包
 */
public class LoginDataContainer {
    private static LoginDataContainer mInstance;

    // SDK 用户中心的 WebView Url | 充值回调 Url | 用户 Token | 自定义浮标数据
    private String webViewUrl, payWebViewUrl, aliPayNotifyUrl, aliPayCoinNotifyUrl, userToken;
    private List<FloatingItemInfo> floatingItemList;

    private LoginDataContainer() {

    }

    public static LoginDataContainer getInstance() {
        if (null == mInstance) {
            synchronized (LoginDataContainer.class) {
                if (null == mInstance) {
                    mInstance = new LoginDataContainer();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each of the five string keys must map to a non-null value, since toString is called on every
     * lookup; a missing one throws NullPointerException and leaves the fields already assigned
     * overwritten.
     */
    public void initData(Map<String, Object> resHashMap) {
        // 非 SDK API 调用，不予处理
        if (!isSDKInvoke()) {
            return;
        }
        webViewUrl = resHashMap.get("webViewUrl").toString();
        payWebViewUrl = resHashMap.get("payWebViewUrl").toString();

        aliPayNotifyUrl = resHashMap.get("aliPayNotifyUrl").toString();
        aliPayCoinNotifyUrl = resHashMap.get("aliPayCoinNotifyUrl").toString();
        userToken = resHashMap.get("userToken").toString();

        // 自定义浮标数据
        this.floatingItemList = null;
        if (resHashMap.containsKey("floatingItems")) {
            if (resHashMap.get("floatingItems") instanceof java.util.List) {
                List floatingItemList = (List) resHashMap.get("floatingItems");
                if (!floatingItemList.isEmpty()) {
                    this.floatingItemList = new ArrayList<>();
                    // Each element must be a Map holding name, icon, linkUrl and newMsg; newMsg
                    // becomes true only when its text equals "true" ignoring case, so "1" gives
                    // false.
                    for (Object item : floatingItemList) {
                        FloatingItemInfo floatingItemInfo = new FloatingItemInfo();
                        Map itemMap = (Map) item;
                        floatingItemInfo.setName(itemMap.get("name").toString());
                        floatingItemInfo.setIcon(itemMap.get("icon").toString());
                        floatingItemInfo.setLinkUrl(itemMap.get("linkUrl").toString());
                        floatingItemInfo.setHasNewMsg(Boolean.parseBoolean(itemMap.get("newMsg").toString()));
                        this.floatingItemList.add(floatingItemInfo);
                    }
                }
            }
        }
    }

    /**
     * 是否是 SDK API 调用
     *
     * @return 是否是 SDK API 调用 [true:是|false:否]
     */
    public static boolean isSDKInvoke() {
        // Frame 2 is the caller of the method that invoked this check; a short stack or an empty
        // class name counts as an SDK call.
        StackTraceElement[] stackTrace = null;
        try {
            int[] i = new int[2];
            // 故意数组越界，以取得当前调用栈
            i[4] = 2;
        } catch (ArrayIndexOutOfBoundsException e) {
            stackTrace = e.getStackTrace();
        }
        if (null != stackTrace && stackTrace.length >= 3) {
            String className = stackTrace[2].getClassName();
            if (!TextUtils.isEmpty(className) && !className.startsWith("com.daldara.game.sdk")) {
                // 调用方不在 SDK 包内
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when no items were supplied.
     */
    public List<FloatingItemInfo> getFloatingItemList() {
        return this.floatingItemList;
    }

    public String getWebViewUrl() {
        return this.webViewUrl;
    }

    public String getPayWebViewUrl() {
        return payWebViewUrl;
    }

    public String getAliPayNotifyUrl() {
        return aliPayNotifyUrl;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getAliPayCoinNotifyUrl() {
        return aliPayCoinNotifyUrl;
    }
}
