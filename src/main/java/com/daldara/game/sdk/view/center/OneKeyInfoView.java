/*
 * Fills a result screen with the game name and the new account and password, each labelled in
 * Chinese, and wires two buttons. The bind-phone button starts SDKActivity with the common web
 * view position and the given URL. The enter-game button only calls the listener, which decides
 * what happens next.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.util.data.SdkPosition;

/**
 * 一键注册成功：显示游戏名、新账号和密码，可去绑定手机或进入游戏
 */
public class OneKeyInfoView extends FrameLayout {

    public interface OnJoinGameListener {
        void onJoinGame();
    }

    public OneKeyInfoView(final Activity activity, final String bindPhoneUrl, String gameName, String account,
                          String password, final OnJoinGameListener listener) {
        super(activity);
        inflate(activity, UtilResources.getLayoutId("br_one_key_info"), this);
        ((TextView) findViewById(UtilResources.getId("br_one_key_game_name"))).setText(gameName);
        ((TextView) findViewById(UtilResources.getId("br_one_key_account"))).setText("账号：" + account);
        ((TextView) findViewById(UtilResources.getId("br_one_key_password"))).setText("密码：" + password);
        findViewById(UtilResources.getId("br_one_key_bind_phone")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens in a separate SDKActivity rather than inside this view.
                Intent intent = new Intent(activity, SDKActivity.class);
                intent.putExtra(SdkPosition.KEY_POSITION, SdkPosition.POSITION_COMMON_WEBVIEW);
                intent.putExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL, bindPhoneUrl);
                activity.startActivity(intent);
            }
        });
        findViewById(UtilResources.getId("br_one_key_enter_game")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onJoinGame();
            }
        });
    }
}
