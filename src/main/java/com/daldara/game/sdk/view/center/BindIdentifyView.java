/*
 * Collects a real name and an ID number, checks both through Utils, and posts them with the user
 * token to the bind-identify endpoint. A progress box is shown before the request. The response
 * handler closes it when the request finishes and shows a toast when no answer arrives. Only a
 * reply with status 1 calls the listener with tag 1; the skip button calls it with 2 without any
 * request.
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
 * 实名认证View：tag 1 认证完成，tag 2 跳过
 */
public class BindIdentifyView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private String mUserToken;
    private OnBindIdentifyListener mListener;
    private JsonObjectCoder mJsonObjectCoder = new JsonObjectCoder();
    private EditText editRealName, editIdentify;
    private Button btnConfirm, btnSkip;

    public BindIdentifyView(Activity activity, String userToken, OnBindIdentifyListener listener) {
        super(activity);
        mActivity = activity;
        mUserToken = userToken;
        mListener = listener;
        inflate(activity, UtilResources.getLayoutId("br_bind_identify_view"), this);
        editRealName = (EditText) findViewById(UtilResources.getId("br_edit_realName"));
        editIdentify = (EditText) findViewById(UtilResources.getId("br_edit_identify"));
        btnConfirm = (Button) findViewById(UtilResources.getId("br_btn_confirm"));
        btnSkip = (Button) findViewById(UtilResources.getId("br_btn_skip"));
        btnConfirm.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSkip) {
            mListener.bindIdentifyClick(2);
        } else if (v == btnConfirm) {
            doBindIdentify();
        }
    }

    private void doBindIdentify() {
        String realName = editRealName.getText().toString();
        String identify = editIdentify.getText().toString();
        // Each format check returns false on bad input and the request is not sent; the name is
        // checked before the ID number.
        if (!Utils.getInstance().formatRealName(mActivity, realName)) {
            return;
        }
        if (!Utils.getInstance().formatIdentify(mActivity, identify)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userToken", mUserToken);
        params.put("realName", realName);
        params.put("identify", identify);
        // The progress box is closed by the handler's onFinish, so it must be shown before the
        // post.
        Utils.getInstance().showProgress(mActivity, "认证中");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_BIND_IDENTIFY), new NewFetchSdkUrlParams(mActivity).fetchParams(params),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        // onSuccess runs for every HTTP status, so the status code is checked
                        // here, along with a body that fails to decode.
                        Map<String, Object> dataMap = mJsonObjectCoder.decode(new String(responseBody), null);
                        if (statusCode != 200 || dataMap == null) {
                            Utils.getInstance().toast(mActivity, "认证失败，请重试");
                        } else if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
                            Utils.getInstance().toast(mActivity, "实名认证完成");
                            mListener.bindIdentifyClick(1);
                        } else {
                            Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                        }
                    }
                });
    }

    public interface OnBindIdentifyListener {
        void bindIdentifyClick(int tag);
    }
}
