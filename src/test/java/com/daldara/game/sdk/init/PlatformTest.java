/*
 * Puts a dynamic proxy in AutoSdkPlugin's private fields as the loaded platform SDK, so SdkManager
 * and the game activity talk to it instead of a channel library. The proxy implements both
 * IPlatformSdk and IPlatformSdkLifecycle and records the names of the methods called, so the tests
 * can check which calls reach it and in what order. Static fields set in each test steer its
 * answers: the status it reports to the init callback and whether it claims its own splash page.
 * The tests cover init failure, the platform splash, activity lifecycle forwarding, exit, and a
 * logout listener set before init.
 */
package com.daldara.game.sdk.init;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.autosdf.AutoSdkPlugin;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.IPlatformSdkLifecycle;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.platform.PlatfromStatusCode;
import com.daldara.game.server.SdkServer;
import com.dravebex.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SdkManager with a platform SDK: its init first, its splash page, lifecycle, logout listener, exit. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private static final List<String> calls = new ArrayList<>();
    private static int initStatus;
    private static boolean splashPage;

    /** A test double of the channel's IPlatformSdk (and its lifecycle), put where AutoSdkPlugin keeps it. */
    @Before
    public void fakePlatformSdk() throws Exception {
        calls.clear();
        initStatus = PlatfromStatusCode.INIT_SUCC;
        splashPage = false;
        // getLifecycle returns the proxy itself, so lifecycle calls are recorded in the same list.
        // hasSplashPage and initPlatformSdk are answered without being recorded; exitGame is
        // recorded and returns true.
        Object fake = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IPlatformSdk.class, IPlatformSdkLifecycle.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getLifecycle":
                            return proxy;
                        case "hasSplashPage":
                            return splashPage;
                        case "exitGame":
                            calls.add("exitGame");
                            return true;
                        case "initPlatformSdk":
                            ((PlatformCallBackListener) args[2]).callBack(initStatus, "channel init failed", false);
                            return null;
                        default:
                            calls.add(m.getName());
                            // Other methods return "fakechannel" when they return String and null
                            // otherwise. A method with a primitive return type would throw on that
                            // null, so only void or object-returning methods may reach this
                            // branch.
                            return m.getReturnType() == String.class ? "fakechannel" : null;
                    }
                });
        set("mPlatformSdk", fake);
        set("isLoaded", true);
    }

    /**
     * Writes a private field of the AutoSdkPlugin singleton by reflection, so the name must match
     * the declared field exactly.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = AutoSdkPlugin.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(AutoSdkPlugin.getInstance(), value);
    }

    /**
     * Uses the server's valid app id and key, so only the platform's answer decides how init ends.
     */
    private static DaldaRaSdkSetting setting() {
        DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
        setting.setAppid(SdkServer.APP_ID);
        setting.setAppkey(SdkServer.APP_KEY);
        return setting;
    }

    @Test
    public void platformInitFailEndsInitWith103() throws Exception {
        initStatus = PlatfromStatusCode.INIT_FAIL;
        MainActivity game = SdkTestSupport.startGame();
        SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
        // The result is asserted right after the call with no await, so the platform failure is
        // reported synchronously as a single 103 carrying the platform's message.
        SdkManager.defaultSDK().initSDK(game, setting(), recorder);
        assertEquals(Collections.singletonList(103), recorder.codes);
        assertEquals("channel init failed", recorder.lastMsg());
        // No splash dialog appears, because the platform init fails before the SDK's own splash.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void platformSplashPageRunsInitWithoutTheDialog() {
        splashPage = true;
        MainActivity game = SdkTestSupport.startGame();
        // initSdk still has to see 101 here, or it fails the test.
        SdkTestSupport.initSdk(game);
        // With the platform claiming the splash page, the SDK shows no splash dialog of its own
        // but still notifies the platform that init is complete.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(calls.contains("onLiuLianInitComplete"));
    }

    @Test
    public void lifecycleLogoutAndExitReachThePlatformSdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        Intent request = new Intent(game, Activity.class);
        game.startActivityForResult(request, 7);
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent());
        // onKeyDown returns true because the proxy's exitGame returns true.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        controller.newIntent(new Intent()).pause().stop().restart().destroy();
        // setup gives onCreate, setOnLogoutListener, onStart and onResume; receiveResult gives
        // onActivityResult; and the back key gives exitGame. The controller chain gives the rest,
        // with restart yielding onRestart then onStart. No onResume follows because the chain
        // never resumes.
        assertEquals(Arrays.asList("onCreate", "setOnLogoutListener", "onStart", "onResume", "onActivityResult",
                "exitGame", "onNewIntent", "onPause", "onStop", "onRestart", "onStart", "onDestroy"), calls);
    }

    @Test
    public void logoutListenerSetBeforeThePlatformSdkReachesItOnInit() {
        Activity activity = SdkTestSupport.startActivity(Activity.class);
        SdkManager.defaultSDK().onDestroy(activity); // a fresh SdkManager, no platform SDK yet
        // Drops the calls recorded while the activity was being set up.
        calls.clear();
        SdkManager.defaultSDK().setOnLogoutListener(new SdkTestSupport.Recorder());
        // With no platform SDK reached yet, the listener is kept and not passed on.
        assertTrue(calls.isEmpty());
        SdkTestSupport.initSdk(activity);
        // initSDK hands the kept listener to the platform SDK.
        assertTrue(calls.contains("setOnLogoutListener"));
    }
}
