/*
 * Shows a username/password login form and pre-fills it from saved login history. initViews
 * inflates the layout, shows an optional tip and the SDK version, then starts a thread running
 * HistoriesRunnable. That thread loads the history list and posts message 1 to HistoriesHandler.
 * On the handler's thread, the handler attaches the click listeners and fills the fields from the
 * first entry, decoding its password with the device id. Picking a name opens
 * SelectHistoriesUserDialog, which writes the chosen account back through SelectHandler.
 * doLoginUser validates the input, posts the encoded password and, on status 1, hands the reply to
 * OnLoginSuccessListener.
 */
package com.daldara.game.sdk.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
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

	private Activity mActivity;
	private EditText mEdtLoginUserName,mEdtLoginUserPassword;
	private Button mBtnLoginUserSubmit;
	private LinearLayout mLaySelectName,mLayForgetPass;

	private JsonObjectCoder mJsonObjectCoder;
	private Handler mHandler;
	/**
	 * Written by the loader thread and read on the handler's thread. It stays null if loading
	 * throws.
	 */
	private List<LoginHistory> mLoginHistories;
	private Handler mSelectHandler;
	private MD5Encode mMd5Encode;
	private OnLoginSuccessListener mOnLoginSuccessListener;

	public UserLoginView(Activity activity ,OnLoginSuccessListener listener) {
		super(activity);
		mActivity = activity;
		mJsonObjectCoder = new JsonObjectCoder();
		mOnLoginSuccessListener = listener;
		mMd5Encode = new MD5Encode();
		initViews();
	}

	private void initViews(){
		inflate(mActivity, UtilResources.getLayoutId("ll_login_user_view"), this);
		mEdtLoginUserName = (EditText)findViewById(UtilResources.getId("edt_loginUserUsername"));
		mEdtLoginUserPassword = (EditText)findViewById(UtilResources.getId("edt_loginUserPassword"));
		mBtnLoginUserSubmit = (Button)findViewById(UtilResources.getId("btn_loginUserSubmit"));
		mBtnLoginUserSubmit.setOnClickListener(this);

		TextView keFuQQView = (TextView)findViewById(UtilResources.getId("tv_keFuQQ"));
		TextView versionNameView = (TextView)findViewById(UtilResources.getId("tv_loginVersionName"));
		String tips = InitDataContainer.getInstance().getLoginFbTips();
		// The layout's own text stays unless InitDataContainer supplies a non-empty tip.
		if (!TextUtils.isEmpty(tips)){
			keFuQQView.setText(tips);
		}
		versionNameView.setText(SdkManager.SDK_VERSION_NAME);
		mLaySelectName = (LinearLayout)findViewById(UtilResources.getId("ll_selectName"));
		mLayForgetPass = (LinearLayout)findViewById(UtilResources.getId("ll_forgetPassword"));
		mLayForgetPass.setOnClickListener(this);

		// mHandler must exist before the loader thread starts, because HistoriesRunnable posts its
		// result through it.
		mHandler = new HistoriesHandler();
		mSelectHandler = new SelectHandler();

		// Load saved login histories in the background
		Thread initThread = new Thread(new HistoriesRunnable());
		initThread.start();
	}

	@Override
	public void onClick(View v) {
		if(v == mBtnLoginUserSubmit){
			doLoginUser();
		}else if(v == mLaySelectName){
			// The dialog receives the loaded history list and mSelectHandler, and reports the
			// chosen account through that handler.
			SelectHistoriesUserDialog selectHistoriesUserDialog = new SelectHistoriesUserDialog(mActivity , mSelectHandler ,mLoginHistories);
			selectHistoriesUserDialog.show();
		}else if(v == mLayForgetPass){
			// Opens SDKActivity at its common web-view position, loading the forgot-password URL
			// from InitDataContainer.
			Intent intent = new Intent(mActivity,SDKActivity.class);
			intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
			intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL,InitDataContainer.getInstance().getForgotPwdUrl());
			mActivity.startActivity(intent);
		}
	}

	private void doLoginUser(){
		final String userName = mEdtLoginUserName.getText().toString();
		final String password = mEdtLoginUserPassword.getText().toString();

		//验证输入
		if (!Utils.getInstance().formatUser(mActivity, userName))
			return;
		// Only the username and password formats are checked here; this form has no network check
		// before posting.
		if (!Utils.getInstance().formatPass(mActivity, password))
			return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		// The password is sent only as authEncode output, under the key "userTemp".
		params.put("userTemp", mMd5Encode.authEncode(password, "AUTH_KEY_PLACEHOLDER"));

		Utils.getInstance().showProgress(mActivity, "正在登录");
		TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

			public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
				String str = new String(responseBody);
				Map map = UserLoginView.this.mJsonObjectCoder.decode(str, null);

				// The map null check routes an undecodable body, like a non-200 reply, to the
				// generic failure toast.
				if (statusCode == 200 && map != null) {
					int status = Integer.parseInt(map.get("status").toString());
					if (status == 1) {
						UserLoginView.this.mOnLoginSuccessListener.onLoginSuccess(map,password);
					} else {
						Utils.getInstance().toast(mActivity, map.get("msg").toString());
					}
				}else{
					Utils.getInstance().toast(mActivity, "登录失败，请重试");
				}
			}
		});
	}

	/**
	 * Overriding dispatchMessage sends every message straight here, without the usual
	 * handleMessage routing. The message bundle is expected to carry "account" and "password"
	 * strings.
	 */
	private class SelectHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			Bundle data = msg.getData();

			mEdtLoginUserName.setText(data.getString("account"));
			mEdtLoginUserPassword.setText(data.getString("password"));
		}
	}

	private class HistoriesHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			// Message 1 is the only one acted on; it is the one HistoriesRunnable sends after
			// loading.
			if (msg.what == 1) {
				mBtnLoginUserSubmit.setOnClickListener(UserLoginView.this);
				// The select-name row gets its listener only here, so the history dialog cannot
				// open before loading finishes. The submit button's listener is set again, which
				// leaves it unchanged.
				mLaySelectName.setOnClickListener(UserLoginView.this);

				// Fills the form only when at least one history entry exists; the entry at index 0
				// is used.
				if(mLoginHistories != null && mLoginHistories.size() > 0){
					mEdtLoginUserName.setText(mLoginHistories.get(0).getAccount());
					// The stored password is decoded with authcodeDecode, using this device's id
					// as the key.
					mEdtLoginUserPassword.setText(new MD5Decode().authcodeDecode(
							mLoginHistories.get(0).getPassword(), Utils.getInstance().getDeviceId(mActivity)));
				}
			}
		}
	}

	private class HistoriesRunnable implements Runnable{
		@Override
		public void run() {
			try {
				// Failures are caught so the message below is still sent and the click listeners
				// are still attached, with the history list left null.
				mLoginHistories = new LoginHistoryService(mActivity).getAll();
			}catch (Exception e){
				e.printStackTrace();
			}
			Message message = mHandler.obtainMessage();
			message.what = 1;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Receives the decoded server reply and the password as typed.
	 */
	public interface OnLoginSuccessListener {
		void onLoginSuccess(Map<String , Object> map , String pwd);
	}
}
