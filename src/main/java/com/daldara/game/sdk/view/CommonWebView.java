/*
 * Hosts a full-size, JavaScript-enabled WebView that opens the given URL and passes the page's
 * file-upload requests to the system chooser. The chooser result comes back through the host
 * Activity, which must forward its onActivityResult here. The stored callback links the request to
 * that result.
 */
package com.daldara.game.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 通用 WebView 页面（忘记密码、绑定手机等），网页可选择文件上传
 */
public class CommonWebView extends FrameLayout {

    private static final int REQUEST_CODE_FILE_CHOOSER = 1001;
    private ValueCallback<Uri[]> mFilePathCallback;

    public CommonWebView(final Activity activity, String url) {
        super(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Kept until the result arrives; a new request before then replaces it.
                mFilePathCallback = filePathCallback;
                try {
                    activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                } catch (ActivityNotFoundException e) {
                    // Returning false after clearing the callback tells the WebView that no
                    // chooser was opened.
                    mFilePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
    }

    /**
     * 把选择的文件交给网页
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && mFilePathCallback != null) {
            // parseResult gives null when the player cancels, which tells the page nothing was
            // chosen. Clearing the field afterwards lets each callback be answered only once.
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }
}
