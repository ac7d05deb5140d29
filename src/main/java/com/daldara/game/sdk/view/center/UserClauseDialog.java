/*
 * Shows the terms-of-service page in a plain WebView inside an SdkDialog, sized 400 by 300 and
 * converted through UtilDPI. The URL is read from InitDataContainer once, when the dialog is
 * built.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.widget.SdkDialog;

/**
 * 用户服务条款
 */
public class UserClauseDialog extends SdkDialog {

    public UserClauseDialog(Activity activity) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView, new ViewGroup.LayoutParams(UtilDPI.getInt(activity, 400), UtilDPI.getInt(activity, 300)));
        webView.loadUrl(InitDataContainer.getInstance().getUserClauseUrl());
    }
}
