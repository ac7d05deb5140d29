/*
 * Shows a registration form that takes a username, a password and a repeated password.
 * userNameRegister checks the network, the username format, the password rule and that both
 * passwords match, then posts the username and the encoded password. On status 1 the new account
 * is handed to OnLoginSuccessListener like a login, and otherwise the server's message is shown as
 * a toast. The phone link passes 2 to the ChooseLoginView listener instead.
 */
package com.daldara.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class UserNameRegisterView extends FrameLayout implements View.OnClickListener{

	private Activity mActivity;
	private ChooseLoginView.OnLoginClickListener mOnLoginClickListener;
	/**
	 * Holds the three inputs: username, password and the repeated password used only for the match
	 * check.
	 */
	private EditText mEdtRegisterUserName,mEdtRegisterUserPassword,mEdtRegisterUserRePassword;
	private TextView mTxtPhoneRegister;
	private Button mBtnRegisterUserName;

	private JsonObjectCoder mJsonObjectCoder;
	private OnLoginSuccessListener mOnLoginSuccessListener;
	private MD5Encode mMd5Encode;


	public UserNameRegisterView(Activity activity,OnLoginSuccessListener listener,
								ChooseLoginView.OnLoginClickListener onLoginClickListener) {
		super(activity);
		mActivity = activity;
		mOnLoginClickListener = onLoginClickListener;
		mJsonObjectCoder = new JsonObjectCoder();
		mOnLoginSuccessListener = listener;
		mMd5Encode = new MD5Encode();
		initViews();
	}


	public void initViews(){
		inflate(mActivity, UtilResources.getLayoutId("ll_user_name_register_view"), this);
		mEdtRegisterUserName = (EditText)findViewById(UtilResources.getId("edt_registerUserName"));
		mEdtRegisterUserPassword = (EditText)findViewById(UtilResources.getId("edt_registerUserPassword"));
		mEdtRegisterUserRePassword = (EditText)findViewById(UtilResources.getId("edt_registerUserRePassword"));
		mTxtPhoneRegister = (TextView)findViewById(UtilResources.getId("txt_phone_register"));
		mTxtPhoneRegister.setOnClickListener(this);
		mBtnRegisterUserName = (Button)findViewById(UtilResources.getId("btn_registerUserName"));
		mBtnRegisterUserName.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by comparing identity against the button and link wired in initViews.
		if(v == mBtnRegisterUserName){
			userNameRegister();
		}else if(v == mTxtPhoneRegister){
			//切换至手机登录方式
			mOnLoginClickListener.onLoginClickListener(2);
		}
	}

	private void userNameRegister(){
		// The username and password are final so the anonymous response handler can capture them;
		// the password is handed on unencoded to the success listener.
		final String userName = mEdtRegisterUserName.getText().toString();
		final String password = mEdtRegisterUserPassword.getText().toString();
		String rePassword = mEdtRegisterUserRePassword.getText().toString();

		//判断网络
		if (!Utils.getInstance().checkNet(mActivity))
			return;
		//验证输入
		if (!Utils.getInstance().formatUserName(mActivity, userName))
			return;
		// Uses the same formatPhonePassword rule as the phone form, so both register paths accept
		// the same passwords.
		if (!Utils.getInstance().formatPhonePassword(mActivity, password))
			return;
		// Runs only after the password itself passed, comparing it with the repeated entry.
		if (!Utils.getInstance().formatRePassword(mActivity, password, rePassword))
			return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		// Only the authEncode output of the password is sent, under the key "userTemp"; the
		// repeated password is never sent.
		params.put("userTemp", mMd5Encode.authEncode(password, "AUTH_KEY_PLACEHOLDER"));

		Utils.getInstance().showProgress(mActivity, "正在注册");
		TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_USER_NAME), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

			public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
				String str = new String(responseBody);
				Map map = UserNameRegisterView.this.mJsonObjectCoder.decode(str, null);
				if (statusCode == 200) {
					// Integer.parseInt throws on a non-numeric status. Replies with a code other
					// than 200 produce no toast here.
					int status = Integer.parseInt(map.get("status").toString());
					if (status == 1) {
						UserNameRegisterView.this.mOnLoginSuccessListener.onLoginSuccess(map,password);
					} else {
						Utils.getInstance().toast(mActivity, map.get("msg").toString());
					}
				}
			}
		});
	}

	/**
	 * Receives the decoded server reply and the password as typed.
	 */
	public interface OnLoginSuccessListener {
		void onLoginSuccess(Map<String , Object> map , String pwd);
	}
}
