/*
 * Runs an age check for the current user and reports the outcome to a caller-supplied listener as
 * a JSON string carrying "msg" and "ageType". getInstance builds one shared object bound to an
 * activity, and setPlatformSdk picks the route. With no channel adapter, checkAge posts to the SDK
 * server's age-check URL. With an adapter, it asks the adapter and maps its status codes, then
 * posts the adapter's age type back to the server through sendAgeType, whose result is only
 * logged. The listener stored by checkAge is read by both HTTP handlers and by the adapter
 * callback, so checkAge has to run before any result can be delivered.
 */
package com.daldara.game.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.CommonUtils;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKStatusCode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 年龄判断
 */
public class PlatformAdult {

    /**
     * Shared instance. getInstance replaces it only while it or the static coder is null, so later
     * calls keep the first activity.
     */
    private static PlatformAdult instance;
    /**
     * Static coder, created by the constructor and reused by the adapter callback and boRanCheck
     * to encode result maps.
     */
    private static JsonObjectCoder jsonObjectCoder;
    private IPlatformSdk mPlatformSdk;
    private Activity mActivity;
    private DaldaRaSdkSetting mBoRanSdkSetting;
    /**
     * Set by checkAge after the network check. Both HTTP handlers drop their response while it is
     * null.
     */
    private SDKCallBackListener mOnCheckAgeListener;
    /**
     * Maps channel age results to listener code 261, or 262 for CHECK_AGE_FAIL. Every status,
     * including unknown ones, falls through to sendAgeType with msg.
     */
    private PlatformCallBackListener mPlatformCallBackListener = new PlatformCallBackListener() {

        @Override
        public void callBack(int status, String msg, boolean isShowBrProgress) {
            // The map is rebuilt per call, e.g. CHECK_AGE_SUCCESS with msg "2" encodes to an
            // object with msg 检测成功 and ageType "2".
            Map<String, Object> checkAgeMap;
            switch (status) {
                case PlatfromStatusCode.CHECK_AGE_SUCCESS:
                    checkAgeMap = new HashMap<>();
                    checkAgeMap.put("msg", "检测成功");
                    checkAgeMap.put("ageType", msg);
                    mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_SUCCESS, jsonObjectCoder.encode(checkAgeMap, null));
                    break;
                case PlatfromStatusCode.CHECK_AGE_FAIL:
                    checkAgeMap = new HashMap<>();
                    checkAgeMap.put("msg", "检测失败");
                    checkAgeMap.put("ageType", msg);
                    mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_FAIL, jsonObjectCoder.encode(checkAgeMap, null));
                    break;
                // Unknown statuses reach no listener, but the age type in msg is still reported
                // below.
                default:
                    break;
            }
            // 上报年龄类别
            sendAgeType(msg);
        }
    };

    /**
     * The setting is read from SdkManager once, here, so the SDK setting must exist before the
     * first getInstance call.
     */
    private PlatformAdult(Activity activity) {
        this.mActivity = activity;
        jsonObjectCoder = new JsonObjectCoder();
        mBoRanSdkSetting = SdkManager.defaultSDK().getBoRanSdkSetting();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public synchronized static PlatformAdult getInstance(Activity activity) {
        if (instance == null || jsonObjectCoder == null) {
            instance = new PlatformAdult(activity);
        }
        return instance;
    }

    public PlatformAdult setPlatformSdk(IPlatformSdk platformSdk) {
        this.mPlatformSdk = platformSdk;
        return this;
    }

    public void checkAge(SDKCallBackListener checkAgeListener) {
        // When offline, the listener gets a failure code and is not stored, so no earlier listener
        // is replaced and no request is made.
        if (!CommonUtils.getInstance().hasConnectedNetwork(mActivity)) {
            if (checkAgeListener != null) {
                checkAgeListener.callBack(SDKStatusCode.GAME_ROLE_FAIL, "网络连接异常");
            }
            return;
        }

        this.mOnCheckAgeListener = checkAgeListener;
        // A null adapter selects the server-side check. Call setPlatformSdk first to use the
        // channel's own check.
        if (mPlatformSdk == null) {
            boRanCheck();
        } else {
            PlatformSdkCheck();
        }

    }

    /**
     * 使用SDK服务端的年龄检测
     */
    private void boRanCheck() {
        // The request carries only what NewFetchSdkUrlParams adds to this empty map.
        Map<String, String> map = new HashMap<>();
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_ADULT_CHECK_AGE),
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int status, Map<String, String> headers, byte[] responseBody) {
                        // Guards against a response arriving when no listener has been stored.
                        if (mOnCheckAgeListener == null) {
                            return;
                        }
                        Map<String, Object> checkAgeMap;
                        if (status == 200) {
                            Map<String, Object> dataMap = new JsonObjectCoder().decode(new String(responseBody), null);
                            if (dataMap != null) {
                                // A server "status" of 1 means success, and only then is the reply
                                // re-encoded with the server's ageType.
                                if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
                                    checkAgeMap = new HashMap<>();
                                    checkAgeMap.put("msg", "检测成功");
                                    checkAgeMap.put("ageType", dataMap.get("ageType").toString());
                                    mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_SUCCESS, jsonObjectCoder.encode(checkAgeMap, null));
                                } else {
                                    // On a server-side failure the listener receives the server's
                                    // plain msg text rather than a JSON string.
                                    mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_FAIL, dataMap.get("msg").toString());
                                }
                            } else {
                                // The suffixes (1) and (2) tell an undecodable body apart from a
                                // non-200 HTTP status.
                                mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_FAIL, "服务器异常，请联系游戏SDK技术(1)");
                            }
                        } else {
                            mOnCheckAgeListener.callBack(SDKStatusCode.CHECK_AGE_FAIL, "服务器异常，请联系游戏SDK技术(2)");
                        }
                    }

                });
    }

    /**
     * 使用渠道提供的年龄判断
     */
    private void PlatformSdkCheck() {
        // Receives results through mPlatformCallBackListener, which maps them and then calls
        // sendAgeType.
        if (mPlatformSdk != null) {
            mPlatformSdk.checkAge(mActivity, mBoRanSdkSetting, mPlatformCallBackListener);
        }
    }

    /**
     * 上报防沉迷类型
     *
     * @param ageType 年龄类别
     */
    public void sendAgeType(String ageType) {
        // Posts the age type the adapter returned, which may be null or empty if the adapter
        // passed no msg.
        Map<String, String> map = new HashMap<>();
        map.put("ageType", ageType);
        TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_ADULT_SEND_AGE),
                new NewFetchSdkUrlParams(mActivity).fetchParams(map),
                new SdkAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int status, Map<String, String> headers, byte[] responseBody) {
                        // Logging is skipped as well when no check listener is stored.
                        if (mOnCheckAgeListener == null) {
                            return;
                        }
                        // Every outcome is only written to the log; the check listener is never
                        // called from here.
                        if (status == 200) {
                            Map<String, Object> dataMap = new JsonObjectCoder().decode(new String(responseBody), null);
                            if (dataMap != null) {
                                if (Integer.parseInt(dataMap.get("status").toString()) == 1) {
                                    Log.i(SdkManager.DaldaRaSdkTag, "第三方年龄区间上报成功");
                                } else {
                                    Log.i(SdkManager.DaldaRaSdkTag, "第三方年龄区间上报失败：" + dataMap.get("msg").toString());
                                }
                            } else {
                                Log.i(SdkManager.DaldaRaSdkTag, "第三方年龄区间上报异常：");
                            }
                        } else {
                            Log.i(SdkManager.DaldaRaSdkTag, "第三方年龄区间上报异常：");
                        }
                    }

                });
    }

}
