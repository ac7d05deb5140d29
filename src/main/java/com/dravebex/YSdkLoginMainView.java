/*
 * Login chooser view that inflates a landscape or portrait layout based on the orientation at
 * construction. Taps on its QQ and WeChat icons become a YSDK logout followed by a login on that
 * platform. The layout is chosen only in initView, which runs from the constructors, so a later
 * orientation change does not swap it.
 */
package com.dravebex;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldara.sdk.platform.ysdk.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

public class YSdkLoginMainView extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View convertMainView;
    private ImageView imgQQLogin;
    private ImageView imgWxLogin;

    public YSdkLoginMainView(Context context, Dialog dialog) {
        super(context);
        mContext = context;
        mDialog = dialog;
        initView();
    }

    /**
     * Used when inflated from XML; it delegates with defStyleAttr 0, so initView runs in the
     * three-argument constructor before mContext is assigned again here.
     */
    public YSdkLoginMainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public YSdkLoginMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        int resId;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resId = R.layout.br_ysdk_login_main_l;
        } else {
            resId = R.layout.br_ysdk_login_main_h;
        }
        convertMainView = View.inflate(mContext, resId, null);
        //得到微信，qq的logo元素
        imgQQLogin = convertMainView.findViewById(R.id.qq_login);
        imgWxLogin = convertMainView.findViewById(R.id.wx_login);
        imgQQLogin.setOnClickListener(this);
        imgWxLogin.setOnClickListener(this);
        addView(convertMainView);
    }

    @Override
    public void onClick(View view) {
        if (view == imgQQLogin) {
            // Logout is called before each login, so login is always requested after a logout,
            // whichever platform was active before.
            YSDKApi.logout();
            YSDKApi.login(ePlatform.QQ);
        } else if (view == imgWxLogin) {
            YSDKApi.logout();
            YSDKApi.login(ePlatform.WX);
        }
    }

}
