/*
 * A progress dialog built in code: a horizontal bar with a spinner and a text label on a dark,
 * partly see-through background, whose label setText can change while it is showing.
 */
package com.daldara.game.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;

/**
 * 等待（进度）对话框
 */
public class WaitingDialog extends Dialog {
    private TextView mTextView;

    public WaitingDialog(Context context) {
        super(context, UtilResources.getStyleId("ll_dialog_login"));
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // These padding values are raw pixels, not dp.
        layout.setPadding(40, 30, 40, 30);
        layout.setBackgroundColor(0xE0333333);
        layout.addView(new ProgressBar(context));
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFFFFFFFF);
        mTextView.setPadding(30, 0, 0, 0);
        layout.addView(mTextView);
        setContentView(layout);
        // Only outside touches are blocked; the back key can still cancel it, because
        // setCancelable is not changed here.
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
