/*
 * Loads the pay page with the order details appended as query parameters and exposes itself to the
 * page's script. Each script call arrives off the UI thread and is handed to it with
 * runOnUiThread. From there it reports a result to the game, starts a channel payment through
 * PlatformPay, or finishes the Activity.
 */
package com.daldara.game.sdk.view.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.platform.PlatformPay;
import com.daldara.game.sdk.util.data.PayBundleKey;

/**
 * 支付页面：加载登录数据中的充值地址，页面通过 JS 接口 "DaldaRaPay" 回调
 * payResult(code, msg)、platformPay(orderNum, money) 与 close()
 */
public class PayWebView extends FrameLayout {
    private Activity mActivity;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public PayWebView(Activity activity, Bundle bundle) {
        super(activity);
        mActivity = activity;
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The whole object is exposed, but the page can only call the methods marked
        // @JavascriptInterface.
        webView.addJavascriptInterface(this, "DaldaRaPay");
        addView(webView);

        // appendQueryParameter encodes each value. The float amount goes through String.valueOf,
        // so 6.5 becomes "6.5" and 6 becomes "6.0". Missing Bundle strings are sent as empty
        // values.
        Uri.Builder builder = Uri.parse(LoginDataContainer.getInstance().getPayWebViewUrl()).buildUpon()
                .appendQueryParameter("money", String.valueOf(bundle.getFloat(PayBundleKey.KEY_MONEY)))
                .appendQueryParameter("productName", bundle.getString(PayBundleKey.KEY_PRDUCTNAME, ""))
                .appendQueryParameter("extInfo", bundle.getString(PayBundleKey.KEY_EXTINFO, ""))
                .appendQueryParameter("serverId", bundle.getString(PayBundleKey.KEY_SERVERID, ""))
                .appendQueryParameter("roleId", bundle.getString(PayBundleKey.KEY_ROLEID, ""))
                .appendQueryParameter("roleName", bundle.getString(PayBundleKey.KEY_ROLENAME, ""))
                .appendQueryParameter("userToken", LoginDataContainer.getInstance().getUserToken());
        // The order number is added only when SdkManager.payData already holds a non-empty one.
        if (!TextUtils.isEmpty(SdkManager.payData.getBoRanOrderNum())) {
            builder.appendQueryParameter("orderNum", SdkManager.payData.getBoRanOrderNum());
        }
        webView.loadUrl(builder.build().toString());
    }

    /**
     * 页面的支付结果：223 成功，222 失败，221 取消
     */
    @JavascriptInterface
    public void payResult(final int code, final String msg) {
        // WebView calls interface methods on its own thread, so the listener call is moved to the
        // UI thread; the code and message are passed on unchanged.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager.defaultSDK().getOnPayListener().callBack(code, msg);
            }
        });
    }

    /**
     * 页面选择渠道支付
     */
    @JavascriptInterface
    public void platformPay(final String orderNum, final String money) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This view is passed to PlatformPay along with the page's order number and amount
                // string.
                PlatformPay.getInstance().platFormSdkPay(mActivity, orderNum, money, PayWebView.this);
            }
        });
    }

    @JavascriptInterface
    public void close() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.finish();
            }
        });
    }
}
