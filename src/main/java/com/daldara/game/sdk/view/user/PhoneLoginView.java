/*
 * Shows a phone form that first requests an SMS code and then submits the phone number, code and
 * password to the server. getPhoneSms checks the network and the phone number and posts the
 * number. When the reply carries status 1, it starts a 60-second countdown that keeps the code
 * button unclickable until the timer's onFinish restores it. autoPhoneCode runs the same checks
 * plus code and password checks, sends the password only in encoded form, and on status 1 passes
 * the decoded reply and the plain password to OnLoginSuccessListener. The register link instead
 * passes 4 to the ChooseLoginView listener.
 */
package com.daldara.game.sdk.view.user;

import android.app.Activity;
import android.os.CountDownTimer;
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

public class PhoneLoginView extends FrameLayout implements View.OnClickListener{

	private Activity mActivity;
	private ChooseLoginView.OnLoginClickListener mOnLoginClickListener;
	private EditText mEdtLoginPhone,mEdtPhoneVerify,mEdtPhonePassword;
	private TextView mTxtUserNameRegister;
	private Button mBtnLoginPhoneVerify,mBtnLoginPhoneSubmit;

	private JsonObjectCoder mJsonObjectCoder;
	private OnLoginSuccessListener mOnLoginSuccessListener;
	private MD5Encode mMd5Encode;

	/**
	 * Runs for 60000 ms and ticks every 1000 ms. onTick shows whole seconds left by integer
	 * division, so 59400 ms remaining reads as 59.
	 */
	private CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			mBtnLoginPhoneVerify.setText(millisUntilFinished / 1000 + "秒后重试");
			mBtnLoginPhoneVerify.setBackgroundResource(UtilResources.getDrawableId("ll_get_code_btn_bg_down"));
		}

		@Override
		public void onFinish() {
			mBtnLoginPhoneVerify.setText("获取验证码");
			mBtnLoginPhoneVerify.setBackgroundResource(UtilResources.getDrawableId("ll_get_code_btn_bg_normal"));
			// Re-enables the button that getPhoneSms disabled once the code request succeeded.
			mBtnLoginPhoneVerify.setClickable(true);
		}
	};

	public PhoneLoginView(Activity activity,OnLoginSuccessListener listener,
						  ChooseLoginView.OnLoginClickListener onLoginClickListener) {
		super(activity);
		mActivity = activity;
		mOnLoginClickListener = onLoginClickListener;
		mJsonObjectCoder = new JsonObjectCoder();
		mOnLoginSuccessListener = listener;
		mMd5Encode = new MD5Encode();
		initViews();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// CountDownTimer.cancel does not call onFinish, so it is called directly afterwards to
		// restore the button's label, background and clickability.
		timer.cancel();
		timer.onFinish();
	}

	public void initViews(){
		inflate(mActivity, UtilResources.getLayoutId("ll_login_phone_view"), this);
		mEdtLoginPhone = (EditText)findViewById(UtilResources.getId("edt_loginPhone"));
		mEdtPhoneVerify = (EditText)findViewById(UtilResources.getId("edt_loginPhoneVerify"));
		mEdtPhonePassword = (EditText)findViewById(UtilResources.getId("edt_loginPhonePassword"));
		mTxtUserNameRegister = (TextView)findViewById(UtilResources.getId("txt_user_name_register"));
		mTxtUserNameRegister.setOnClickListener(this);
		mBtnLoginPhoneVerify = (Button)findViewById(UtilResources.getId("btn_phoneResendVerify"));
		mBtnLoginPhoneVerify.setOnClickListener(this);
		mBtnLoginPhoneSubmit = (Button)findViewById(UtilResources.getId("btn_loginPhone"));
		mBtnLoginPhoneSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by comparing identity against the view fields wired in initViews.
		if(v == mBtnLoginPhoneVerify){
			getPhoneSms();
		}else if(v == mBtnLoginPhoneSubmit){
			autoPhoneCode();
		}else if(v == mTxtUserNameRegister){
			//切换至用户名注册方式
			mOnLoginClickListener.onLoginClickListener(4);
		}
	}

	private void getPhoneSms() {
		String phone = mEdtLoginPhone.getText().toString();
		//判断网络
		if (!Utils.getInstance().checkNet(mActivity))
			return;
		//验证输入
		if (!Utils.getInstance().formatPhone(mActivity, phone))
			return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);

		Utils.getInstance().showProgress(mActivity, "正在获取验证码");
		// The params map goes through fetchParams before posting, and the reply is handled on the
		// anonymous progress-bar handler below.
		TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_GET_PHONE), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

			public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
				String str = new String(responseBody);
				Map map = PhoneLoginView.this.mJsonObjectCoder.decode(str, null);
				if (statusCode == 200) {
					// Integer.parseInt throws if the status field is not numeric. Replies with a
					// code other than 200 produce no toast here.
					int status = Integer.parseInt(map.get("status").toString());
					if (status == 1) {
						PhoneLoginView.this.timer.start();
						// Disabling the button only after a successful request means a failed
						// request leaves it tappable for an immediate retry.
						PhoneLoginView.this.mBtnLoginPhoneVerify.setClickable(false);
					} else {
						Utils.getInstance().toast(PhoneLoginView.this.mActivity, map.get("msg").toString());
					}
				}
			}
		});
	}

	private void autoPhoneCode() {
		String phone = mEdtLoginPhone.getText().toString();
		// The code and password are final so the anonymous response handler can capture them; the
		// password is later handed to the success listener.
		final String phoneCode = mEdtPhoneVerify.getText().toString();
		final String password = mEdtPhonePassword.getText().toString();

		//判断网络
		if (!Utils.getInstance().checkNet(mActivity))
			return;
		//验证输入
		if (!Utils.getInstance().formatPhone(mActivity, phone))
			return;

		// Checks run in a fixed order: network, phone, code, then password. The first check that
		// fails returns before any request is made.
		if (!Utils.getInstance().formatPhoneCode(mActivity, phoneCode))
			return;

		if (!Utils.getInstance().formatPhonePassword(mActivity, password))
			return;

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("phoneCode", phoneCode);
		// Only the authEncode output of the password goes into the request, under the key
		// "userTemp".
		params.put("userTemp", mMd5Encode.authEncode(password, "AUTH_KEY_PLACEHOLDER"));


		Utils.getInstance().showProgress(mActivity, "正在注册");
		TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_LOGIN_AUTH_PHONE), new NewFetchSdkUrlParams(mActivity).fetchParams(params), new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

			public void onSuccess(int statusCode, Map<String, String> headers, byte[] responseBody) {
				String str = new String(responseBody);
				Map map = PhoneLoginView.this.mJsonObjectCoder.decode(str, null);
				if (statusCode == 200) {
					int status = Integer.parseInt(map.get("status").toString());
					if (status == 1) {
						// The raw decoded Map is passed where the listener expects Map<String,
						// Object>, which is an unchecked conversion.
						PhoneLoginView.this.mOnLoginSuccessListener.onLoginSuccess(map,password);
					} else {
						Utils.getInstance().toast(PhoneLoginView.this.mActivity, map.get("msg").toString());
					}
				}
			}
		});
	}

	/**
	 * Receives the server's decoded reply together with the password as typed.
	 */
	public interface OnLoginSuccessListener {
		void onLoginSuccess(Map<String , Object> map , String pwd);
	}
}
