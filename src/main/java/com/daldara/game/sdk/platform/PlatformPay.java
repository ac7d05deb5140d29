/*
 * Starts a payment for the order held in SdkManager.payData. platformPay asks the SDK server's
 * pay-init endpoint which mode to use, sending the adapter's pay-way code. A payMode of 1, or the
 * platform "yxchannelmain", opens SDKActivity's pay screen through boRanPay. Otherwise the
 * returned order number and amount go to platFormSdkPay, which writes them into payData and calls
 * the adapter's pay. One shared instance keeps the adapter, the activity and an optional
 * PayWebView between these calls, and the adapter's result listener behaves differently depending
 * on whether a PayWebView was passed.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.content.Intent;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKStatusCode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpStandardResponseHandler;
import com.daldara.game.sdk.util.DaldaRaProgress;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.PayBundleKey;
import com.daldara.game.sdk.util.data.SdkPosition;
import com.daldara.game.sdk.view.pay.PayWebView;

import java.util.HashMap;
import java.util.Map;

public class PlatformPay {
    private static PlatformPay mInstance;
    private IPlatformSdk mPlatformSdk;
    private Activity mActivity;
    /**
     * Pay-way code sent to pay-init. It is refreshed on every initPayChannel call.
     */
    private String mPayWayCode;
    /**
     * Replaced on every platFormSdkPay call. The pay-init path passes null, so only callers that
     * supply a view get the first branch of the listener.
     */
    private PayWebView mPayWebView;
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {
        @Override
        public void callBack(int status, String msg, boolean isShowProgress) {
            // With a web view, success and submitted order both report PAY_SUCCESS with the
            // adapter's msg and close the view. Cancel, fail and unknown codes report nothing and
            // leave the view open.
            if (mPayWebView != null) {
                switch (status) {
                    case PlatfromStatusCode.PAY_SUCCESS:
                        SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_SUCCESS, msg);
                        mPayWebView.close();
                        break;
                    case PlatfromStatusCode.PAY_CANCEL:
                        break;
                    case PlatfromStatusCode.PAY_SUBMIT_ORDER:
                        SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_SUCCESS, msg);
                        mPayWebView.close();
                        break;
                    case PlatfromStatusCode.PAY_FAIL:
                        break;
                    default:
                        break;
                }
                return;
            }
            // Without a web view every status is reported. A submitted order counts as PAY_SUCCESS
            // with a waiting message, and fail or unknown codes become PAY_ERROR.
            switch (status) {
                case PlatfromStatusCode.PAY_SUCCESS:
                    SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_SUCCESS, msg);
                    break;
                case PlatfromStatusCode.PAY_CANCEL:
                    SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_CANCEL, "支付已取消");
                    break;
                case PlatfromStatusCode.PAY_SUBMIT_ORDER:
                    SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_SUCCESS, "支付完成，等待结果");
                    break;
                case PlatfromStatusCode.PAY_FAIL:
                default:
                    SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_ERROR, "支付失败");
                    break;
            }
        }
    };
    /**
     * Read once, when the singleton is first created, so later changes to the SDK setting are not
     * seen here.
     */
    private DaldaRaSdkSetting mBoRanSdkSetting = SdkManager.defaultSDK().getBoRanSdkSetting();

    public static PlatformPay getInstance() {
        if (mInstance == null) {
            synchronized (PlatformPay.class) {
                if (mInstance == null) {
                    mInstance = new PlatformPay();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns this so the adapter can be set and a payment started in one chained call.
     */
    public PlatformPay setPlatformSdk(IPlatformSdk platformSdk) {
        this.mPlatformSdk = platformSdk;
        return this;

    }

    private PlatformPay() {
    }

    /**
     * The stored activity is later used by the toast in the pay-init reply handler.
     */
    public void platformPay(Activity activity) {
        mActivity = activity;
        initPayChannel(activity);
    }

    private void initPayChannel(final Activity activity) {
        Map<String, String> map = new HashMap<String, String>();
        // With no adapter, a fixed code is sent instead of asking a channel.
        if (mPlatformSdk != null) {
            mPayWayCode = mPlatformSdk.getPayWayCode(activity);
        } else {
            mPayWayCode = "boRan";
        }
        // The sign is computed over the map as it stands here, so only money, serverId and roleId
        // are signed. Moving a put above the sign line changes the signed content.
        map.put("money", String.valueOf(SdkManager.payData.getMoney()));
        map.put("serverId", SdkManager.payData.getServerId());
        map.put("roleId", SdkManager.payData.getRoleId());
        map.put("sign", SdkUrl.getSign(map, "YOUR_PAY_SIGN_KEY"));
        map.put("extInfo", SdkManager.payData.getExtInfo());
        map.put("roleName", SdkManager.payData.getRoleName());
        map.put("payWayCode", mPayWayCode);
        map.put("product", SdkManager.payData.getProductName());
        // Dismissed in onFinish, which runs after both success and failure.
        DaldaRaProgress.getInstance(activity).showProgress("加载中");
        TwitterRestClient.post(
                SdkUrl.getNewPayUrl(SdkUrl.PAY_INIT),
                new NewFetchSdkUrlParams(activity).fetchParams(map),
                new SdkAsyncHttpStandardResponseHandler() {
                    @Override
                    public void onSuccess(int status,
                                          Map<String, String> headers, byte[] responseBody) {
                        // A non-200 reply reports PAY_ERROR with the HTTP status in the message.
                        if (status == 200) {
                            JsonObjectCoder objectCoder = new JsonObjectCoder();
                            Map<String, Object> dataMap = objectCoder.decode(
                                    new String(responseBody), null);
                            // A server "status" of 1 means the order was created.
                            int statusCode = Integer.parseInt(dataMap
                                    .get("status").toString());
                            if (statusCode == 1) {
                                // Either payMode 1 or the "yxchannelmain" platform sends the user
                                // to the SDK's own pay screen.
                                if (Integer.parseInt(dataMap.get("payMode")
                                        .toString()) == 1
                                        || SdkManager.defaultSDK().getPlatformName()
                                        .equals("yxchannelmain")) {
                                    boRanPay(activity);
                                } else {
                                    // orderInfo supplies the server's order number and amount,
                                    // which then overwrite payData in platFormSdkPay.
                                    final Map<String, Object> orderDataMap = (Map<String, Object>) dataMap
                                            .get("orderInfo");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A null web view makes the adapter's result go
                                            // through the second switch, so every outcome reaches
                                            // the pay listener.
                                            platFormSdkPay(activity,
                                                    orderDataMap.get("orderNum").toString(),
                                                    orderDataMap.get("orderMoney").toString(), null);
                                        }
                                    });
                                }
                            } else {
                                // When the server rejects the order, the message is only toasted
                                // and the pay listener is not called.
                                String errorMsg = dataMap.get("msg").toString();
                                Utils.getInstance().toast(mActivity, errorMsg);
                            }
                        } else {
                            SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_ERROR, "支付失败 pay mode 3（statusCode=" + status + "）");
                        }
                    }

                    @Override
                    public void onFailure(int status,
                                          Map<String, String> headers, byte[] responseBody,
                                          Throwable error) {
                        // The message joins the HTTP status with the error text, or with an empty
                        // string when no error object is given.
                        SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_ERROR, "支付失败 pay mode 1（statusCode=" + status + "_error=" + (error != null ? error.toString() : "") + "）");
                    }

                    @Override
                    public void onFinish() {
                        DaldaRaProgress.getInstance(activity)
                                .dissmissProgress();
                    }

                });
    }


    /**
     * Passes each payData field to SDKActivity as an extra, so the pay screen reads the values
     * captured at this moment.
     */
    private void boRanPay(Activity activity) {
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_PAY_GAME_MAIN);
        intent.putExtra(PayBundleKey.KEY_MONEY, SdkManager.payData.getMoney());
        intent.putExtra(PayBundleKey.KEY_PRDUCTNAME, SdkManager.payData.getProductName());
        intent.putExtra(PayBundleKey.KEY_EXTINFO, SdkManager.payData.getExtInfo());
        intent.putExtra(PayBundleKey.KEY_SERVERID, SdkManager.payData.getServerId());
        intent.putExtra(PayBundleKey.KEY_ROLEID, SdkManager.payData.getRoleId());
        intent.putExtra(PayBundleKey.KEY_ROLENAME, SdkManager.payData.getRoleName());
        activity.startActivity(intent);
    }

    /**
     * The amount text is parsed as a Float, e.g. "6.00" becomes 6.0. Text that is not a number
     * throws NumberFormatException before the adapter is called.
     */
    public void platFormSdkPay(Activity activity, final String payNum, String money, PayWebView payWebView) {
        this.mPayWebView = payWebView;
        this.mActivity = activity;
        SdkManager.payData.setBoRanOrderNum(payNum);
        SdkManager.payData.setMoney(Float.valueOf(money));
        // With a null adapter, payData is still updated but no payment starts and no listener is
        // called.
        if (mPlatformSdk != null) {
            mPlatformSdk.payPlatformSdk(activity, SdkManager.payData, mBoRanSdkSetting, mPlatformCallBackListener);
        }
    }

}
