/*
 * Shows the server and role from the pay Bundle and asks the player for an amount. Confirm parses
 * the entry and stores a positive amount in the Bundle under KEY_MONEY. It then closes the dialog,
 * locks the Activity to portrait and replaces its content with a PayWebView built from the same
 * Bundle. Cancel reports PAY_CANCEL to the game's pay listener and finishes the Activity.
 */
package com.daldara.game.sdk.view.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SDKStatusCode;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.util.data.PayBundleKey;

/**
 * 游戏未给金额时：显示区服、角色，由玩家输入充值金额
 */
public class PayGameUserEnterView extends FrameLayout implements View.OnClickListener {
    private Activity mActivity;
    private Dialog mDialog;
    private Bundle mBundle;
    private EditText mEdtMoney;
    private Button btnConfirm;
    private Button btnCancel;

    public PayGameUserEnterView(Activity activity, Dialog dialog, Bundle bundle) {
        super(activity);
        mActivity = activity;
        mDialog = dialog;
        mBundle = bundle;
        inflate(activity, UtilResources.getLayoutId("br_pay_game_user_enter"), this);
        ((TextView) findViewById(UtilResources.getId("br_pay_server"))).setText("区服：" + bundle.getString(PayBundleKey.KEY_SERVERID, ""));
        ((TextView) findViewById(UtilResources.getId("br_pay_role"))).setText("角色：" + bundle.getString(PayBundleKey.KEY_ROLENAME, ""));
        mEdtMoney = (EditText) findViewById(UtilResources.getId("br_pay_money"));
        btnConfirm = (Button) findViewById(UtilResources.getId("br_pay_confirm"));
        btnConfirm.setOnClickListener(this);
        btnCancel = (Button) findViewById(UtilResources.getId("br_pay_cancel"));
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnConfirm) {
            // Blank or non-numeric input, such as "" or "abc", makes parseFloat throw and leaves
            // 0, which the check below rejects; "6.5" passes and is stored as 6.5f.
            float money = 0;
            try {
                money = Float.parseFloat(mEdtMoney.getText().toString());
            } catch (NumberFormatException e) {
                // 非数字按 0 处理
            }
            // Negative amounts are rejected too, and the dialog stays open for another try.
            if (money <= 0) {
                Utils.getInstance().toast(mActivity, "请输入充值金额");
                return;
            }
            mBundle.putFloat(PayBundleKey.KEY_MONEY, money);
            mDialog.dismiss();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The Bundle now carries the amount, which PayWebView sends as the money query
            // parameter.
            mActivity.setContentView(new PayWebView(mActivity, mBundle));
        } else if (v == btnCancel) {
            // The game is told before the Activity closes, so a cancel always reaches the pay
            // listener.
            SdkManager.defaultSDK().getOnPayListener().callBack(SDKStatusCode.PAY_CANCEL, "支付已取消");
            mDialog.dismiss();
            mActivity.finish();
        }
    }
}
