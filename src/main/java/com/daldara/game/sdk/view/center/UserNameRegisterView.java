/*
 * Builds the user-name registration panel. The back arrow and the title return to the user-name
 * login screen, and the clause text opens UserClauseDialog. The register button validates the
 * three fields and posts the new account. The user name and the authEncode-encoded password go to
 * the USER_LOGIN_USER_NAME endpoint, and a JSON status of 1 passes the reply and the typed
 * password to this class's own OnLoginSuccessListener.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class UserNameRegisterView extends FrameLayout implements View.OnClickListener {

    private EditText mEdtRegisterUserName;//用户名
    private EditText mEdtRegisterUserPassword;//密码
    private EditText mEdtRegisterUserRePassword;//确认密码

    private TextView tvClause;//服务条款
    private Button btnRegister;//注册按钮
    private ImageView ivBack;//返回按钮
    private TextView tvTitle;//标题

    private JsonObjectCoder mJsonObjectCoder;

    private MD5Encode mMd5Encode;

    private Activity mActivity;
    private OnLoginTypeListener mLoginTypeListener;
    private OnLoginSuccessListener mOnLoginSuccessListener;

    /**
     * The coder and encoder are created before initViews, so they exist before the register button
     * can be clicked.
     */
    public UserNameRegisterView(Activity activity, OnLoginTypeListener loginTypeListener, OnLoginSuccessListener onLoginSuccessListener) {
        super(activity);
        mActivity = activity;
        mLoginTypeListener = loginTypeListener;
        mJsonObjectCoder = new JsonObjectCoder();
        mOnLoginSuccessListener = onLoginSuccessListener;
        mMd5Encode = new MD5Encode();
        initViews();
    }

    public void initViews() {
        // Inflates into this view, so the ids below resolve inside the inflated layout.
        inflate(mActivity, UtilResources.getLayoutId("br_user_name_register"), this);

        ivBack = (ImageView) findViewById(UtilResources.getId("iv_back"));
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(UtilResources.getId("tv_title"));
        // The title text is set in code here, and the title also acts as a back control.
        tvTitle.setText("账号注册");
        tvTitle.setOnClickListener(this);
        tvClause = (TextView) findViewById(UtilResources.getId("tv_clause"));
        tvClause.setOnClickListener(this);
        mEdtRegisterUserName = (EditText) findViewById(UtilResources.getId("br_edit_account"));
        mEdtRegisterUserPassword = (EditText) findViewById(UtilResources.getId("edit_password"));
        mEdtRegisterUserRePassword = (EditText) findViewById(UtilResources.getId("edit_password_re"));
        btnRegister = (Button) findViewById(UtilResources.getId("btn_register"));
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnRegister) {//注册
            userNameRegister();
        } else if (v == ivBack || v == tvTitle) {//返回登陆界面
            mLoginTypeListener.onLoginClickListener(LoginHomeDialog.LOGIN_TYPE_USER_NAME);
        } else if (v == tvClause) {//服务条款
            new UserClauseDialog(mActivity).show();
        }
    }

    //用户名注册
    private void userNameRegister() {
        final String userName = mEdtRegisterUserName.getText().toString();
        final String password = mEdtRegisterUserPassword.getText().toString();
        String rePassword = mEdtRegisterUserRePassword.getText().toString();
        // Checks run in this order: network, user name, password format, then the confirmation
        // match. The first false return stops without a request.
        if (!Utils.getInstance().checkNet(mActivity)) return;
        if (!Utils.getInstance().formatUserName(mActivity, userName)) return;
        if (!Utils.getInstance().formatPhonePassword(mActivity, password)) return;
        // The confirmation is used only for this comparison and is never sent.
        if (!Utils.getInstance().formatRePassword(mActivity, password, rePassword)) return;
        final Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        // Uses the same encoding call and key as the login request, so the server receives the
        // password in one form for both.
        map.put("userTemp", mMd5Encode.authEncode(password, "AUTH_CODE_KEY_PLACEHOLDER"));
        Utils.getInstance().showProgress(mActivity, "正在注册");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_USER_NAME),
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] content) {
                        Map result = mJsonObjectCoder.decode(new String(content), null);
                        // Only a 200 status reaches the status check, and any other code produces
                        // no toast from this method.
                        if (statusCode == 200) {
                            // status is parsed as an integer. A value of 1 is success, and
                            // anything else shows the server's msg text.
                            if (Integer.parseInt(result.get("status").toString()) == 1) {
                                mOnLoginSuccessListener.onLoginSuccess(result, password);
                            } else {
                                Utils.getInstance().toast(mActivity, result.get("msg").toString());
                            }
                        }
                    }

                });
    }

    /**
     * Declared separately from the login view's listener of the same shape, so a caller implements
     * each type. It receives the decoded reply and the typed password.
     */
    public interface OnLoginSuccessListener {
        public void onLoginSuccess(Map<String, Object> map, String password);
    }
}
