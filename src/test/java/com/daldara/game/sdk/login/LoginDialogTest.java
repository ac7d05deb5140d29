/*
 * Exercises the SDK's own login dialog against the shared server: username registration and login
 * from history, one-key registration, phone registration, the resend timer on the send-code
 * button, and closing the dialog. @Before removes the channel meta-data, starts the game and runs
 * initSdk, so each test starts from an initialised SDK. Tests open the dialog through
 * SdkManager.login, drive its views by resource name, and check the callback codes, toasts and
 * pages it opens. After each login they also check the saved login history and the UserCookies
 * state. Stored passwords are decoded with the device id as key so they can be compared as plain
 * text.
 */
package com.daldara.game.sdk.login;

import static com.daldara.game.sdk.SdkTestSupport.await;
import static com.daldara.game.sdk.SdkTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.data.InitDataContainer;
import com.daldara.game.sdk.data.LoginHistoryService;
import com.daldara.game.sdk.data.bean.LoginHistory;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.Utils;
import com.dravebex.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

/** The SDK's own login dialog, opened through SdkManager.login against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private MainActivity game;
    private SdkTestSupport.Recorder login;
    /**
     * The SDKActivity is kept because pages the dialog opens, such as forgot-password and
     * bind-phone, are started from it.
     */
    private SDKActivity sdk;
    private Dialog dialog;

    @Before
    public void initSdk() {
        SdkTestSupport.withoutChannel();
        game = SdkTestSupport.startGame();
        SdkTestSupport.initSdk(game);
    }

    private void openDialog() throws Exception {
        login = new SdkTestSupport.Recorder();
        SdkManager.defaultSDK().login(game, login);
        // SdkManager.login only records the SDKActivity intent, so the activity is built and set
        // up from it by hand.
        sdk = Robolectric.buildActivity(SDKActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    /**
     * Returns the first child of a container; used to reach views under android.R.id.content that
     * have no resource id of their own.
     */
    private static View content(View parent) {
        return ((ViewGroup) parent).getChildAt(0);
    }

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

    /** Waits for the toast, checks that no callback came. */
    private void expectToast(final String toast) {
        await("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.codes.isEmpty());
    }

    /**
     * Waits for 210 and checks the dialog closed. The first history entry must be the account
     * UserCookies holds, and that account must be marked logged in. That entry is returned for
     * further checks.
     */
    private LoginHistory ended210() {
        await("210", () -> login.has(210));
        assertFalse(dialog.isShowing());
        LoginHistory last = new LoginHistoryService(game).getAll().get(0);
        assertEquals(UserCookies.getInstance(game).getAccount(), last.getAccount());
        assertTrue(UserCookies.getInstance(game).isLogin());
        return last;
    }

    /**
     * Decodes the history's stored password with the device id as key, so tests can compare it
     * with what was typed.
     */
    private String password(LoginHistory history) {
        return new MD5Decode().authcodeDecode(history.getPassword(), Utils.getInstance().getDeviceId(game));
    }

    /**
     * Switches to the user-name form and types the same password twice, so only the name and
     * password rules can reject it.
     */
    private void register(String name, String password) {
        click("br_user_name_register");
        type("br_edit_account", name);
        type("edit_password", password);
        type("edit_password_re", password);
        click("btn_register");
    }

    /**
     * Clears the cookie preferences, so the next dialog shows the account form filled from history
     * instead of logging in again.
     */
    private void reopenLoggedOut() throws Exception {
        game.getSharedPreferences("daldara_user_cookies", Activity.MODE_PRIVATE).edit().clear().commit();
        openDialog();
    }

    @Test
    public void userNameRegistrationAndAccountLoginFromHistory() throws Exception {
        // Mounts shared storage, so the check below shows the history stays in the app's files
        // even when shared storage could be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        openDialog();
        register("player01", "secret1");
        LoginHistory history = ended210();
        // the history, passwords included, stays in the game's own files, also with shared storage mounted
        assertTrue(new File(game.getFilesDir(), "BoRanGameSdkV7/db/bo_ran_game_sdk.db").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "BoRanGameSdkV7/db").exists());
        assertEquals("player01", history.getAccount());
        assertEquals("secret1", password(history));

        reopenLoggedOut();
        // The form is filled from history, with the decoded password.
        await("last account filled in", () -> text("br_edit_account").equals("player01"));
        assertEquals("secret1", text("edit_password"));
        type("br_edit_account", "");
        click("br_btn_enterGame");
        // An empty account name is rejected with a toast and no callback.
        expectToast("请输入用户名");
        register("player01", "secret2");
        // Registering a name that already exists is refused by the server.
        expectToast("用户名已存在");
        type("br_edit_account", "player02");
        // The form still holds secret2 in both password fields, so only the name changes before
        // resubmitting.
        click("btn_register");
        assertEquals("player02", ended210().getAccount());

        reopenLoggedOut();
        await("newest account filled in", () -> text("br_edit_account").equals("player02"));
        // The arrow opens a dialog holding a list of the history. Position 1 is the second-newest
        // entry, player01, because the newest (player02) comes first.
        click("br_accountListArrow");
        ((ListView) content(ShadowDialog.getLatestDialog().findViewById(android.R.id.content))).performItemClick(null, 1, 1);
        shadowOf(getMainLooper()).idle();
        assertEquals("player01", text("br_edit_account"));
        assertEquals("secret1", text("edit_password"));
        click("tv_forgetPassword");
        // Forgot-password opens another SDKActivity, whose WebView sits two levels below the
        // content view and loads the URL from the init data.
        SDKActivity page = Robolectric.buildActivity(SDKActivity.class, shadowOf(sdk).getNextStartedActivity()).setup().get();
        WebView web = (WebView) content(content(page.findViewById(android.R.id.content)));
        assertEquals(InitDataContainer.getInstance().getForgotPwdUrl(), shadowOf(web).getLastLoadedUrl());
        // The dialog is still open after the forgot-password page was started, and logging in with
        // the chosen entry works.
        click("br_btn_enterGame");
        assertEquals("player01", ended210().getAccount());
        // Logging in again as player01 adds no second entry for it, leaving two accounts.
        assertEquals(2, new LoginHistoryService(game).getAll().size());
    }

    @Test
    public void oneKeyRegistrationShowsAndSavesTheNewAccount() throws Exception {
        openDialog();
        click("br_oneKeyRegister");
        await("new account shown", () -> view("br_one_key_account") != null);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // One-key registration saves one picture to the public Pictures directory, and the test
        // waits until exactly one file is there.
        await("picture saved", () -> pictures.list() != null && pictures.list().length == 1);
        click("br_one_key_bind_phone");
        Intent bindPhone = shadowOf(sdk).getNextStartedActivity();
        // The bind-phone link starts an SDKActivity at position 4, loading a page under the
        // server's bind-phone URL.
        assertEquals(4, bindPhone.getIntExtra("KEY_POSITION", 0));
        assertTrue(bindPhone.getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL).startsWith(server().url() + "/page/bindphone"));
        String shown = text("br_one_key_account") + text("br_one_key_password");
        click("br_one_key_enter_game");
        LoginHistory history = ended210();
        // The shown text must equal the labels plus the account and password saved in history, so
        // what the player saw is what was stored.
        assertEquals("账号：" + history.getAccount() + "密码：" + password(history), shown);
    }

    @Test
    public void phoneRegistration() throws Exception {
        openDialog();
        click("br_phoneNumberRegister");
        click("tv_clause");
        Dialog clause = ShadowDialog.getLatestDialog();
        WebView web = (WebView) content(clause.findViewById(android.R.id.content));
        assertEquals(InitDataContainer.getInstance().getUserClauseUrl(), shadowOf(web).getLastLoadedUrl());
        clause.dismiss();
        type("edit_account", "1380013800");
        // Ten digits keep the send button disabled; the eleven-digit number below enables it.
        assertFalse(view("btn_sendVerifyCode").isEnabled());
        type("edit_account", "13800138000");
        click("btn_sendVerifyCode");
        // The button stays disabled after a code is sent, until its wait ends.
        await("code sent", () -> server().phoneCode("13800138000") != null && !view("btn_sendVerifyCode").isEnabled());
        String code = server().phoneCode("13800138000");
        // Types a code that cannot match the real one: "4321" if the server sent "1234", otherwise
        // "1234".
        type("edit_verifyCode", code.equals("1234") ? "4321" : "1234");
        type("edit_password", "123");
        click("btn_register");
        // A three-character password is rejected for its length before the code is checked; only
        // then does the wrong code get its own toast.
        expectToast("密码长度应为(6-20位)");
        type("edit_password", "secret1");
        click("btn_register");
        expectToast("验证码错误");

        type("edit_verifyCode", code);
        click("btn_register");
        LoginHistory history = ended210();
        assertEquals("13800138000", history.getAccount());
        assertEquals("secret1", password(history));
    }

    @Test
    public void sendCodeCanBeTappedAgainAfterTheWait() throws Exception {
        openDialog();
        click("br_phoneNumberRegister");
        type("edit_account", "13800138000");
        click("btn_sendVerifyCode");
        await("code sent", () -> server().phoneCode("13800138000") != null && !view("btn_sendVerifyCode").isEnabled());
        // The recorded request map is kept so that a later request can be told apart by reference.
        Map<String, String> first = server().lastRequest("/register/get_phone");
        // Advances the main looper 61 seconds so the button's wait runs out.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        View button = view("btn_sendVerifyCode");
        long now = SystemClock.uptimeMillis();
        // The second tap is sent as a touch down and up at (1, 1) on the button.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // A different request map means a second send-code request reached the server.
        await("a second code", () -> server().lastRequest("/register/get_phone") != first);
    }

    @Test
    public void closingTheDialogCancelsButTheBackKeyIsHeld() throws Exception {
        openDialog();
        // A full back press, down then up, leaves the dialog open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        // Dismissing the dialog ends the login with 212, and only once.
        dialog.dismiss();
        await("212", () -> login.has(212));
        assertEquals(1, login.codes.size());
    }
}
