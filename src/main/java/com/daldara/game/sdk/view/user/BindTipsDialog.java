/*
 * Shows a message dialog whose action button opens linkUrl in SDKActivity's common web view and
 * whose close button only dismisses it. Both buttons and the back key end in the single dismiss
 * listener. That listener stores the "don't show again" choice for this type in UserCookies when
 * the box is ticked, then tells the caller the dialog has closed. The checkbox is visible only
 * when isCancelTips is true, so otherwise the user has no way to tick it.
 */
package com.daldara.game.sdk.view.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.data.SdkPosition;

/**
 * 登录后的提示框：按钮打开 linkUrl；可取消的提示带“不再提示”，关闭时回调 OnCloseListener
 */
public class BindTipsDialog extends Dialog {

    public BindTipsDialog(final Activity activity, final int type, String msg, String btnText,
                          final String linkUrl, boolean isCancelTips, final OnCloseListener onCloseListener) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        setContentView(View.inflate(activity, UtilResources.getLayoutId("br_bind_tips_dialog"), null));
        ((TextView) findViewById(UtilResources.getId("br_bind_tips_msg"))).setText(msg);
        // Declared final because the dismiss listener reads its checked state after the
        // constructor has returned.
        final CheckBox notShow = (CheckBox) findViewById(UtilResources.getId("br_bind_tips_not_show"));
        notShow.setVisibility(isCancelTips ? View.VISIBLE : View.GONE);
        Button btn = (Button) findViewById(UtilResources.getId("br_bind_tips_btn"));
        btn.setText(btnText);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SDKActivity.class);
                // The position extra tells SDKActivity which screen to open; here it is the common
                // web view, which loads the URL extra below.
                intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
                intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, linkUrl);
                activity.startActivity(intent);
                // Dismissing after starting the activity still runs the dismiss listener, so the
                // caller is notified on this path too.
                dismiss();
            }
        });
        findViewById(UtilResources.getId("br_bind_tips_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 任何方式关闭（按钮、返回键）都走这里
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (notShow.isChecked()) {
                    UserCookies.getInstance(activity).setNotShowTipsDialog(type);
                }
                // There is no null check here, so callers must pass a non-null listener; it runs
                // once for each dismiss.
                onCloseListener.onCloseListener();
            }
        });
    }

    /**
     * Tells the caller that the dialog has closed, whatever closed it.
     */
    public interface OnCloseListener {
        void onCloseListener();
    }
}
