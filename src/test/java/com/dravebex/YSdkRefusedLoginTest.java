/*
 * Drives three failed YSDK logins in a row on one game. The first is an account without a
 * real-name age, the second is one that YSDK sends back to log in again, and the third is a
 * chooser dialog that is cancelled.
 */
package com.dravebex;

import static com.daldara.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport.Recorder;
import com.daldara.sdk.platform.ysdk.R;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class YSdkRefusedLoginTest {

    /** YSDK's anti-addiction step refuses an account without a real name and one it asks to log in again; closing the dialog cancels. */
    @Test
    public void refusedOrCancelledLoginsFail() throws Exception {
        MainActivity game = YSdkLoginTest.channelGame();
        // An age of -1 is refused before the chooser closes, so the code is read without an await.
        YSDKApi.accountAge = -1;
        Recorder noRealName = YSdkLoginTest.login(game, R.id.qq_login);
        assertEquals(211, noRealName.lastCode());
        assertEquals("user need register realname", noRealName.lastMsg());

        YSDKApi.accountAge = 18;
        // The answer asking for a new login comes later, so it is awaited.
        YSDKApi.accountRelogin = 3005;
        Recorder relogin = YSdkLoginTest.login(game, R.id.wx_login);
        await("the new-login request", () -> !relogin.codes.isEmpty());
        assertEquals(211, relogin.lastCode());
        assertEquals("user need login again", relogin.lastMsg());

        Recorder cancel = new Recorder();
        SdkManager.defaultSDK().login(game, cancel);
        // Cancelling the chooser instead of clicking a button gives 212.
        ShadowDialog.getLatestDialog().cancel();
        await("cancel", () -> !cancel.codes.isEmpty());
        assertEquals(212, cancel.lastCode());
    }
}
