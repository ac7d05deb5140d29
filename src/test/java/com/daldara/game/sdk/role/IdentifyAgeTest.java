/*
 * Binds a real name and identity number through BindIdentifyDialog and checks that
 * SdkManager.checkAge moves from failure to an age type. The static login helper, a one-key
 * registration through SDKActivity's dialog, is also used by FloatingButtonTest and GameRoleTest.
 * The confirm helper fills both fields and clears toasts before each click, so the latest toast is
 * that click's answer.
 */
package com.daldara.game.sdk.role;

import static com.daldara.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.SdkTestSupport.Recorder;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.view.center.BindIdentifyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class IdentifyAgeTest {

    /** Logs in through the SDK's own dialog with a one-key registration. */
    static void login(Activity game) throws Exception {
        Recorder rec = new Recorder();
        SdkManager.defaultSDK().login(game, rec);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // login only queues SDKActivity; building it brings up the home dialog.
        Robolectric.buildActivity(SDKActivity.class, intent).setup();
        final Dialog home = ShadowDialog.getLatestDialog();
        home.findViewById(UtilResources.getId("br_oneKeyRegister")).performClick();
        // Polled because the enter-game button appears only after the one-key account has been
        // created.
        await("one-key account", () -> home.findViewById(UtilResources.getId("br_one_key_enter_game")) != null);
        home.findViewById(UtilResources.getId("br_one_key_enter_game")).performClick();
        await("login", () -> rec.has(210));
    }

    private static void confirm(Dialog dialog, String name, String identify) {
        ((EditText) dialog.findViewById(UtilResources.getId("edit_realName"))).setText(name);
        ((EditText) dialog.findViewById(UtilResources.getId("edit_certificationNumber"))).setText(identify);
        ShadowToast.reset();
        dialog.findViewById(UtilResources.getId("btn_confirm")).performClick();
    }

    @Test
    public void identityBoundInTheDialogGivesTheAgeType() throws Exception {
        SdkTestSupport.withoutChannel();
        Activity game = SdkTestSupport.startGame();
        SdkTestSupport.initSdk(game);
        login(game);

        Recorder age = new Recorder();
        SdkManager.defaultSDK().checkAge(game, age);
        await("age check", () -> !age.codes.isEmpty());
        // Before any binding, the check fails with 262 and the unbound message.
        assertEquals(262, age.lastCode());
        assertEquals("该账号未实名认证", age.lastMsg());

        BindIdentifyDialog dialog = new BindIdentifyDialog(game);
        dialog.show();
        // An empty name is refused first, then a name with an empty number; both refusals come
        // back at once as toasts.
        confirm(dialog, "", "");
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        confirm(dialog, "张三", "");
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // An 8-character number passes the empty checks but is refused as badly formed; this
        // refusal does not arrive at once, so it is awaited.
        confirm(dialog, "张三", "11010112");
        await("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("身份证号码格式错误", ShadowToast.getTextOfLatestToast());
        // born twelve years ago: junior (8-15)
        confirm(dialog, "张三", "110101" + (Calendar.getInstance().get(Calendar.YEAR) - 12) + "0101123X");
        // The dialog closing marks a successful bind.
        await("bound", () -> !dialog.isShowing());
        assertEquals("实名认证完成", ShadowToast.getTextOfLatestToast());

        SdkManager.defaultSDK().checkAge(game, age);
        await("age type", () -> age.codes.size() == 2);
        assertEquals(261, age.lastCode());
        // The success message is a JSON object, and its ageType field is read.
        assertEquals("junior", new JsonObjectCoder().decode(age.lastMsg(), null).get("ageType"));
    }
}
