/*
 * Builds the start-up splash view for SDK initialisation and runs the init request. The
 * constructor inflates the layout, which shows a cached splash URL or a bundled drawable chosen by
 * orientation. It then checks the configured app id, app key and channel, and if all pass it posts
 * the init request on the UI thread. A good reply stores the login and floating modes in the
 * shared SDK setting, caches both splash URLs, hands the parsed reply to InitDataContainer and,
 * two seconds later, dismisses the dialog and reports success. Every failure sets isInitFail, and
 * all failure paths but the null-setting one report INIT_FAIL to the init listener.
 */
package com.daldara.game.sdk.view;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.common.volley.custom.ImageHelper;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKStatusCode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.JsonDataParser;
import com.daldara.game.sdk.data.bean.UserInitRes;
import com.daldara.game.sdk.platform.PlatformInit;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.UtilSharedPreferences;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.widget.SdkDialog;

import java.util.HashMap;
import java.util.Map;

public class InitView {
	private Activity mActivity;
	private View mConvertMainView;
	@SuppressWarnings("unused")
	private WindowManager.LayoutParams mLayoutParams;
	private PlatformInit.OnLiuLianInitCompleteListener mOnLiuLianInitCompleteListener;
	private SdkDialog mSdkDialog;
	private boolean isXiaoMiOS = false;
	/**
	 * Set by the checks and by the async callbacks, so false right after construction can still
	 * mean the request is pending.
	 */
	private boolean isInitFail = false; // 用来判断初试化是否失败

	private DaldaRaSdkSetting daldaraSdkSetting;

	/**
	 * Fields are assigned before init() because init reads daldaraSdkSetting; getData runs last,
	 * so setting failures reach the init listener while the constructor is still running.
	 */
	public InitView(Activity activity, SdkDialog sdkDialog, DaldaRaSdkSetting brSdkSetting, PlatformInit.OnLiuLianInitCompleteListener onLiuLianInitCompleteListener) {
		mOnLiuLianInitCompleteListener = onLiuLianInitCompleteListener;
		mActivity = activity;
		mSdkDialog = sdkDialog;
		daldaraSdkSetting = brSdkSetting;
		// 初始化组件
		init();

		// 获取网络数据
		getData();
	}

