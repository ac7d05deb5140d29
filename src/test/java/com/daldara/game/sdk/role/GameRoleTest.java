/*
 * Reports a game role to the server through SdkManager.reportGameRole after a one-key login. A
 * role without a roleId is refused with the message shown. Once r1 is set, the server stores the
 * same role, with its numbers kept as strings.
 */
package com.daldara.game.sdk.role;

import static com.daldara.game.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.SdkTestSupport.Recorder;
import com.daldara.game.sdk.data.bean.GameRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameRoleTest {

    @Test
    public void reportedRoleReachesTheServer() throws Exception {
        Activity game = SdkTestSupport.startGame();
        SdkTestSupport.initSdk(game);
        IdentifyAgeTest.login(game);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleName("剑客");
        role.setRoleLevel("10");
        role.setFightingCapacity("900");
        role.setPartyName("青龙帮");
        role.setReincarnation("1");
        role.setBalance(1000L);
        role.setUploadType(2);
        role.setRoleVip(3);

        Recorder rec = new Recorder();
        SdkManager.defaultSDK().reportGameRole(game, role, rec);
        // The refusal comes through the listener, so the test awaits it instead of checking at
        // once.
        await("refusal", () -> !rec.codes.isEmpty());
        assertEquals(232, rec.lastCode());
        assertEquals("roleId不能为空", rec.lastMsg());

        role.setRoleId("r1");
        SdkManager.defaultSDK().reportGameRole(game, role, rec);
        // The recorder is reused, so the second answer is its second code.
        await("report", () -> rec.codes.size() == 2);
        assertEquals(231, rec.lastCode());
        Map<String, String> kept = SdkTestSupport.server().role("r1");
        assertEquals("一区", kept.get("serverName"));
        assertEquals("剑客", kept.get("roleName"));
        // The long 1000L and the ints 2 and 3 arrive as their decimal strings.
        assertEquals("1000", kept.get("balance"));
        assertEquals("2", kept.get("uploadType"));
        assertEquals("3", kept.get("roleVip"));
    }
}
