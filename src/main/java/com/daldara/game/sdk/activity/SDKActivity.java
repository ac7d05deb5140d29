/*
 * Acts as a single host screen whose content is picked from the launching Intent's extras. The
 * KEY_POSITION integer selects the login dialog, a pay flow or a generic WebView. The pay flow
 * branches again on the KEY_MONEY float: it shows an entry dialog when the amount is zero or less,
 * and a portrait PayWebView otherwise. Only the WebView branch keeps its view in a field, so
 * activity results reach that view alone.
 */
package com.daldara.game.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.util.data.PayBundleKey;
import com.daldara.game.sdk.util.data.SdkPosition;
import com.daldara.game.sdk.view.CommonWebView;
import com.daldara.game.sdk.view.center.LoginHomeDialog;
import com.daldara.game.sdk.view.pay.PayGameUserEnterView;
import com.daldara.game.sdk.view.pay.PayWebView;
import com.daldara.game.sdk.widget.SdkDialog;

/**
 * SDK 页面容器，按 KEY_POSITION 显示登录、支付或 WebView 页面
 */
public class SDKActivity extends Activity {
    /**
     * Extras key for the address loaded by the common WebView branch; Bundle.getString gives null
     * when the key is absent.
     */
    public static final String INTENT_KEY_WEB_VIEW_URL = "intent_key_web_view_url"; // WebView URL
    // WebView
    private CommonWebView mCommonWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getExtras returns null for an Intent with no extras, so callers must always supply at
        // least KEY_POSITION before the next line reads it.
        Bundle bundle = intent.getExtras();
        // A missing key reads as 0; a value matching no case leaves the activity with no content
        // set.
        int type = bundle.getInt(SdkPosition.KEY_POSITION);

        switch (type) {
            case SdkPosition.POSITION_LOGIN:
                // 显示 “登录 | 注册” 页面
                new LoginHomeDialog(this, bundle.getBoolean(SdkPosition.KEY_IS_NOT_AUTO_LOGIN)).show();
                break;
            case SdkPosition.POSITION_PAY_GAME_MAIN:
                // A missing or non-positive amount, e.g. 0.0f, routes to the role-selection
                // dialog, while 6.0f opens the portrait payment page instead.
                if (bundle.getFloat(PayBundleKey.KEY_MONEY) <= 0) {
                    // 显示 “选择游戏区服及角色界面”
                    SdkDialog mDialog = new SdkDialog(this, UtilResources.getStyleId("ll_dialog_login"));
                    PayGameUserEnterView mPayGameUserEnterView = new PayGameUserEnterView(this, mDialog, bundle);
                    mDialog.setContentView(mPayGameUserEnterView);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    Window window = mDialog.getWindow();
                    // Only the width is changed here, using UtilDPI on 460 for this context; the
                    // height keeps what the dialog style gives it.
                    WindowManager.LayoutParams wl = window.getAttributes();
                    // 设置该 Dialog 的大小
                    wl.width = UtilDPI.getInt(this, 460);
                    window.setAttributes(wl);
                } else {
                    // 显示支付界面
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setContentView(new PayWebView(this, bundle));
                }
                break;
            case SdkPosition.POSITION_COMMON_WEBVIEW:
                // 显示 WebView 界面
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Kept in a field because onActivityResult forwards results to this view.
                mCommonWebView = new CommonWebView(this, bundle.getString(INTENT_KEY_WEB_VIEW_URL));
                setContentView(mCommonWebView);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the login or pay branch is shown are dropped, since the field
        // stays null there.
        if (null != mCommonWebView) {
            mCommonWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

}
