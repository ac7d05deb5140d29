/*
 * Phone registration step shown inside LoginHomeDialog's container: the user enters a phone
 * number, requests an SMS code, then enters the code and a password to register. A TextWatcher
 * enables the send-code button only when the field holds 11 characters, and a successful send
 * starts a 60-second CountDownTimer that locks the button. A successful registration passes the
 * server reply and the plain password to the OnLoginSuccessListener supplied by the dialog, while
 * the back arrow and the title ask the OnLoginTypeListener to return to username login.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

/**
 * 手机注册登录View
 */

public class PhoneLoginView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private JsonObjectCoder mJsonObjectCoder;

    private MD5Encode mMd5Encode;
    private OnLoginTypeListener mLoginTypeListener;
    private OnLoginSuccessListener mLoginSuccessListener;

    private ImageView ivBack, ivShowOrHidePassword;
    private TextView tvTitle, tvClause;
    private EditText editPhone, editVerifyCode, mEdtPhonePassword;
    private Button btnSendVerifyCode, btnRegister;

    public PhoneLoginView(Activity activity, OnLoginTypeListener loginTypeListener,
                          OnLoginSuccessListener loginSuccessListener) {
        super(activity);
        this.mActivity = activity;
        this.mLoginTypeListener = loginTypeListener;
        this.mLoginSuccessListener = loginSuccessListener;
        mJsonObjectCoder = new JsonObjectCoder();
        mMd5Encode = new MD5Encode();
        // Field initializers for phoneWatcher and timer run before this constructor body, so
        // initViews can already attach phoneWatcher.
        initViews();
    }

    /**
     * Called only when the server replies 200 with status 1; password is the text as typed, before
     * encoding.
     */
    public interface OnLoginSuccessListener {
        public void onLoginSuccess(Map<String, Object> dataMap, String password);
    }

    public void initViews() {
        // Inflates the layout into this FrameLayout itself, so the findViewById calls below search
        // its new children.
        inflate(mActivity, UtilResources.getLayoutId("br_phone_login"), this);
        ivBack = (ImageView) findViewById(UtilResources.getId("iv_back"));
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(UtilResources.getId("tv_title"));
        tvTitle.setText("手机注册");
        tvTitle.setOnClickListener(this);
        editPhone = (EditText) findViewById(UtilResources.getId("edit_account"));
        editPhone.addTextChangedListener(phoneWatcher);
        editVerifyCode = (EditText) findViewById(UtilResources.getId("edit_verifyCode"));
        btnSendVerifyCode = (Button) findViewById(UtilResources.getId("btn_sendVerifyCode"));
        // Starts disabled and stays so until phoneWatcher sees 11 characters.
        btnSendVerifyCode.setEnabled(false);
        btnSendVerifyCode.setOnClickListener(this);
        mEdtPhonePassword = (EditText) findViewById(UtilResources.getId("edit_password"));
        ivShowOrHidePassword = (ImageView) findViewById(UtilResources.getId("iv_showOrHidePassword"));
        ivShowOrHidePassword.setOnClickListener(this);
        btnRegister = (Button) findViewById(UtilResources.getId("btn_register"));
        btnRegister.setOnClickListener(this);
        tvClause = (TextView) findViewById(UtilResources.getId("tv_clause"));
        tvClause.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The back arrow and the title both return to username login through the dialog's
        // listener.
        if (view == ivBack || view == tvTitle) {
            mLoginTypeListener.onLoginClickListener(LoginHomeDialog.LOGIN_TYPE_USER_NAME);
        } else if (view == btnSendVerifyCode) {
            getPhoneSms();
        } else if (view == ivShowOrHidePassword) {
            // The icon's selected state tracks visibility: selected means the password is shown as
            // plain text.
            if (ivShowOrHidePassword.isSelected()) {
                ivShowOrHidePassword.setSelected(false);
                mEdtPhonePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                ivShowOrHidePassword.setSelected(true);
                mEdtPhonePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        } else if (view == btnRegister) {
            autoPhoneCode();
        } else if (view == tvClause) {
            new UserClauseDialog(mActivity).show();
        }
    }

    // 手机号满11位才可获取验证码
    private TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the character count is checked here, so any 11 characters enable the button;
            // formatPhone checks the number again in getPhoneSms before any request.
            if (editPhone.getText().toString().length() == 11) {
                btnSendVerifyCode.setEnabled(true);
            } else {
                btnSendVerifyCode.setEnabled(false);
            }
        }
    };

    /**
     * 倒计时60秒
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds remaining by integer division, so 59500 ms displays 59.
            // Disabling on every tick undoes any enable that phoneWatcher makes during the
            // countdown, and setClickable(false) from getPhoneSms also blocks taps.
            btnSendVerifyCode.setText(millisUntilFinished / 1000 + "秒后重试");
            btnSendVerifyCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the label and sets enabled and clickable back to true, even if the phone
            // field no longer holds 11 characters.
            btnSendVerifyCode.setText(UtilResources.getStringId("br_send_phone_verify"));
            btnSendVerifyCode.setEnabled(true);
            btnSendVerifyCode.setClickable(true);
        }
    };

    /**
     * 获取手机验证码
     */
    private void getPhoneSms() {
        final String phone = editPhone.getText().toString();
        // No request is sent when the network check or the phone format check fails.
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        if (Utils.getInstance().formatPhone(mActivity, phone) == false) {
            return;
        }
        Map<String, String> phoneMap = new HashMap<String, String>();
        phoneMap.put("phone", phone);

        Utils.getInstance().showProgress(mActivity, "正在获取验证码");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_GET_PHONE),
                new NewFetchSdkUrlParams(mActivity).fetchParams(phoneMap),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String responseStr = new String(responseBody);
                        Map<String, Object> dataMap = mJsonObjectCoder.decode(responseStr, null);
                        // Only a 200 reply is handled: status 1 starts the 60-second lockout, and
                        // any other status shows the server's msg.
                        if (statusCode == 200) {
                            int status = Integer.parseInt(dataMap.get("status").toString());
                            if (status == 1) {
                                timer.start();
                                btnSendVerifyCode.setClickable(false);
                            } else {
                                Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                            }
                        }
                    }
                });
    }

    /**
     * 验证手机并注册
     */
    private void autoPhoneCode() {
        final String phone = editPhone.getText().toString();
        final String phoneCode = editVerifyCode.getText().toString();
        final String password = mEdtPhonePassword.getText().toString();
        // Checks run in order: network, phone, code, then password. The first failing check stops
        // registration before any request is made.
        if (!Utils.getInstance().checkNet(mActivity)) {
            return;
        }
        if (Utils.getInstance().formatPhone(mActivity, phone) == false) {
            return;
        }
        if (Utils.getInstance().formatPhoneCode(mActivity, phoneCode) == false) {
            return;
        }
        if (Utils.getInstance().formatPhonePassword(mActivity, password) == false) {
            return;
        }
        Map<String, String> phoneMap = new HashMap<String, String>();
        phoneMap.put("phone", phone);
        phoneMap.put("phoneCode", phoneCode);
        // Only the encoded form is sent as userTemp; the plain password is kept for the success
        // callback.
        phoneMap.put("userTemp", mMd5Encode.authEncode(password, "YOUR_AUTH_KEY"));

        Utils.getInstance().showProgress(mActivity, "正在注册");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_AUTH_PHONE),
                new NewFetchSdkUrlParams(mActivity).fetchParams(phoneMap),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String responseStr = new String(responseBody);
                        Map<String, Object> dataMap = mJsonObjectCoder.decode(responseStr, null);
                        if (statusCode == 200) {
                            int status = Integer.parseInt(dataMap.get("status").toString());
                            if (status == 1) {
                                // Hands the reply and the plain password to the dialog, which
                                // continues in loginSuccess.
                                mLoginSuccessListener.onLoginSuccess(dataMap, password);
                            } else {
                                Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                            }
                        }
                    }
                });
    }
}
