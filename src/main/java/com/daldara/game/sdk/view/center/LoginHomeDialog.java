/*
 * Hosts the SDK login dialog, a fixed-width window whose inner FrameLayout swaps between steps:
 * auto-login, username login, phone registration, username registration, one-key registration, and
 * the phone and identity binding prompts shown after login. Each login path funnels into
 * loginSuccess, which builds a LoginData and hands it to LoginComplete. From there the flow walks
 * an optional phone-binding prompt and an optional identity prompt, then reaches doLoginEnd, which
 * stores the server response, reports LOGIN_SUCCESS to the SDK login listener and cancels the
 * dialog. Every dismissal finishes the host Activity, and isLoginDialogAutoCancel decides whether
 * LOGIN_CANCEL is reported first.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ParseException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SDKStatusCode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.task.liulian.LoginComplete;
import com.daldara.game.sdk.task.liulian.LoginData;
import com.daldara.game.sdk.util.SaveViewPhoto;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录弹出框
 */

public class LoginHomeDialog extends SdkDialog implements OnLoginTypeListener {

    /**
     * Login-type codes passed to onLoginClickListener to pick the next step; each of the values 1
     * to 4 matches one switch case there, and any other value does nothing.
     */
    public static final int LOGIN_TYPE_ONE_KEY = 1;
    public static final int LOGIN_TYPE_PHONE = 2;
    public static final int LOGIN_TYPE_USER_NAME = 3;
    public static final int LOGIN_TYPE_USER_REGISTER = 4;
    private Activity mActivity;
    /**
     * Shared decoder for every JSON reply handled in this dialog; a reply it cannot decode yields
     * null, which the handlers treat as a failure.
     */
    private JsonObjectCoder mJsonObjectCoder;
    private MD5Encode mMd5Encode;

    /**
     * Sub-views are created on first use and then reused, so returning to a step shows the same
     * instance with its existing state.
     */
    private PhoneLoginView mPhoneLoginView;
    private UserLoginView mLoginUserView;
    private UserNameRegisterView mUserNameRegisterView;

    /**
     * Holds exactly one child, the current step; every switch calls removeAllViews before adding
     * the next view.
     */
    private FrameLayout mFrameLayoutSubView;
    private View mMainRootView;

    /**
     * Set to true in loginSuccess so the dismiss listener does not also report LOGIN_CANCEL; it
     * stays false when the dialog is closed before any login succeeds.
     */
    private boolean isLoginDialogAutoCancel = false;
    /**
     * True when the dialog is opened to switch accounts: the stored-credential auto-login is
     * skipped and doLoginEnd logs a different message.
     */
    private boolean isNotAutoLogin = false;

    public LoginHomeDialog(Activity activity,boolean isNotAutoLogin) {
        super(activity, UtilResources.getStyleId("ll_dialog_login"));
        this.mActivity = activity;
        mJsonObjectCoder = new JsonObjectCoder();
        mMd5Encode = new MD5Encode();
        // Must be assigned before initViews, because initViews reads it to choose between the
        // auto-login view and the username login view.
        this.isNotAutoLogin = isNotAutoLogin;
        initViews();
    }

