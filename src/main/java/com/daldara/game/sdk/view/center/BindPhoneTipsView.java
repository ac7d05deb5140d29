/*
 * Shows a bind-phone prompt with an optional link line and passes each button tap straight to the
 * listener; the view itself sends no request.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;

/**
 * 绑定手机提示View：tag 2 去绑定，tag 1 跳过
 */
public class BindPhoneTipsView extends FrameLayout implements View.OnClickListener {

    private OnBindPhoneDialogClickListener mListener;
    private Button btnBind, btnSkip;

    public BindPhoneTipsView(Activity activity, String linkUrl, OnBindPhoneDialogClickListener listener) {
        super(activity);
        mListener = listener;
        inflate(activity, UtilResources.getLayoutId("br_bind_phone_tips"), this);
        TextView tvLink = (TextView) findViewById(UtilResources.getId("br_tips_link"));
        // A null or empty URL hides the link line instead of showing blank text.
        if (TextUtils.isEmpty(linkUrl)) {
            tvLink.setVisibility(GONE);
        } else {
            tvLink.setText(linkUrl);
        }
        btnBind = (Button) findViewById(UtilResources.getId("br_btn_bindPhone"));
        btnSkip = (Button) findViewById(UtilResources.getId("br_btn_skip"));
        btnBind.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so any tap not on the bind button comes from
        // the skip button and maps to 1.
        mListener.bindDialogClick(v == btnBind ? 2 : 1);
    }

    public interface OnBindPhoneDialogClickListener {
        void bindDialogClick(int tag);
    }
}
