/*
 * Runs the example game once and prints the result instead of asserting. It grants storage
 * permissions, creates MainActivity, clicks Init, and waits for the game's first log under the
 * MainActivity tag.
 */
package com.dravebex;

import android.Manifest;
import android.app.Application;
import android.util.Log;

import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.sdk.platform.ysdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the example game with Robolectric as its host against the server stand-in,
 * presses Init and prints what comes back. `mvn -B -q test -Dtest=AppStart`
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("server stand-in: " + SdkTestSupport.server().url());
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is created, so the game has them from the moment it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("pressing Init");
        game.findViewById(R.id.btn_init).performClick();
        SdkTestSupport.await("the init callback", () -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
        // Only INFO entries are printed; entries at other levels under the tag are skipped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity")) {
            if (item.type == Log.INFO) {
                System.out.println(item.msg);
            }
        }
    }
}