	private void getData() {
		// Each missing setting reports code 103, and then no request is sent.
		if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getBoRanSdkSetting().getAppid())) {
			isInitFail = true;
			SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "APPID未设置！");
		}

		if (Utils.getInstance().isEntity(SdkManager.defaultSDK().getBoRanSdkSetting().getAppkey())) {
			isInitFail = true;
			SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "APPKEY未设置！");
		}

		if (Utils.getInstance().isEntity(SdkManager.getChannel())) {
			isInitFail = true;
			SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "CHANNEL未设置！");

		}
		// All three checks run before this return, so several missing values give several failure
		// callbacks.
		if (isInitFail) {
			return;
		}

		// Activity.runOnUiThread runs the request at once when already on the UI thread, otherwise
		// it posts it there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getGameChannelStatus();
			}
		});
	}

	/**
	 * 数据的初始化
	 */
	private void init() {
		mConvertMainView = View.inflate(mActivity, UtilResources.getLayoutId("ll_init_view"), null);
		ImageView loadingView = (ImageView) mConvertMainView.findViewById(UtilResources.getId("ll_init_bg"));

		String splashUrl = null;
		// 展示竖屏图片
		int splashId = 0;
		// Orientation 1 selects the portrait URL and drawable; any other value uses landscape.
		if (daldaraSdkSetting.getOrientation() == 1) {
			splashUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(true);
			// A nonzero drawable id in the setting overrides the bundled default.
			splashId = (daldaraSdkSetting.getSplashImgV() != 0) ? daldaraSdkSetting.getSplashImgV() : UtilResources.getDrawableId("ll_init_logo_p");

		} else {
			// 横屏图片，如果后台配置了就显示后台的，如果没配置则显示默认
			splashUrl = UtilSharedPreferences.getInstance(mActivity).getSplashPicUrl(false);
			splashId = (daldaraSdkSetting.getSplashImgH() != 0) ? daldaraSdkSetting.getSplashImgH() : UtilResources.getDrawableId("ll_init_logo_h");
		}

		// The URL was saved by an earlier successful init, so a changed server splash only shows
		// from the next launch; the drawable id is the placeholder.
		ImageHelper.with(mActivity).load(splashUrl).placeholder(splashId).into(loadingView);
	}

	public View getMainView() {
		return mConvertMainView;
	}

	/**
	 * 获取游戏渠道状态
	 */
	private void getGameChannelStatus() {

		Map<String, String> params = new HashMap<String, String>();
		// The channel code is the only field put here; NewFetchSdkUrlParams builds the posted
		// fields from this map.
		params.put("channelCode", SdkManager.getChannel());

		TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_INIT), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Map<String, String> header, byte[] body, Throwable error) {

				String errorSuffix = "";
				// The error may be null, so the message suffix is added only when an error object
				// exists.
				if (error != null) {
					errorSuffix = " _ " + error.getMessage();
				}

				Toast.makeText(mActivity, "游戏SDK初始化失败失败 statusCode(1) = " + statusCode + errorSuffix, Toast.LENGTH_LONG).show();
				isInitFail = true;
				SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "游戏SDK初始化失败");
			}

			@Override
			public void onSuccess(int statusCode, Map<String, String> header, byte[] response) {
				// This path only toasts and does not call the init listener, unlike the other
				// failures.
				if (SdkManager.defaultSDK().getBoRanSdkSetting() == null) {
					isInitFail = true;
					Toast.makeText(mActivity, "游戏SDK初始化失败失败 DaldaraSdkSetting is null", Toast.LENGTH_LONG).show();
					return;
				}

				// Only status 200 parses the body; any other status handed to onSuccess goes to
				// the else branch.
				if (statusCode == 200) {

					UserInitRes userInitRes = JsonDataParser.userInitInfoParser(new String(response));
					Log.d("InitView", String.valueOf(userInitRes));
					if (userInitRes == null) {
						isInitFail = true;
						Toast.makeText(mActivity, "游戏SDK初始化失败失败 userInitRes is null", Toast.LENGTH_LONG).show();
						SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "userInitRes is null");
					} else {
						if (!userInitRes.isSuccess()) {

							isInitFail = true;
							Toast.makeText(mActivity, "游戏SDK初始化失败失败 isSuccess = false", Toast.LENGTH_LONG).show();
							SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, userInitRes.getMsg());

							return;
						}

						// Any loginMode other than 2 is stored as 1; floatingMode below follows
						// the same rule.
						if (userInitRes.getLoginMode() == 2) {
							SdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(2);
						} else {
							SdkManager.defaultSDK().getBoRanSdkSetting().setLockLoginChannelStatus(1);
						}

						if (userInitRes.getFloatingMode() == 2) {
							SdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(2);
						} else {
							SdkManager.defaultSDK().getBoRanSdkSetting().setLockFloatingCannelStatus(1);
						}

						String splashImageUrlV = userInitRes.getSplash_p();
						// An empty value overwrites the cache with "", so a splash removed on the
						// server stops showing from the next launch; download() only prefetches
						// the image.
						if (!TextUtils.isEmpty(splashImageUrlV)) {
							UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, splashImageUrlV);
							ImageHelper.with(mActivity).load(splashImageUrlV).download();
						} else {
							UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(true, "");
						}

						String splashImageUrlH = userInitRes.getSplash_h();
						if (!TextUtils.isEmpty(splashImageUrlH)) {
							UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, splashImageUrlH);
							ImageHelper.with(mActivity).load(splashImageUrlH).download();
						} else {
							UtilSharedPreferences.getInstance(mActivity).setSplashPicUrl(false, "");
						}
						// Data is stored before close() so it is ready when the delayed success
						// callbacks run.
						InitDataContainer.getInstance().initData(userInitRes);
						close();
					}
				} else {
					isInitFail = true;
					Toast.makeText(mActivity, "游戏SDK初始化失败失败 statusCode(2) = " + statusCode, Toast.LENGTH_LONG).show();
					SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_FAIL, "游戏SDKSDK初始化失败");

				}
			}

		});

	}

	public void close() {
		// The two-second delay keeps the splash visible; INIT_SUCC is sent only after the dialog
		// is dismissed and the platform listener, if any, has run.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mSdkDialog.dismiss();
				if (mOnLiuLianInitCompleteListener != null) {
					mOnLiuLianInitCompleteListener.onLiuLianInitComplete();
				}

				SdkManager.defaultSDK().getOnInitListener().callBack(SDKStatusCode.INIT_SUCC, "游戏SDK初始化成功");

			}
		}, 2000);
	}

	/**
	 * True only once a failure path has run; false does not prove success.
	 */
	public boolean isInitFail() {
		return isInitFail;
	}

}
