/*
 * Drives the SDK's floating ball on the game window, without a channel. Without overlay
 * permission, the SDK asks for the settings page and shows nothing. With the permission, the ball
 * is added through the window manager, a drag moves it, and a tap opens a menu built from the
 * login's items. Clicking an item opens SDKActivity. The ball is removed by onPause and
 * hideFloatingButton and comes back with onResume.
 */
package com.daldara.game.sdk.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.activity.SDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingButtonTest {
    private Activity game;

    /** The floating ball on the game's window, or null. */
    private View ball() {
        // Every root view the window manager holds is searched, because the ball lives in a window
        // of its own rather than in the activity's content.
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View root : wm.getViews()) {
            View ball = root.findViewById(UtilResources.getId("br_floating_ball"));
            if (ball != null) return ball;
        }
        return null;
    }

    private void touch(View v, int action, float x, float y) {
        // Down time 0 and meta state 0; the event is dispatched straight to the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void ballShowsTheServersItemsAndOpensThem() throws Exception {
        SdkTestSupport.withoutChannel();
        game = SdkTestSupport.startGame();
        SdkTestSupport.initSdk(game);
        IdentifyAgeTest.login(game);
        SdkManager sdk = SdkManager.defaultSDK();

        // no overlay permission yet: its settings page is asked for, no ball
        sdk.showFloatingButton(game);
        // The permission request is the next started activity, and it targets this package.
        Intent asked = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + game.getPackageName(), asked.getDataString());
        assertNull(ball());

        // With the permission granted, the same call now adds the ball.
        ShadowSettings.setCanDrawOverlays(true);
        sdk.showFloatingButton(game);
        View ball = ball();
        View root = ball.getRootView();
        ViewGroup menu = root.findViewById(UtilResources.getId("br_floating_menu"));
        // a drag moves the ball and keeps the menu closed
        int x = ((WindowManager.LayoutParams) root.getLayoutParams()).x;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 110, 60);
        touch(ball, MotionEvent.ACTION_UP, 110, 60);
        // The pointer moved 100 px to the right (from 10 to 110), so the window's x grows by
        // exactly 100; y is not checked.
        assertEquals(x + 100, ((WindowManager.LayoutParams) root.getLayoutParams()).x);
        assertEquals(View.GONE, menu.getVisibility());
        // a tap opens the menu: the login's items, the third with a new message
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        // A down and an up at the same point count as a tap.
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The three items come from the test server's login answer.
        assertEquals(3, menu.getChildCount());
        View first = menu.getChildAt(0);
        assertEquals("账号", ((TextView) first.findViewById(UtilResources.getId("br_floating_item_name"))).getText().toString());
        assertEquals(View.GONE, first.findViewById(UtilResources.getId("br_floating_item_new")).getVisibility());
        assertEquals(View.VISIBLE, menu.getChildAt(2).findViewById(UtilResources.getId("br_floating_item_new")).getVisibility());

        first.performClick();
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), page.getComponent().getClassName());
        // The item opens SDKActivity at position 4 with a URL on the test server.
        assertEquals(4, page.getIntExtra("KEY_POSITION", 0));
        assertTrue(page.getStringExtra(SDKActivity.INTENT_KEY_WEB_VIEW_URL).startsWith(SdkTestSupport.server().url() + "/page/item0"));

        sdk.onPause(game);
        assertNull(ball());
        sdk.onResume(game);
        // onResume restores the same window root instead of building a new one.
        assertEquals(root, ball().getRootView());
        sdk.hideFloatingButton();
        assertNull(ball());
    }
}
