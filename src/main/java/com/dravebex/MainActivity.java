/*
 * A sample game screen that drives the SDK through SdkManager.defaultSDK(). Four buttons call
 * init, login, a test payment and role reporting. Every result goes to one listener that logs it
 * and shows it in a toast. onCreate hands the activity to the SDK and registers that same listener
 * for logouts. Each later lifecycle callback and activity result is forwarded to the SDK after the
 * super call.
 */
package com.dravebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.sdk.platform.ysdk.R;

/**
 * 示例游戏：初始化、登录、支付、上报角色
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    // 每个回调都显示结果码和消息
    private final SDKCallBackListener mListener = new SDKCallBackListener() {
        @Override
        public void callBack(int code, String msg) {
            // One listener serves every SDK call and logouts, so each result shows as "code msg"
            // in a long toast.
            Log.i(TAG, "callBack code = " + code + " msg = " + msg);
            Toast.makeText(MainActivity.this, code + " " + msg, Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_init).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_pay1).setOnClickListener(this);
        findViewById(R.id.btn_role).setOnClickListener(this);
        // onCreate is forwarded here, and it pairs with the onDestroy forwarding below.
        SdkManager.defaultSDK().onCreate(this);
        SdkManager.defaultSDK().setOnLogoutListener(mListener);
    }

    @Override
    public void onClick(View v) {
        // Any exception from an SDK call is logged and swallowed, so a failing button does not end
        // the activity.
        try {
            int id = v.getId();
            if (id == R.id.btn_init) {
                YuanRenData.initData(this);
                DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
                setting.setAppid(YuanRenData.yrAppId);
                setting.setAppkey(YuanRenData.yrAppKey);
                // 1 竖屏，2 横屏
                setting.setOrientation(getResources().getConfiguration().orientation);
                SdkManager.defaultSDK().initSDK(this, setting, mListener);
            } else if (id == R.id.btn_login) {
                SdkManager.defaultSDK().login(this, mListener);
            } else if (id == R.id.btn_pay1) {
                PayData payData = new PayData();
                payData.setMoney(1);
                payData.setServerId("1");
                payData.setRoleId("10001");
                payData.setRoleName("测试角色");
                payData.setProductName("10元宝");
                // Adds the current time so each test order carries a different ext value.
                payData.setExtInfo("ext_" + System.currentTimeMillis());
                SdkManager.defaultSDK().pay(this, payData, mListener);
            } else if (id == R.id.btn_role) {
                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setServerId("1");
                roleInfo.setServerName("一区");
                roleInfo.setRoleId("10001");
                roleInfo.setRoleName("测试角色");
                roleInfo.setRoleLevel("1");
                roleInfo.setUploadType(1);
                SdkManager.defaultSDK().reportGameRole(this, roleInfo, mListener);
            }
        } catch (Exception e) {
            Log.e(TAG, "SDK call failed", e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is offered to the SDK; if exitGame returns true it has handled the
        // key, otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && SdkManager.defaultSDK().exitGame(this, keyCode, event, mListener)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.defaultSDK().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.defaultSDK().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.defaultSDK().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.defaultSDK().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.defaultSDK().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.defaultSDK().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.defaultSDK().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets the SDK receive results of activities it started.
        SdkManager.defaultSDK().onActivityResult(this, requestCode, resultCode, data);
    }
}
