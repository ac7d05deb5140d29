/*
 * Logs the user in through a channel adapter, then exchanges the channel's user id for an SDK
 * account on the SDK server. platformLogin either opens SDKActivity's login screen or calls the
 * adapter's login on the UI thread. The adapter answers through mPlatformCallBackListener, and a
 * LOGIN_SUCCESS triggers platformLoginBoRan with an openId built as platformName_userId. The
 * server reply is decoded, its game token is decoded with MD5Decode, and a LoginData is handed to
 * LoginComplete. After an optional tips dialog, doEnd stores the reply and reports LOGIN_SUCCESS.
 * Server and network failures are reported as LOGIN_ERROR.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKStatusCode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.task.liulian.LoginComplete;
import com.daldara.game.sdk.task.liulian.LoginData;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.SdkPosition;
import com.daldara.game.sdk.view.user.BindTipsDialog;

import java.util.HashMap;
import java.util.Map;

public class PlatformLogin {

    private boolean isAdult = false;
    private Activity mActivity;
    private DaldaRaSdkSetting mBoRanSdkSetting;
    /**
     * Platform name captured at construction. It becomes the prefix of the openId sent to the
     * server.
     */
    private String mPlatform;
    private IPlatformSdk mPlatformSdk;
    private SDKCallBackListener mOnLoginListener;
    /**
     * Maps adapter login results onto the game's login listener. LOGIN_FAIL and any unknown code
     * fall to the default branch with the adapter's own msg.
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {

        @Override
        public void callBack(int callbackStatus, String msg, boolean isShowBrProgress) {
            switch (callbackStatus) {
                case PlatfromStatusCode.LOGIN_SUCCESS:
                    // For example, platform "abc" and channel user "123" give openId "abc_123".
                    String openId = mPlatform + "_" + msg;
                    platformLoginBoRan(openId, isShowBrProgress);
                    break;
                case PlatfromStatusCode.LOGIN_CANCEL:
                    mOnLoginListener.callBack(SDKStatusCode.LOGIN_CANCEL, "取消登录");
                    break;
                default:
                    mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, msg);
                    break;
            }
        }

    };

    public PlatformLogin(Activity activity, DaldaRaSdkSetting boRanSdkSetting,
                         IPlatformSdk platformSdk, SDKCallBackListener loginListener) {
        this.mActivity = activity;
        this.mBoRanSdkSetting = boRanSdkSetting;
        this.mPlatformSdk = platformSdk;
        // Read from SdkManager rather than from the adapter, so it matches the name that
        // platformLogin compares.
        this.mPlatform = SdkManager.defaultSDK().getPlatformName();
        this.mOnLoginListener = loginListener;
    }

    /**
     * The adapter is used only when the lock-login-channel status is not 1 and the platform is not
     * "yxchannelmain". Otherwise the SDK's own login screen is shown.
     */
    public void platformLogin() {
        if (SdkManager.defaultSDK().getBoRanSdkSetting()
                .getLockLoginChannelStatus() != 1
                && !SdkManager.defaultSDK().getPlatformName()
                .equals("yxchannelmain")) {
            // Posts to the UI thread so the adapter's login starts on the main thread whatever
            // thread called platformLogin.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    platformLoginFinal();
                }
            });
        } else {
            // On this path the adapter listener is never involved; the login screen in SDKActivity
            // handles the result.
            Intent intent = new Intent(mActivity, SDKActivity.class);
            intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_LOGIN);
            mActivity.startActivity(intent);

        }

    }

    private void platformLoginFinal() {
        // With a null adapter nothing happens, and the login listener is never called.
        if (mPlatformSdk != null) {
            mPlatformSdk.loginPlatformSdk(mActivity, mBoRanSdkSetting,
                    mPlatformCallBackListener);
        }
    }

    /**
     * isShowBrProgress comes from the adapter callback. The same flag decides both showing the
     * progress here and dismissing it in onFinish.
     */
    private void platformLoginBoRan(String openId, final boolean isShowBrProgress) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("openId", openId);
        // platformName_userId
        if (isShowBrProgress) {
            Utils.getInstance().showProgress(mActivity, "加载中");
        }
        TwitterRestClient.post(
                SdkUrl.getNewUserUrl(SdkUrl.USER_PLATFORM_LOGIN),
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int status,
                                          Map<String, String> headers, byte[] responseBody) {
                        JsonObjectCoder objectCoder = new JsonObjectCoder();
                        Map<String, Object> dataMap = objectCoder.decode(
                                new String(responseBody), null);
                        // The body is decoded before the status is checked. A non-200 status or an
                        // undecodable body both toast and report LOGIN_ERROR.
                        if (status != 200 || dataMap == null) {
                            Utils.getInstance().toast(mActivity, "登录失败");
                            mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "登录失败");
                            return;
                        }
                        int statusCode = Integer.parseInt(dataMap.get("status")
                                .toString());
                        // A server "status" of 1 means the account exchange succeeded. Any other
                        // value reports the server's msg.
                        if (statusCode == 1) {
                            MD5Decode md5Decode = new MD5Decode();
                            String gameToken = md5Decode.authcodeDecode(dataMap
                                    .get("gameToken").toString(), "YOUR_AUTHCODE_KEY");
                            // A missing isBindPhone counts as false. parseBoolean yields true only
                            // for the text "true", in any letter case.
                            Object isBindPhone = dataMap.get("isBindPhone");
                            boolean bindPhone = false;
                            if (isBindPhone != null) {
                                bindPhone = Boolean.parseBoolean(isBindPhone
                                        .toString());
                            }
                            // Argument order is userId, account, decoded gameToken, gameName,
                            // token, bindPhone.
                            LoginData loginData = new LoginData(dataMap.get(
                                    "userId").toString(), dataMap.get("account")
                                    .toString(), gameToken,
                                    dataMap.get("gameName").toString(), dataMap
                                    .get("token").toString(), bindPhone);
                            // LoginComplete calls back with a data string, which is passed
                            // unchanged as the LOGIN_SUCCESS message.
                            LoginComplete.getInstance().onCompletes(mActivity,
                                    loginData, true,
                                    new LoginComplete.OnHandleCompleteListener() {
                                        @Override
                                        public void onHandleComplete(String data) {
                                            // The tips dialog is optional. Without dialogTips the
                                            // login finishes at once.
                                            if (dataMap.containsKey("dialogTips")
                                                    && dataMap.get("dialogTips") != null) {
                                                Map<String, Object> tipsMap = (Map<String, Object>) dataMap
                                                        .get("dialogTips");
                                                final boolean isCancelTips = Boolean.parseBoolean(tipsMap
                                                        .get("isCancelTips")
                                                        .toString());
                                                final int type = Integer.parseInt(tipsMap.get("type")
                                                        .toString());
                                                // The dialog is skipped only when it is cancelable
                                                // and the stored user cookies say this tip type is
                                                // not to be shown.
                                                if (isCancelTips
                                                        && UserCookies.getInstance(mActivity)
                                                        .isNotShowTipsDialog(type)) {
                                                    doEnd(dataMap, data);
                                                } else {
                                                    // 显示弹窗
                                                    String msg = tipsMap.get("msg").toString();
                                                    String btnText = tipsMap.get("btnText")
                                                            .toString();
                                                    String linkUrl = tipsMap.get("linkUrl")
                                                            .toString();
                                                    // Login success is held back until the dialog
                                                    // closes, because doEnd runs only from its close
                                                    // listener.
                                                    new BindTipsDialog(mActivity, type,
                                                            msg, btnText, linkUrl,
                                                            isCancelTips,
                                                            new BindTipsDialog.OnCloseListener() {
                                                                @Override
                                                                public void onCloseListener() {
                                                                    doEnd(dataMap, data);
                                                                }
                                                            }).show();
                                                }
                                            } else {
                                                doEnd(dataMap, data);
                                            }
                                        }
                                    });
                        } else {
                            // The error text comes straight from the server reply and is both
                            // toasted and reported.
                            String errorMsg = dataMap.get("msg").toString();
                            Utils.getInstance().toast(mActivity, errorMsg);
                            mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, errorMsg);
                        }
                    }

                    // Network-level failures report the same fixed message as a bad reply.
                    @Override
                    public void onFailure(int status,
                                          Map<String, String> headers, byte[] responseBody,
                                          Throwable error) {
                        Utils.getInstance().toast(mActivity, "登录失败");
                        mOnLoginListener.callBack(SDKStatusCode.LOGIN_ERROR, "登录失败");
                    }

                    // Runs after success or failure, so the progress shown earlier is always
                    // dismissed when the flag is set.
                    @Override
                    public void onFinish() {
                        if (isShowBrProgress) {
                            Utils.getInstance().dissmissProgress();
                        }
                    }
                });
    }

    /**
     * Stores the server data first, so the login listener can already read LoginDataContainer when
     * it is called.
     */
    private void doEnd(Map<String, Object> dataMap, String data) {
        LoginDataContainer.getInstance().initData(dataMap);
        mOnLoginListener.callBack(SDKStatusCode.LOGIN_SUCCESS, data);
    }
}
