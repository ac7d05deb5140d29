/*
 * Shows a dialog that collects a real name and ID number and submits them for identity
 * verification. Neither tapping outside the dialog nor any input closes it; only the cancel icon
 * does, or a successful reply. Confirm validates each field with Utils, requires a user token from
 * LoginDataContainer, then posts the three values with a progress indicator. A reply of 200 with
 * status 1 closes the dialog; otherwise a toast shows the server's message or a generic failure.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.daldara.game.common.TwitterRestClient;
import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilDPI;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.task.NewFetchSdkUrlParams;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class BindIdentifyDialog extends Dialog implements View.OnClickListener {
	private Activity mActivity;
	private JsonObjectCoder mJsonObjectCoder;
	private EditText editRealName;
	private EditText editCertificationNumber;
	private ImageView brCancel;
	private Button btnConfirm;

	public BindIdentifyDialog(Activity context) {
		super(context, UtilResources.getStyleId("br_dialog_tips_black"));
		this.mActivity = context;
		this.mJsonObjectCoder = new JsonObjectCoder();
		initViews();
	}

	@Override
	public void show() {
		super.show();
	}

	private void initViews() {
		setContentView(View.inflate(mActivity, UtilResources.getLayoutId("br_bind_identify"), null));
		// Window窗口布局
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The width is set through UtilDPI from 400; the height is left as the layout defines it.
		layoutParams.width = UtilDPI.getInt(mActivity, 400);
		getWindow().setAttributes(layoutParams);
		setCanceledOnTouchOutside(false);
		editRealName = (EditText) findViewById(UtilResources.getId("edit_realName"));
		editCertificationNumber = (EditText) findViewById(UtilResources.getId("edit_certificationNumber"));
		brCancel = (ImageView) findViewById(UtilResources.getId("br_cancel"));
		btnConfirm = (Button) findViewById(UtilResources.getId("btn_confirm"));
		brCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing view identity with the two stored widgets.
		if (v == brCancel) {
			cancel();
		} else if (v == btnConfirm) {
			doBindIdentify();
		}

	}

	private void doBindIdentify() {
		String realName = editRealName.getText().toString();
		String identify = editCertificationNumber.getText().toString();

		// Each format check returning false stops the submit, so no request is sent until both
		// fields pass.
		if (!Utils.getInstance().formatRealName(mActivity, realName)) {
			return;
		}

		if (!Utils.getInstance().formatIdentify(mActivity, identify)) {
			return;
		}

		// The token is checked after the inputs, so input problems are reported before account
		// problems.
		String userToken = LoginDataContainer.getInstance().getUserToken();
		if (TextUtils.isEmpty(userToken)) {
			Utils.getInstance().toast(mActivity, "账号异常，请退出游戏后重试");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("userToken", userToken);
		params.put("realName", realName);
		params.put("identify", identify);
		Utils.getInstance().showProgress(mActivity, "认证中");
		TwitterRestClient.post(SdkUrl.getNewUserUrl(SdkUrl.USER_BIND_IDENTIFY), new NewFetchSdkUrlParams(mActivity).fetchParams(params),
				new SdkAsyncHttpProgressBarResponseHandler(mActivity) {

					@Override
					public void onSuccess(int statusCode, Map<String, String> headers, byte[] response) {
						// The body is decoded before the status check; status is read as text and
						// parsed, where 1 means success and any other value shows the reply's msg.
						Map result = mJsonObjectCoder.decode(new String(response), null);
						if (statusCode == 200) {
							if (Integer.parseInt(result.get("status").toString()) == 1) {
								Utils.getInstance().toast(mActivity, "实名认证完成");
								// The qualified this closes the dialog rather than acting on the
								// anonymous handler.
								BindIdentifyDialog.this.cancel();
							} else {
								Utils.getInstance().toast(mActivity, result.get("msg").toString());
							}
						} else {
							Utils.getInstance().toast(mActivity, "认证失败，请重试");
						}
					}
				});
	}
}
