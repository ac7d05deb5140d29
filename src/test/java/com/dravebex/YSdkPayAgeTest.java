/*
 * Covers the YSDK channel beyond login: checkAge from YSDK's real-name age and its upload to the
 * server, a pay through the channel, and BindTipsDialog on its own. YSDKApi's static fields
 * accountAge and accountVisitor steer the channel. Each is set before the call that reads it, and
 * the visitor flag is reset right after, so later steps see a normal account.
 */
package com.dravebex;

import static com.daldara.game.sdk.SdkTestSupport.await;
import static com.daldara.game.sdk.SdkTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.util.UserCookies;
import com.daldara.game.sdk.util.data.SdkPosition;
import com.daldara.game.sdk.view.user.BindTipsDialog;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport.Recorder;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatfromStatusCode;
import com.daldara.sdk.platform.ysdk.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YSdkPayAgeTest {

    @Test
    public void channelPayIsUnpaidAndCheckAgeReachesTheServer() throws Exception {
        MainActivity game = YSdkLoginTest.channelGame();
        // Set before login, so the logged-in account is 12 years old.
        YSDKApi.accountAge = 12;
        Recorder rec = YSdkLoginTest.login(game, R.id.qq_login);
        await("login", () -> rec.has(210));

        Recorder age = new Recorder();
        SdkManager.defaultSDK().checkAge(game, age);
        // The channel answers checkAge at once, so there is no await; an age of 12 gives junior.
        assertEquals(261, age.lastCode());
        assertTrue(age.lastMsg().contains("junior"));
        // The age type is sent to the server later, so that request is awaited.
        await("age type upload", () -> server().lastRequest("/user/send/age_type") != null);
        assertEquals("junior", server().lastRequest("/user/send/age_type").get("ageType"));
        // a visitor has no real-name age: the channel's failed check reaches the game as a failure
        YSDKApi.accountVisitor = true;
        SdkManager.defaultSDK().checkAge(game, age);
        YSDKApi.accountVisitor = false;
        // A visitor gets 262, read directly after the call.
        assertEquals(262, age.lastCode());

        PayData payData = new PayData();
        payData.setMoney(6);
        payData.setServerId("1");
        payData.setRoleId("10001");
        payData.setRoleName("role");
        payData.setProductName("60");
        payData.setExtInfo("ext");
        Recorder pay = new Recorder();
        SdkManager.defaultSDK().pay(game, payData, pay);
        await("pay", () -> !pay.codes.isEmpty());
        // The channel's pay reports 221 and stores the server's order number in the PayData.
        assertEquals(221, pay.lastCode());
        assertEquals(server().lastOrder(), payData.getBoRanOrderNum());
    }

    /** A tip that cannot be turned off: its button opens the link in the SDK's web page, and closing reports. */
    @Test
    public void bindTipsButtonOpensTheLink() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> closed = new ArrayList<>();
        // Tip type 2, link button text and URL, false so the tip cannot be turned off, and a
        // callback that records the close.
        BindTipsDialog tips = new BindTipsDialog(game, 2, "msg", "去绑定", "http://127.0.0.1/bind", false, () -> closed.add("closed"));
        tips.show();
        // Because turning the tip off is not allowed, the not-show box is hidden.
        assertEquals(View.GONE, tips.findViewById(UtilResources.getId("br_bind_tips_not_show")).getVisibility());
        tips.findViewById(UtilResources.getId("br_bind_tips_btn")).performClick();
        // The main looper's queue has to run before the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(4, web.getIntExtra(SdkPosition.KEY_POSITION, 0));
        assertEquals("http://127.0.0.1/bind", web.getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL));
        assertEquals("[closed]", closed.toString());
        // Nothing was stored to hide type 2 tips.
        assertFalse(UserCookies.getInstance(game).isNotShowTipsDialog(2));
    }

    /** The age types by YSDK's real-name age, at each bound; a visitor has none. */
    @Test
    public void checkAgeGivesTheServersAgeTypes() {
        YSdkPlatformSdk channel = new YSdkPlatformSdk();
        List<String> got = new ArrayList<>();
        // One login and one check per age: 7 gives child, 8 and 15 give junior, 16 and 17 give
        // senior, and 18 gives adult. The bounds are therefore 8, 16 and 18.
        for (int age : new int[]{7, 8, 15, 16, 17, 18}) {
            YSDKApi.accountAge = age;
            YSDKApi.login(ePlatform.QQ);
            channel.checkAge(null, null, (status, msg, p) -> got.add(status + " " + msg));
        }
        YSDKApi.accountVisitor = true;
        YSDKApi.login(ePlatform.WX);
        // The visitor's result becomes the last entry.
        channel.checkAge(null, null, (status, msg, p) -> got.add(status + " " + msg));
        YSDKApi.accountVisitor = false;
        int ok = PlatfromStatusCode.CHECK_AGE_SUCCESS;
        // The visitor's entry ends in a space after the code, so its message is empty.
        assertEquals("[" + ok + " child, " + ok + " junior, " + ok + " junior, " + ok + " senior, " + ok + " senior, "
                + ok + " adult, " + PlatfromStatusCode.CHECK_AGE_FAIL + " ]", got.toString());
    }
}
