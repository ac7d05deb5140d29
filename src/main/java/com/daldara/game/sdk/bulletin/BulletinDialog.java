/*
 * Shows a web page in a dialog 400 dp wide, with its views and style found by resource name. It
 * calls onCloseListener each time the dialog is dismissed, by any path.
 */
package com.daldara.game.sdk.bulletin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;

/**
 * 公告弹窗：显示公告页面，关闭（关闭按钮或返回键）后回调 onClose
 */
public class BulletinDialog extends Dialog {

    public BulletinDialog(Activity activity, String url, final OnCloseListener onCloseListener) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        setContentView(View.inflate(activity, UtilResources.getLayoutId("br_bulletin"), null));
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = UtilDPI.getInt(activity, 400);
        getWindow().setAttributes(p);
        // Outside touches are ignored, which leaves the close button and the back key; the back
        // key cancels and so dismisses.
        setCanceledOnTouchOutside(false);
        WebView webView = (WebView) findViewById(UtilResources.getId("br_bulletin_web"));
        // With a WebViewClient set, links open inside this WebView rather than in an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        findViewById(UtilResources.getId("br_bulletin_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs on every dismiss, including the back key and dismiss() called from code; the
        // listener must not be null.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onCloseListener.onClose();
            }
        });
    }

    public interface OnCloseListener {
        void onClose();
    }
}
