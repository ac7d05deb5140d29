/*
 * Exercises the SDK's pay flow end to end on the example game. Each test first logs in through the
 * SDK's one-key registration dialog. It then calls SdkManager.pay through the pay helper, which
 * waits out the SDK's gap between pays. The helper returns the SDKActivity that pay starts, or
 * null when the answer is a toast or a listener code. The pay page is checked by fetching, from
 * the test server, the URL that the PayWebView's WebView loaded.
 */
package com.daldara.game.sdk.pay;

import static com.daldara.game.sdk.SdkTestSupport.await;
import static com.daldara.game.sdk.SdkTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.SdkTestSupport.Recorder;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.LoginDataContainer;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.view.pay.PayWebView;
import com.daldara.game.sdk.widget.WaitingDialog;
import com.dravebex.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** SdkManager.pay on the example game against the server stand-in, logged in through the SDK's own dialog. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private MainActivity game;
    /**
     * Listener shared by every pay of one test; its codes list grows across calls, and the size
     * checks count those codes.
     */
    private final Recorder pay = new Recorder();
    /**
     * Wall-clock time of the previous pay; it is 0 before the first pay, so the first pay never
     * sleeps.
     */
    private long lastPay;
    /**
     * The latest dialog right after pay was called, kept so the first test can check that the
     * waiting dialog is gone.
     */
    private Dialog progress;

    @Before
    public void setUp() throws Exception {
        // Runs before startGame and initSdk, in the same order as the other tests that use the
        // SDK's own login.
        SdkTestSupport.withoutChannel();
        game = SdkTestSupport.startGame();
        SdkTestSupport.initSdk(game);
    }

    @After
    public void tearDown() {
        SdkManager.defaultSDK().onDestroy(game);
    }

    private void login() throws Exception {
        Recorder login = new Recorder();
        SdkManager.defaultSDK().login(game, login);
        // login only starts SDKActivity; building the activity from that intent is what brings up
        // the login dialog read on the next line.
        Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Dialog home = ShadowDialog.getLatestDialog();
        home.findViewById(UtilResources.getId("br_oneKeyRegister")).performClick();
        // The enter-game button appears only once the one-key account comes back, so the test
        // polls for it instead of clicking at once.
        await("one-key account", () -> home.findViewById(UtilResources.getId("br_one_key_enter_game")) != null);
        home.findViewById(UtilResources.getId("br_one_key_enter_game")).performClick();
        // Login is finished once the listener has seen code 210.
        await("login", () -> login.has(210));
    }

    /** Pays after the 3 s (real time) that SdkManager holds between two pays. */
    private SDKActivity pay(float money, String roleId) throws Exception {
        // Example: a previous pay at 10,000 ms and now at 11,000 ms gives 10,000 + 3,100 − 11,000
        // = 2,100 ms of sleep. Once more than 3.1 s have passed, the difference is negative and
        // max clamps it to 0.
        Thread.sleep(Math.max(0, lastPay + 3100 - System.currentTimeMillis()));
        lastPay = System.currentTimeMillis();
        PayData data = new PayData();
        data.setMoney(money);
        data.setServerId("s1");
        data.setRoleId(roleId);
        data.setRoleName("勇者");
        data.setProductName("60元宝");
        data.setExtInfo("ext-1");
        // Snapshot of the codes so far; the await below treats any code past this count as this
        // pay's answer.
        int codes = pay.codes.size();
        // Cleared so that any toast counted below can only come from this pay.
        ShadowToast.reset();
        SdkManager.defaultSDK().pay(game, data, pay);
        progress = ShadowDialog.getLatestDialog();
        // Any of three answers ends the wait: a started activity (the pay page or the amount
        // screen), a toast, or a new listener code.
        await("pay answer", () -> shadowOf(game).peekNextStartedActivity() != null
                || ShadowToast.shownToastCount() > 0 || pay.codes.size() > codes);
        // peek leaves the intent queued; getNextStartedActivity takes it, so the next pay starts
        // from an empty queue.
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(SDKActivity.class, next).setup().get();
    }

    private static PayWebView payView(SDKActivity sdk) {
        return (PayWebView) ((ViewGroup) sdk.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String page(PayWebView view) throws Exception {
        String url = shadowOf((WebView) view.getChildAt(0)).getLastLoadedUrl();
        // The loaded URL must be the pay page address from the login data, followed by a query.
        assertTrue(url, url.startsWith(LoginDataContainer.getInstance().getPayWebViewUrl() + "?"));
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // page as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void payOpensThePayPageOfTheServersOrderAndItsOutcomeReachesTheGame() throws Exception {
        login();
        SDKActivity sdk = pay(6, "r1");
        // a second pay within 3 s is dropped: its listener is never taken
        Recorder again = new Recorder();
        SdkManager.defaultSDK().pay(game, new PayData(), again);
        // The waiting dialog shown by the pay has been dismissed by the time the page is open.
        assertTrue(progress instanceof WaitingDialog && !progress.isShowing());
        PayWebView view = payView(sdk);
        String order = server().lastOrder();
        String page = page(view);
        // The amount is a float, so 6 appears on the page as 6.0.
        assertTrue(page, page.contains(order) && page.contains("金额：6.0") && page.contains("未支付"));

        // the order is paid (the test's own call); the page's script, played here, reports it and closes
        server().setPaid(order);
        view.payResult(223, "支付成功");
        view.close();
        // Only the first pay's listener hears the outcome, and it hears it exactly once.
        assertEquals(223, pay.lastCode());
        assertEquals(1, pay.codes.size());
        assertTrue(again.codes.isEmpty());
        assertTrue(sdk.isFinishing());
    }

    @Test
    public void payBeforeLoginFailsAndABadSignShowsTheServersMessage() throws Exception {
        // Before login no page opens: pay returns null and the listener gets code 222.
        assertNull(pay(6, "r1"));
        assertEquals(222, pay.lastCode());
        assertEquals("玩家未登录", pay.lastMsg());

        login();
        // an unset role id is signed as "null" but not sent
        assertNull(pay(6, null));
        // The server's refusal reaches the player only as a toast. The count stays at the single
        // code from the pre-login pay.
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pay.codes.size());
    }

    @Test
    public void noAmountOpensTheAmountScreen() throws Exception {
        login();
        // An amount of 0 opens the amount screen instead of the page; that screen shows the server
        // and role name from the PayData.
        SDKActivity sdk = pay(0, "r1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("区服：s1", text(dialog, "br_pay_server"));
        assertEquals("角色：勇者", text(dialog, "br_pay_role"));
        ShadowToast.reset();
        dialog.findViewById(UtilResources.getId("br_pay_confirm")).performClick();
        // Confirming with the amount field empty is refused with a toast and leaves the screen
        // open.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(UtilResources.getId("br_pay_money"))).setText("30");
        dialog.findViewById(UtilResources.getId("br_pay_confirm")).performClick();
        // After 30 is entered, the pay page opens in the same SDKActivity with that amount.
        assertTrue(page(payView(sdk)).contains("金额：30.0"));

        // Through the helper, this second pay sleeps until 3.1 s after the first one.
        sdk = pay(0, "r1");
        ShadowDialog.getLatestDialog().findViewById(UtilResources.getId("br_pay_cancel")).performClick();
        // Cancelling the amount screen reports 221 and finishes the activity.
        assertEquals(221, pay.lastCode());
        assertTrue(sdk.isFinishing());
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(UtilResources.getId(id))).getText().toString();
    }
}
