/*
 * Builds the account login panel. It inflates a layout and handles clicks for login, the three
 * registration choices, the saved-account picker and a forgot-password web page. Saved login
 * history is read on a background thread, and a message to HistoriesHandler then fills the name
 * and password fields from the first entry. Login sends the user name and the authEncode-encoded
 * password, and a JSON status of 1 passes the decoded reply and the typed password to
 * OnLoginSuccessListener.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.SdkPosition;
import com.daldara.game.sdk.widget.SelectHistoriesUserDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserLoginView extends FrameLayout implements View.OnClickListener {

    private TextView mBrGamePlatform;//标题（游戏名）

    private TextView mtvForgetPassword;//忘记密码

    private Activity mActivity;

    private EditText mEdtLoginUserName;//用户名
    private EditText mEdtLoginUserPassword;//密码

    private Button mEnterGame;//登陆按钮
    private TextView mOneKeyRegister;
    private TextView mPhoneNumberRegister;
    private TextView mUserNameRegister;
    private TextView mKFTips;

    /**
     * Arrow that opens SelectHistoriesUserDialog over mLoginHistories; its listener is attached
     * again once history loading finishes.
     */
    private ImageView mAccountListArrow;

    //查询登陆记录的handler
    private Handler mHandler;
    /**
     * Receives the account and password the user picks in SelectHistoriesUserDialog and writes
     * them straight into the two fields.
     */
    private Handler mSelectHandler;

    private MD5Encode mMd5Encode;

    private JsonObjectCoder mJsonObjectCoder;

    private OnLoginTypeListener mOnLoginTypeListener;
    private OnLoginSuccessListener mOnLoginSuccessListener;

    //登陆历史记录
    private List<LoginHistory> mLoginHistories;

    /**
     * The Activity is kept for inflating, dialogs, toasts and device id lookups. initViews runs
     * last, so both coders exist before any click can use them.
     */
    public UserLoginView(Activity activity, OnLoginTypeListener onLoginTypeListener, OnLoginSuccessListener onLoginSuccessListener) {
        super(activity);
        mActivity = activity;
        mOnLoginTypeListener = onLoginTypeListener;
        mOnLoginSuccessListener = onLoginSuccessListener;
        mMd5Encode = new MD5Encode();
        mJsonObjectCoder = new JsonObjectCoder();
        initViews();
    }

    private void initViews() {
        // Inflates into this FrameLayout itself, so the findViewById calls below resolve inside
        // the inflated layout.
        inflate(mActivity, UtilResources.getLayoutId("br_user_login"), this);
        mBrGamePlatform = (TextView) findViewById(UtilResources.getId("br_GamePlatform"));
        mBrGamePlatform.setText(InitDataContainer.getInstance().getSdkTitle());
        mtvForgetPassword = (TextView) findViewById(UtilResources.getId("tv_forgetPassword"));
        mtvForgetPassword.setOnClickListener(this);
        mOneKeyRegister = (TextView) findViewById(UtilResources.getId("br_oneKeyRegister"));
        mPhoneNumberRegister = (TextView) findViewById(UtilResources.getId("br_phoneNumberRegister"));
        mUserNameRegister = (TextView) findViewById(UtilResources.getId("br_user_name_register"));
        mKFTips = (TextView) findViewById(UtilResources.getId("br_kf_tips"));
        Drawable fastRegisterDrawable = getResources().getDrawable(UtilResources.getDrawableId("br_ic_fast_register_orange"));
        // setCompoundDrawables draws with the drawable's own bounds, so each icon gets a fixed 60
        // by 60 pixel box before it is placed above its text. Without bounds set, it would draw at
        // zero size.
        fastRegisterDrawable.setBounds(0, 0, 60, 60);
        mOneKeyRegister.setCompoundDrawables(null, fastRegisterDrawable, null, null);
        Drawable phoneDrawable = getResources().getDrawable(UtilResources.getDrawableId("br_ic_phone_orange"));
        phoneDrawable.setBounds(0, 0, 60, 60);
        mPhoneNumberRegister.setCompoundDrawables(null, phoneDrawable, null, null);
        Drawable userNameDrawable = getResources().getDrawable(UtilResources.getDrawableId("br_ic_user_name"));
        userNameDrawable.setBounds(0, 0, 60, 60);
        mUserNameRegister.setCompoundDrawables(null, userNameDrawable, null, null);
        String loginFbTips = InitDataContainer.getInstance().getLoginFbTips();
        // Keeps the layout's default tip text when the init data has none, whether it is null or
        // empty.
        if (!TextUtils.isEmpty(loginFbTips)) {
            mKFTips.setText(loginFbTips);
        }
        mEdtLoginUserName = (EditText) findViewById(UtilResources.getId("br_edit_account"));
        mEdtLoginUserPassword = (EditText) findViewById(UtilResources.getId("edit_password"));
        mEnterGame = (Button) findViewById(UtilResources.getId("br_btn_enterGame"));
        mAccountListArrow = (ImageView) findViewById(UtilResources.getId("br_accountListArrow"));

        mEnterGame.setOnClickListener(this);
        mOneKeyRegister.setOnClickListener(this);
        mPhoneNumberRegister.setOnClickListener(this);
        mUserNameRegister.setOnClickListener(this);
        mAccountListArrow.setOnClickListener(this);

        // Both handlers bind to the Looper of the thread that runs the constructor, and their
        // messages are handled on that thread.
        mHandler = new HistoriesHandler();
        mSelectHandler = new SelectHandler();
        // Saved logins are read off the calling thread, and the result comes back through mHandler
        // as a message with what set to 1.
        new Thread(new HistoriesRunnable()).start();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the fields found in initViews.
        if (v == mEnterGame) {//登陆
            doLoginUser();
        } else if (v == mOneKeyRegister) {//转至一键注册界面
            mOnLoginTypeListener.onLoginClickListener(LoginHomeDialog.LOGIN_TYPE_ONE_KEY);
        } else if (v == mPhoneNumberRegister) {//转至手机注册界面
            mOnLoginTypeListener.onLoginClickListener(LoginHomeDialog.LOGIN_TYPE_PHONE);
        } else if (v == mUserNameRegister) {//转至用户名注册界面
            mOnLoginTypeListener.onLoginClickListener(LoginHomeDialog.LOGIN_TYPE_USER_REGISTER);
        } else if (v == mAccountListArrow) {//点击箭头后显示历史记录对话框
            // Until the background query has assigned mLoginHistories, the dialog receives null.
            new SelectHistoriesUserDialog(mActivity,mSelectHandler, mLoginHistories).show();
        } else if (v == mtvForgetPassword) {//忘记密码
            Intent intent = new Intent(mActivity, SDKActivity.class);
            intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
            intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL,
                    InitDataContainer.getInstance().getForgotPwdUrl());
            mActivity.startActivity(intent);
        }
    }

    private void doLoginUser() {
        final String userName = mEdtLoginUserName.getText().toString();
        final String password = mEdtLoginUserPassword.getText().toString();
        // Stops before any request as soon as formatUser or formatPass returns false, and the user
        // name is checked first.
        if (!Utils.getInstance().formatUser(mActivity, userName)) return;
        if (!Utils.getInstance().formatPass(mActivity, password)) return;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        // Only the encoded password is sent, under the key userTemp. The plain text stays in the
        // final local so that the success callback can pass it on.
        map.put("userTemp", mMd5Encode.authEncode(password, "AUTH_CODE_KEY_PLACEHOLDER"));
        Utils.getInstance().showProgress(mActivity, "正在登录");
        // Posts to the USER_LOGIN endpoint, with the field map wrapped by NewFetchSdkUrlParams.
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN),
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpProgressBarResponseHandler(mActivity) {
                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] content) {
                        // The body bytes are turned into a String with the platform default
                        // charset and then decoded into a Map. A null map or any non-200 status
                        // shows the generic retry toast.
                        Map result = mJsonObjectCoder.decode(new String(content), null);
                        if (statusCode == 200 && result != null) {
                            // status must parse as an integer after toString. A value of 1 is
                            // success, and any other value shows the server's msg text.
                            if (Integer.parseInt(result.get("status").toString()) == 1) {
                                mOnLoginSuccessListener.onLoginSuccess(result, password);
                            } else {
                                Utils.getInstance().toast(mActivity, result.get("msg").toString());
                            }
                        } else {
                            Utils.getInstance().toast(mActivity, "登录失败，请重试");
                        }
                    }

                });
    }

    /**
     * Called after a successful login with the decoded reply map and the password as typed, not
     * encoded.
     */
    public interface OnLoginSuccessListener {
        public void onLoginSuccess(Map<String, Object> map, String password);
    }

    /**
     * Handles the history-loaded message. It re-attaches the login and arrow listeners, then fills
     * both fields from entry 0 if the list is non-empty.
     */
    private class HistoriesHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                mEnterGame.setOnClickListener(UserLoginView.this);
                mAccountListArrow.setOnClickListener(UserLoginView.this);
                if (mLoginHistories != null && mLoginHistories.size() > 0) {
                    mEdtLoginUserName.setText(mLoginHistories.get(0).getAccount());
                    // The stored password is decoded with authcodeDecode, keyed by the device id
                    // from Utils.
                    mEdtLoginUserPassword.setText(new MD5Decode().authcodeDecode(mLoginHistories.get(0).getPassword(), Utils.getInstance().getDeviceId(mActivity)));
                }
            }
        }
    }

    private class HistoriesRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Any exception is only printed and leaves mLoginHistories unchanged, which is
                // null on the first load.
                mLoginHistories = new LoginHistoryService(mActivity).getAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The message is sent even after a failure, so the listeners are still re-attached and
            // the fields stay empty.
            Message message = mHandler.obtainMessage();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    private class SelectHandler extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // Missing Bundle keys give null strings, which setText shows as empty text.
            Bundle bundle = msg.getData();
            mEdtLoginUserName.setText(bundle.getString("account"));
            mEdtLoginUserPassword.setText(bundle.getString("password"));
        }
    }
}
