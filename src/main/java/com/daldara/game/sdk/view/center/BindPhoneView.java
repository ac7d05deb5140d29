/*
 * Binds a phone number to the logged-in account with two requests that share one post helper. The
 * first asks the server to send a code to the entered number; the second submits that number with
 * the received code. Both send the user token and a phone number validated by Utils; the bind
 * request also validates and adds the code. The endpoint path passed to post decides what a
 * successful reply means, and only a successful bind calls the listener with 1. The skip button
 * reports 2 at once.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机View：tag 1 绑定成功，tag 2 跳过
 */
public class BindPhoneView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private String mUserToken;
    private OnBindPhoneListener mListener;
    private JsonObjectCoder mJsonObjectCoder = new JsonObjectCoder();
    private EditText editPhone, editPhoneCode;
    private Button btnGetCode, btnBind, btnSkip;

    public BindPhoneView(Activity activity, String userToken, OnBindPhoneListener listener) {
        super(activity);
        mActivity = activity;
        mUserToken = userToken;
        mListener = listener;
        inflate(activity, UtilResources.getLayoutId("br_bind_phone"), this);
        editPhone = (EditText) findViewById(UtilResources.getId("br_edit_phone"));
        editPhoneCode = (EditText) findViewById(UtilResources.getId("br_edit_phoneCode"));
        btnGetCode = (Button) findViewById(UtilResources.getId("br_btn_getCode"));
        btnBind = (Button) findViewById(UtilResources.getId("br_btn_bind"));
        btnSkip = (Button) findViewById(UtilResources.getId("br_btn_skip"));
        btnGetCode.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Skip is checked first so the player can leave without entering a valid phone number.
        if (v == btnSkip) {
            mListener.bindPhoneClick(2);
            return;
        }
        String phone = editPhone.getText().toString();
        // The phone is checked for both buttons, so a bad number stops either request before any
        // network call.
        if (!Utils.getInstance().formatPhone(mActivity, phone)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userToken", mUserToken);
        params.put("phone", phone);
        if (v == btnGetCode) {
            post(SdkUrl.USER_BIND_PHONE_GET_CODE, params, "正在获取验证码");
        } else if (v == btnBind) {
            String phoneCode = editPhoneCode.getText().toString();
            if (!Utils.getInstance().formatPhoneCode(mActivity, phoneCode)) {
                return;
            }
            params.put("phoneCode", phoneCode);
            post(SdkUrl.USER_BIND_PHONE_AUTH_CODE, params, "正在绑定");
        }
    }

    /**
     * path is final so the handler can compare it later; the progress box opened here is closed by
     * the handler's onFinish.
     */
    private void post(final String path, Map<String, String> params, String progress) {
        Utils.getInstance().showProgress(mActivity, progress);
        TwitterRestClient.post(SdkUrl.getNewUserUrl(path), new NewFetchSdkUrlParams(mActivity).fetchParams(params),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        Map<String, Object> dataMap = mJsonObjectCoder.decode(new String(responseBody), null);
                        // onSuccess is called for every HTTP status, so a non-200 code, or a body
                        // the coder cannot decode, gets the generic failure toast.
                        if (statusCode != 200 || dataMap == null) {
                            Utils.getInstance().toast(mActivity, "请求失败，请重试");
                        } else if (Integer.parseInt(dataMap.get("status").toString()) != 1) {
                            Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                        } else if (path.equals(SdkUrl.USER_BIND_PHONE_GET_CODE)) {
                            Utils.getInstance().toast(mActivity, "验证码已发送");
                        } else {
                            Utils.getInstance().toast(mActivity, "手机绑定成功");
                            mListener.bindPhoneClick(1);
                        }
                    }
                });
    }

    public interface OnBindPhoneListener {
        void bindPhoneClick(int tag);
    }
}