    private void initViews() {
        mMainRootView = View.inflate(mActivity, UtilResources.getLayoutId("br_login_home_view"), null);
        setContentView(mMainRootView);
        // 设置窗口大小
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Only the width is overridden, using UtilDPI.getInt(activity, 400); the height stays as
        // the dialog style sets it.
        p.width = UtilDPI.getInt(mActivity, 400);
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(false);
        mFrameLayoutSubView = (FrameLayout) findViewById(UtilResources.getId("br_subView"));
        // The username login view is built up front because it is the default step when auto-login
        // is skipped; the LOGIN_TYPE_USER_NAME case reuses this instance instead of creating
        // another.
        mLoginUserView = new UserLoginView(mActivity, this,
                new UserLoginView.OnLoginSuccessListener() {

                    @Override
                    public void onLoginSuccess(Map<String, Object> dataMap, String newPassword) {
                        loginSuccess(dataMap, newPassword);
                    }
                });
        //是点击切换账号则不需要执行自动登陆
        if (!isNotAutoLogin&&UserCookies.getInstance(mActivity).isLogin()) {
            AutoLoginView autoLoginView = new AutoLoginView(mActivity,
                    new AutoLoginView.OnAutoLoginListener() {

                        @Override
                        public void onAutoLoginListener() {
                            String account = UserCookies.getInstance(mActivity).getAccount();
                            // The stored password is decoded with this device's id as the key,
                            // then handed in plain form to autoLoginUser, which encodes it again
                            // for the request.
                            String password = new MD5Decode()
                                    .authcodeDecode(UserCookies.getInstance(mActivity).getPwd(), Utils.getInstance().getDeviceId(mActivity));
                            autoLoginUser(account, password);
                        }
                    }, new AutoLoginView.OnSwitchAccountListener() {

                @Override
                public void onSwitchAccountListener() {
                    // Choosing to switch accounts on the auto-login screen replaces it with the
                    // username login view.
                    onLoginClickListener(LoginHomeDialog.LOGIN_TYPE_USER_NAME);
                }
            });
            mFrameLayoutSubView.removeAllViews();
            mFrameLayoutSubView.addView(autoLoginView);
        } else {
            mFrameLayoutSubView.addView(mLoginUserView);
        }

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // LOGIN_CANCEL is reported only if no login succeeded; after a success, doLoginEnd
                // has already sent LOGIN_SUCCESS, and its cancel() reaches this same listener.
                if (isLoginDialogAutoCancel == false) {
                    SdkManager.defaultSDK().getOnLoginListener().callBack(SDKStatusCode.LOGIN_CANCEL, "取消登录");
                }
                // The host Activity is finished on every dismissal, whether login succeeded or was
                // cancelled.
                mActivity.finish();
            }
        });

        // 屏蔽返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true only for the back key's ACTION_DOWN, which consumes it; ACTION_UP
                // and all other keys return false and continue through normal dispatch.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
    }

    @Override
    public void onLoginClickListener(int loginType) {
        // Phone, username and register views are built lazily and cached, while one-key
        // registration starts a request and changes the view only once the server replies.
        switch (loginType) {
            case LOGIN_TYPE_PHONE:
                if (mPhoneLoginView == null) {
                    mPhoneLoginView = new PhoneLoginView(mActivity, this,
                            new PhoneLoginView.OnLoginSuccessListener() {

                                @Override
                                public void onLoginSuccess(Map<String, Object> dataMap, String password) {
                                    loginSuccess(dataMap, password);
                                }
                            });
                }
                mFrameLayoutSubView.removeAllViews();
                mFrameLayoutSubView.addView(mPhoneLoginView);
                break;

            case LOGIN_TYPE_ONE_KEY:
                oneKeyRegister();
                break;

            case LOGIN_TYPE_USER_NAME:
                if (mLoginUserView == null) {
                    mLoginUserView = new UserLoginView(mActivity, this,
                            new UserLoginView.OnLoginSuccessListener() {

                                @Override
                                public void onLoginSuccess(Map<String, Object> dataMap, String password) {
                                    loginSuccess(dataMap, password);
                                }
                            });
                }
                mFrameLayoutSubView.removeAllViews();
                mFrameLayoutSubView.addView(mLoginUserView);
                break;

            case LOGIN_TYPE_USER_REGISTER:
                if (mUserNameRegisterView == null) {
                    mUserNameRegisterView = new UserNameRegisterView(mActivity, this,
                            new UserNameRegisterView.OnLoginSuccessListener() {

                                @Override
                                public void onLoginSuccess(Map<String, Object> dataMap, String password) {
                                    loginSuccess(dataMap, password);
                                }
                            });
                }
                mFrameLayoutSubView.removeAllViews();
                mFrameLayoutSubView.addView(mUserNameRegisterView);
                break;
        }
    }

    /**
     * 自动登陆
     */
    private void autoLoginUser(final String account, final String password) {
        // The plain password is encoded with authEncode and sent as userTemp, together with
        // userName, to the USER_LOGIN endpoint.
        final Map<String, String> autoLoginRequestBodyMap = new HashMap<String, String>();
        autoLoginRequestBodyMap.put("userTemp", mMd5Encode.authEncode(password, "AUTH_CODE_KEY_PLACEHOLDER"));
        autoLoginRequestBodyMap.put("userName", account);
        Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN),
                new NewFetchSdkUrlParams(mActivity).fetchParams(autoLoginRequestBodyMap),
                new SdkAsyncHttpStandardResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String responseStr = new String(responseBody);
                        Map<String, Object> dataMap = mJsonObjectCoder.decode(responseStr, null);
                        // A 200 reply whose body cannot be decoded counts as a failure; status 1
                        // means the credentials were accepted, and any other status shows the
                        // server's msg.
                        if (statusCode == 200 && dataMap != null) {
                            int status = Integer.parseInt(dataMap.get("status").toString());
                            if (status == 1) {
                                loginSuccess(dataMap, password);
                            } else {
                                Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                                // Every failure path in this handler falls back to the username
                                // login view, so the user can type the credentials by hand.
                                onLoginClickListener(LoginHomeDialog.LOGIN_TYPE_USER_NAME);
                            }
                        } else {
                            Utils.getInstance().toast(mActivity, "登录失败，请重试");
                            onLoginClickListener(LoginHomeDialog.LOGIN_TYPE_USER_NAME);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        Utils.getInstance().toast(mActivity, "登录失败，请重试");
                        onLoginClickListener(LoginHomeDialog.LOGIN_TYPE_USER_NAME);
                    }

                    @Override
                    public void onFinish() {
                        // onFinish hides the progress shown before the request, on both the
                        // success and the failure path.
                        Utils.getInstance().dissmissProgress();
                    }
                });
    }

    /**
     * 一键注册
     */
    private void oneKeyRegister() {
        Utils.getInstance().showProgress(mActivity, "登录中，请稍等...");
        // Asks the server to create an account with no extra body fields; on status 1 the reply
        // supplies the bind-phone url, game name, account and an encoded gameToken, which is
        // decoded into the password.
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_REGIST_AUTO),
                new NewFetchSdkUrlParams(mActivity).fetchParams(null),
                new SdkAsyncHttpStandardResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
                        String responseStr = new String(responseBody);
                        final Map<String, Object> dataMap = mJsonObjectCoder.decode(responseStr, null);
                        if (statusCode == 200 && dataMap != null) {
                            int status = Integer.parseInt(dataMap.get("status").toString());
                            if (status == 1) {
                                String bindPhoneUrl = dataMap.get("bindPhoneUrl").toString();
                                String gameName = dataMap.get("gameName").toString();
                                String account = dataMap.get("account").toString();
                                final String password = new MD5Decode().authcodeDecode(dataMap.get("gameToken").toString(), "YOUR_AUTH_KEY");

                                // The new credentials are shown first, and loginSuccess runs only
                                // when the user joins the game. It receives the whole registration
                                // reply as dataMap, so that reply must also carry userId and token
                                // for loginSuccess to read.
                                OneKeyInfoView oneKeyInfoView = new OneKeyInfoView(mActivity, bindPhoneUrl, gameName,
                                        account, password, new OneKeyInfoView.OnJoinGameListener() {

                                    @Override
                                    public void onJoinGame() {
                                        loginSuccess(dataMap, password);
                                    }
                                });
                                mFrameLayoutSubView.removeAllViews();
                                mFrameLayoutSubView.addView(oneKeyInfoView);

                                try {
                                    // After a 1200 ms delay SaveViewPhoto captures the container
                                    // showing the new credentials; the TimerTask runs on the
                                    // Timer's own thread, not the main thread.
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            SaveViewPhoto photo = new SaveViewPhoto(mActivity);
                                            photo.SaveBitmapFromView(mFrameLayoutSubView);
                                        }
                                    }, 1200);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // On a rejected status the current view stays in place; unlike
                                // auto-login, there is no fallback to username login.
                                Utils.getInstance().toast(mActivity, dataMap.get("msg").toString());
                            }
                        } else {
                            // The (1) and (2) suffixes tell apart a bad reply with a non-200
                            // status or undecodable body from a transport failure.
                            Utils.getInstance().toast(mActivity, "登录失败，请重试(1)...");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headers, byte[] responseBody, Throwable error) {
                        Utils.getInstance().toast(mActivity, "登录失败，请重试(2)...");
                    }

                    @Override
                    public void onFinish() {
                        Utils.getInstance().dissmissProgress();
                    }
                });
    }

    /**
     * 登录完成
     */
    private void doLoginEnd(Map<String, Object> dataMap, String msg) {
        // Final step of every success path: the full reply is stored in LoginDataContainer before
        // the listener hears LOGIN_SUCCESS. cancel() then dismisses the dialog, and because
        // isLoginDialogAutoCancel is already true, no LOGIN_CANCEL follows.
        LoginDataContainer.getInstance().initData(dataMap);
        if(isNotAutoLogin){
            Log.i(SdkManager.DaldaRaSdkTag, "daldaRa change account success");
        }else{
            Log.i(SdkManager.DaldaRaSdkTag, "daldaRa login success");
        }
        SdkManager.defaultSDK().getOnLoginListener().callBack(SDKStatusCode.LOGIN_SUCCESS, msg);
        cancel();
    }

    /**
     * 检查是否需要提示绑定身份证
     */
    private void checkBindIdentify(final Map<String, Object> dataMap, final String msg) {
        // When the per-account preference reports true, the identity prompt is skipped. Otherwise
        // the prompt appears only if the reply carries identifyDialogTips, and
        // saveDayIdentifyNotify records that it was shown.
        String account = dataMap.get("account").toString();
        if (UtilSharedPreferences.getInstance(mActivity).getDayIdentifyNotify(account) == true) {
            doLoginEnd(dataMap, msg);
        } else {
            if (dataMap.containsKey("identifyDialogTips") && dataMap.get("identifyDialogTips") != null) {
                Map<String, Object> identifyDialogTips = (Map<String, Object>) dataMap.get("identifyDialogTips");
                String linkUrl = identifyDialogTips.get("linkUrl").toString();
                String userToken = dataMap.get("userToken").toString();
                View bindIdentifyView = new BindIdentifyView(mActivity, userToken,
                        new BindIdentifyView.OnBindIdentifyListener() {

                            @Override
                            public void bindIdentifyClick(int tag) {
                                // Any action on the identity view ends the login; the tag is
                                // ignored.
                                doLoginEnd(dataMap, msg);
                            }
                        });
                mFrameLayoutSubView.removeAllViews();
                mFrameLayoutSubView.addView(bindIdentifyView);
                // The flag is saved as soon as the prompt is displayed, so the prompt counts as
                // shown even if the user never taps it.
                UtilSharedPreferences.getInstance(mActivity).saveDayIdentifyNotify(account);
            } else {
                doLoginEnd(dataMap, msg);
            }
        }
    }

    /**
     * 登录成功处理结果
     *
     * @param dataMap data Map
     * @param password password
     */
    private void loginSuccess(final Map<String, Object> dataMap, final String password) {
        // isBindPhone stays false when the field is absent; otherwise Boolean.parseBoolean makes
        // it true only for the text "true", ignoring case.
        boolean isBindPhone = false;
        if (dataMap.get("isBindPhone") != null) {
            isBindPhone = Boolean.parseBoolean(dataMap.get("isBindPhone").toString());
        }
        // userId, account, gameName and token must be present in dataMap. The password comes from
        // the caller as typed or decoded, not from the reply.
        LoginData loginData = new LoginData(dataMap.get("userId").toString(), dataMap.get("account").toString(),
                password, dataMap.get("gameName").toString(), dataMap.get("token").toString(), isBindPhone);
        // Raised before LoginComplete runs, so any dismissal from this point is not reported as a
        // cancel.
        isLoginDialogAutoCancel = true;
        // The msg given to the LoginComplete callback is carried unchanged through the binding
        // steps to the final LOGIN_SUCCESS callback.
        LoginComplete.getInstance().onCompletes(mActivity, loginData, false,
                new LoginComplete.OnHandleCompleteListener() {

                    @Override
                    public void onHandleComplete(final String msg) {
                        // A non-null phoneDialogTips turns on the bind-phone prompt. Tag 1 goes
                        // straight to the identity check, tag 2 opens the bind-phone form, and any
                        // other tag leaves the prompt showing.
                        if (dataMap.containsKey("phoneDialogTips") && dataMap.get("phoneDialogTips") != null) {
                            Map<String, Object> phoneDialogTips = (Map<String, Object>) dataMap.get("phoneDialogTips");
                            String linkUrl = phoneDialogTips.get("linkUrl").toString();
                            View bindPhoneTipsView = new BindPhoneTipsView(mActivity, linkUrl,
                                    new BindPhoneTipsView.OnBindPhoneDialogClickListener() {

                                        @Override
                                        public void bindDialogClick(int tag) {
                                            switch (tag) {
                                                case 1:
                                                    checkBindIdentify(dataMap, msg);
                                                    break;

                                                case 2:
                                                    showBindPhoneView(dataMap, msg);
                                                    break;
                                            }
                                        }
                                    });
                            mFrameLayoutSubView.removeAllViews();
                            mFrameLayoutSubView.addView(bindPhoneTipsView);
                        } else {
                            checkBindIdentify(dataMap, msg);
                        }
                    }
                });
    }

    /**
     * 显示绑定手机View
     */
    private void showBindPhoneView(final Map<String, Object> dataMap, final String msg) {
        String userToken = dataMap.get("userToken").toString();
        View bindPhoneView = new BindPhoneView(mActivity, userToken, new BindPhoneView.OnBindPhoneListener() {

            @Override
            public void bindPhoneClick(int tag) {
                // Both tags lead to the identity check, so the next step is the same after the
                // bind-phone form whichever button was used.
                switch (tag) {
                    case 1:
                        checkBindIdentify(dataMap, msg);
                        break;

                    case 2:
                        checkBindIdentify(dataMap, msg);
                        break;
                }
            }
        });
        mFrameLayoutSubView.removeAllViews();
        mFrameLayoutSubView.addView(bindPhoneView);
    }
}
