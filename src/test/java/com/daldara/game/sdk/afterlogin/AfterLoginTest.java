/*
 * Drives what happens around the SDK's login dialog, using the game activity under Robolectric and
 * the shared test server. Each test first sets the server flags for the bulletin, bind-phone tips
 * and identity tips. It then runs initSdk, opens the dialog by launching the SDKActivity intent
 * that SdkManager.login started, and works the dialog's views by resource name. Outcomes are read
 * from the Recorder's callback codes: 210 when a login flow completes and 212 when the dialog is
 * cancelled. Toasts and the requests the server recorded are checked as well.
 */
package com.daldara.game.sdk.afterlogin;

import static android.os.Looper.getMainLooper;
import static com.daldara.game.sdk.SdkTestSupport.await;
import static com.daldara.game.sdk.SdkTestSupport.initSdk;
import static com.daldara.game.sdk.SdkTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.activity.SDKActivity;
import com.dravebex.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** What follows the login dialog: bulletin, auto-login, bind-phone tips, phone and identity binding. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    /**
     * A new game activity per test; the login recorder and the dialog are replaced on each login()
     * or openDialog() call within a test.
     */
    private MainActivity game;
    private SdkTestSupport.Recorder login;
    private Dialog dialog;

    @Before
    public void startGame() {
        // server() returns one instance per JVM, so flags set by an earlier test would carry over.
        // Clearing all three here lets each test turn on only the prompts it checks.
        server().bulletin = server().phoneTips = server().identifyTips = false;
        game = SdkTestSupport.startGame();
    }

    /**
     * A fresh Recorder for each login, so codes from an earlier login in the same test never count
     * toward ends() or expectToast().
     */
    private void login() throws Exception {
        login = new SdkTestSupport.Recorder();
        SdkManager.defaultSDK().login(game, login);
    }

    /**
     * SdkManager.login only records a started SDKActivity intent. The activity is built from that
     * intent and set up by hand, and the dialog it shows is taken as the latest one.
     */
    private void openDialog() throws Exception {
        login();
        Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        dialog = ShadowDialog.getLatestDialog();
    }

    /**
     * Returns null when the id is not in the current dialog. The awaits rely on this to see when
     * the dialog has moved on to another step.
     */
    private View view(String id) {
        return dialog.findViewById(UtilResources.getId(id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(String id) {
        view(id).performClick();
    }

    /**
     * Checks that no callback came, meaning a rejected input leaves the dialog open instead of
     * ending the login.
     */
    private void expectToast(String toast) {
        await("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.codes.isEmpty());
    }

    /**
     * The account is added on the server before the form is sent, so the account and password
     * login is accepted.
     */
    private void formLogin(String name) {
        server().addAccount(name, "secret1");
        type("br_edit_account", name);
        type("edit_password", "secret1");
        click("br_btn_enterGame");
    }

    /**
     * Waits for any callback, then requires exactly that one code (a second or different code
     * fails the string match), and requires the dialog to be closed.
     */
    private void ends(int code) {
        await(String.valueOf(code), () -> !login.codes.isEmpty());
        assertEquals("[" + code + "]", login.codes.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bulletinShownBeforeLogin() throws Exception {
        server().bulletin = true;
        initSdk(game);
        login();
        // The bulletin dialog is shown before any login screen.
        Dialog bulletin = ShadowDialog.getLatestDialog();
        WebView web = (WebView) bulletin.findViewById(UtilResources.getId("br_bulletin_web"));
        assertEquals(server().url() + "/page/bulletin", shadowOf(web).getLastLoadedUrl());
        // No SDKActivity has been started while the bulletin is open.
        assertNull(shadowOf(game).getNextStartedActivity());
        bulletin.findViewById(UtilResources.getId("br_bulletin_close")).performClick();
        // Runs the main-looper work queued by the close click before checking the dialog.
        shadowOf(getMainLooper()).idle();
        assertFalse(bulletin.isShowing());
        // The login activity is only started once the bulletin is closed, so its intent is taken
        // here and not in openDialog().
        Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        dialog = ShadowDialog.getLatestDialog();
        assertNotNull(view("br_btn_enterGame"));
        dialog.cancel();
        ends(212);
    }

    @Test
    public void bindPhoneAfterAWrongCode() throws Exception {
        server().phoneTips = true;
        initSdk(game);
        openDialog();
        formLogin("phone01");
        await("bind-phone tips", () -> view("br_btn_bindPhone") != null);
        // The tips carry a link under the server's bind-phone page.
        assertTrue(text("br_tips_link").startsWith(server().url() + "/page/bindphone"));
        click("br_btn_bindPhone");
        type("br_edit_phone", "13800138000");
        click("br_btn_getCode");
        expectToast("验证码已发送");
        String code = server().phoneCode("13800138000");
        // Types a code that cannot match the real one: "2222" if the server sent "1111", otherwise
        // "1111".
        type("br_edit_phoneCode", code.equals("1111") ? "2222" : "1111");
        click("br_btn_bind");
        expectToast("验证码错误");
        type("br_edit_phoneCode", code);
        click("br_btn_bind");
        // Only the correct code completes the login with a single 210, followed by the
        // bind-success toast.
        ends(210);
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void skipPhoneThenBindIdentityAfterAnEmptyIdNumber() throws Exception {
        server().phoneTips = server().identifyTips = true;
        initSdk(game);
        openDialog();
        formLogin("ident01");
        await("bind-phone tips", () -> view("br_btn_bindPhone") != null);
        // Skipping the phone step leads to the identity step, since identity tips are on too.
        click("br_btn_skip");
        type("br_edit_realName", "张三");
        // A real name alone is rejected with a toast asking for the ID number, and no callback
        // follows.
        click("br_btn_confirm");
        expectToast("请输入身份证号码");
        type("br_edit_identify", "110101199003071234");
        click("br_btn_confirm");
        ends(210);
        // The ID number typed on the second try is what reached the server's bind_identify
        // request.
        assertEquals("110101199003071234", server().lastRequest("/user/bind_identify").get("identify"));
    }

    @Test
    public void autoLoginSwitchAccountAndIdentityTipsOncePerDay() throws Exception {
        server().identifyTips = true;
        initSdk(game);
        openDialog();
        formLogin("auto01");
        // With only identity tips on, the identity view follows the form login directly.
        await("identity view", () -> view("br_edit_identify") != null);
        click("br_btn_skip");
        ends(210);

        // logged in: the account is shown, then logged in again without the identity view today
        openDialog();
        // A logged-in player gets the auto-login view showing the remembered account.
        assertEquals("auto01", text("br_auto_account"));
        ends(210);
        // The auto-login sent the remembered user name to the server's login endpoint.
        assertEquals("auto01", server().lastRequest("/login").get("userName"));

        // switching shows the account form at once and cancels the wait
        openDialog();
        click("br_btn_switchAccount");
        assertNotNull(view("br_btn_enterGame"));
        // Five seconds of looper time would let any pending auto-login run; the same dialog and an
        // empty recorder show it was cancelled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(dialog, ShadowDialog.getLatestDialog()); // no login progress
        assertTrue(login.codes.isEmpty());
        dialog.cancel();
        ends(212);

        // a refused auto-login falls back to the account form
        server().addAccount("auto01", "changed1");
        openDialog();
        // The refusal gives the wrong-credentials toast and no callback, and the form replaces the
        // auto-login view.
        expectToast("用户名或密码错误");
        assertNotNull(view("br_btn_enterGame"));
    }

    @Test
    public void closingTheDialogDuringTheWaitStopsTheAutoLogin() throws Exception {
        initSdk(game);
        openDialog();
        formLogin("auto02");
        ends(210);
        openDialog();
        assertEquals("auto02", text("br_auto_account"));
        // Cancelling during the auto-login wait ends the login with 212.
        dialog.cancel();
        ends(212);
        // After five more seconds of looper time there is still no new dialog and no 210, so the
        // pending auto-login did not run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(dialog, ShadowDialog.getLatestDialog()); // no login progress
        assertEquals("[212]", login.codes.toString());
    }
}
