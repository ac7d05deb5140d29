/*
 * Logs in through the YSDK channel on the example game. channelGame sets the server's modes before
 * the SDK initialises. login clicks QQ or WeChat in the channel's chooser dialog and returns the
 * listener without waiting for its code. The tests check what TencentYsdkData keeps and the openId
 * the server receives. They also check the server's tips dialog that holds back the login result,
 * the sign-out when the account changes, and YSDK's own icon used in place of the floating ball.
 */
package com.dravebex;

import static com.daldara.game.sdk.SdkTestSupport.await;
import static com.daldara.game.sdk.SdkTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.SdkTestSupport.Recorder;
import com.daldara.game.sdk.view.user.BindTipsDialog;
import com.daldara.sdk.platform.ysdk.R;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The manifest names the YSDK channel and the server's login mode 2 sends login to it. */
@RunWith(RobolectricTestRunner.class)
public class YSdkLoginTest {

    /** The example game with the SDK initialised in login mode 2 and pay mode 2. */
    static MainActivity channelGame() {
        // Set before startGame and initSdk, so the SDK is initialised with these modes.
        server().loginMode = 2;
        server().payMode = 2;
        MainActivity game = SdkTestSupport.startGame();
        SdkTestSupport.initSdk(game);
        return game;
    }

    /** Logs in through the channel's dialog with QQ or WeChat. */
    static Recorder login(Activity game, int button) throws Exception {
        Recorder rec = new Recorder();
        SdkManager.defaultSDK().login(game, rec);
        // Unlike the SDK's own login, no SDKActivity is started here: the chooser is a dialog on
        // the game.
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(button).performClick();
        // Only the dialog closing is awaited; callers wait for the code themselves, because it can
        // come later, after the tips.
        await("the login dialog to close", () -> !chooser.isShowing());
        return rec;
    }

    @Test
    public void qqAndWeChatLoginsReachTheGame() throws Exception {
        server().platformTips = true;
        MainActivity game = channelGame();
        Recorder qq = login(game, R.id.qq_login);
        assertEquals(YSDKApi.accountOpenId, TencentYsdkData.openId);
        assertNotNull(TencentYsdkData.openKey);
        assertNotNull(TencentYsdkData.pf);
        assertNotNull(TencentYsdkData.pfKey);
        assertNotNull(TencentYsdkData.payToken);
        // the server's tips: the player asks not to see them again and closes them
        await("tips", () -> ShadowDialog.getLatestDialog() instanceof BindTipsDialog);
        // The server receives YSDK's openId with a ysdk_ prefix.
        assertEquals("ysdk_" + YSDKApi.accountOpenId, server().lastRequest("/platform/login").get("openId"));
        Dialog tips = ShadowDialog.getLatestDialog();
        // While the tips are open, the game has no login result yet.
        assertTrue(qq.codes.isEmpty());
        ((CheckBox) tips.findViewById(UtilResources.getId("br_bind_tips_not_show"))).setChecked(true);
        tips.findViewById(UtilResources.getId("br_bind_tips_close")).performClick();
        await("QQ login", () -> !qq.codes.isEmpty());
        assertEquals(210, qq.lastCode());

        // another account on WeChat: YSDK signs the QQ one out first, and the tips stay away
        Recorder logout = new Recorder();
        SdkManager.defaultSDK().setOnLogoutListener(logout);
        // A new openId makes the WeChat login a different account from the QQ one.
        YSDKApi.accountOpenId = YSDKApi.token();
        Recorder wx = login(game, R.id.wx_login);
        // The logout code is already there when the chooser closes, before the WeChat result is
        // awaited.
        assertEquals(215, logout.lastCode());
        await("WeChat login", () -> !wx.codes.isEmpty());
        // The WeChat result arrives without the tips, since not-show was checked during the QQ
        // login.
        assertEquals(210, wx.lastCode());
        assertEquals(YSDKApi.accountOpenId, TencentYsdkData.openId);
        assertEquals("ysdk_" + YSDKApi.accountOpenId, server().lastRequest("/platform/login").get("openId"));
    }

    @Test
    public void floatingMode2ShowsAndHidesYsdksIcon() throws Exception {
        // With tips off, the login result arrives without a dialog to close.
        server().platformTips = false;
        server().floatingMode = 2;
        MainActivity game = channelGame();
        Recorder rec = login(game, R.id.qq_login);
        await("login", () -> rec.has(210));
        ShadowSettings.setCanDrawOverlays(true);
        SdkManager.defaultSDK().showFloatingButton(game);
        // In floating mode 2, the SDK shows and hides YSDK's icon.
        assertTrue(YSDKApi.isIconShown());
        SdkManager.defaultSDK().hideFloatingButton();
        assertFalse(YSDKApi.isIconShown());
    }
}
