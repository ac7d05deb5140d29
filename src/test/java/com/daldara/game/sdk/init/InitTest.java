/*
 * Checks initSDK and the related entry points when the channel class is removed from the manifest,
 * so the SDK runs its own account system. The tests cover the splash dialog and its image source,
 * result codes 101 and 103, back-key handling on the splash, and the toast shown without storage
 * permission. They also cover the 243 exit code, parcelling a DaldaRaSdkSetting, and the crash
 * handler writing a report and handing the exception on. Results come from callback codes, toasts,
 * Robolectric dialog shadows and requests recorded by the shared server.
 */
package com.daldara.game.sdk.init;

import android.app.Dialog;
import android.os.Environment;
import android.os.Parcel;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.crash.CrashHandler;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.sdk.widget.SdkDialog;
import com.daldara.game.server.SdkServer;
import com.dravebex.MainActivity;
import com.daldara.sdk.platform.ysdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** initSDK on the SDK's own account system (no platform SDK named) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * server() starts the server only once per JVM, so every test instance gets the same server
     * and its recorded requests.
     */
    private final SdkServer server = SdkTestSupport.server();

    @Before
    public void ownAccountSystem() {
        // Runs before each test's startGame, so the meta-data is gone before the SDK first reads
        // it.
        SdkTestSupport.withoutChannel();
    }

    private static ImageView splashImage(Dialog dialog) {
        return (ImageView) dialog.findViewById(UtilResources.getId("ll_init_bg"));
    }

    @Test
    public void initShowsTheSplashAndGives101() {
        MainActivity game = SdkTestSupport.startGame();
        // The game's init button starts initSDK with the game's own setting.
        game.findViewById(R.id.btn_init).performClick();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SdkDialog && splash.isShowing());
        // nothing cached yet: the setting's own (default portrait) splash
        assertEquals(UtilResources.getDrawableId("ll_init_logo_p"),
                shadowOf(splashImage(splash).getDrawable()).getCreatedFromResId());
        // The 101 result is shown to the player as a toast, so the test waits for that text and
        // not for a callback.
        SdkTestSupport.await("101", () -> "101 游戏SDK初始化成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isShowing());
        // The init request names the SDK's own system as the platform, which shows the channel
        // removal took effect.
        assertEquals("yxchannelmain", server.lastRequest("/init").get("sdkPlatform"));

        // the next start shows the splash image the server named
        game.findViewById(R.id.btn_init).performClick();
        ImageView image = splashImage(ShadowDialog.getLatestDialog());
        // A drawable not created from a resource id reports -1, so the splash now shows an image
        // loaded from the server's reply and not the bundled one.
        SdkTestSupport.await("server splash", () -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
    }

    @Test
    public void wrongAppKeyGives103AndTheBackKeyThenClosesTheSplash() throws Exception {
        MainActivity game = SdkTestSupport.startGame();
        DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
        setting.setAppid(SdkServer.APP_ID);
        setting.setAppkey("wrong-key");
        SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
        SdkManager.defaultSDK().initSDK(game, setting, recorder);
        Dialog splash = ShadowDialog.getLatestDialog();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // A back press while init is still pending does not close the splash.
        splash.dispatchKeyEvent(back);
        assertTrue(splash.isShowing());
        SdkTestSupport.await("103", () -> recorder.has(103));
        // A wrong key gives exactly one callback, 103, with the server's error message.
        assertEquals(Collections.singletonList(103), recorder.codes);
        assertEquals("应用不存在或appKey错误", recorder.lastMsg());
        // Once init has failed, the same back press closes the splash.
        splash.dispatchKeyEvent(back);
        assertFalse(splash.isShowing());
    }

    /** A setting handed on in a parcel, as to another SDK screen, keeps what the game and init set. */
    @Test
    public void settingKeepsItsValuesThroughAParcel() {
        SdkTestSupport.startGame();
        DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
        setting.setAppid(SdkServer.APP_ID);
        setting.setOrientation(2);
        // Drawable names go in, and the copy's getters return resource ids, so the names are
        // resolved to ids that then travel through the parcel.
        setting.setSplashImg("ll_init_logo_h", "ll_init_logo_p");
        setting.setSkipSplash(true);
        setting.setLockLoginChannelStatus(2);
        setting.setLockFloatingCannelStatus(1);
        Parcel parcel = Parcel.obtain();
        setting.writeToParcel(parcel, 0);
        // Rewinds the parcel; without this, reading would start at the end of the written data.
        parcel.setDataPosition(0);
        DaldaRaSdkSetting copy = DaldaRaSdkSetting.CREATOR.createFromParcel(parcel);
        assertEquals(SdkServer.APP_ID, copy.getAppid());
        assertEquals(2, copy.getOrientation());
        assertEquals(UtilResources.getDrawableId("ll_init_logo_h"), copy.getSplashImgH());
        assertEquals(UtilResources.getDrawableId("ll_init_logo_p"), copy.getSplashImgV());
        assertTrue(copy.isSkipSplash());
        assertEquals(2, copy.getLockLoginChannelStatus());
        assertEquals(1, copy.getLockFloatingCannelStatus());
    }

    @Test
    public void withoutStoragePermissionOnlyAToast() throws Exception {
        // Built directly instead of through startActivity, so the storage permissions are never
        // granted.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
        DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
        setting.setAppid(SdkServer.APP_ID);
        setting.setAppkey(SdkServer.APP_KEY);
        SdkManager.defaultSDK().initSDK(game, setting, recorder);
        // Runs the queued main-thread work so the toast is posted.
        shadowOf(game.getMainLooper()).idle();
        assertEquals("示例游戏SDK初始化失败！请检查是否有读外部存储的权限", ShadowToast.getTextOfLatestToast());
        // Without the permission there is neither a callback nor a splash dialog, only the toast.
        assertTrue(recorder.codes.isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitWithoutPlatformSdkGives243AndFalse() {
        MainActivity game = SdkTestSupport.startGame();
        SdkTestSupport.Recorder recorder = new SdkTestSupport.Recorder();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no platform SDK loaded, exitGame does not handle the key and reports 243.
        assertFalse(SdkManager.defaultSDK().exitGame(game, KeyEvent.KEYCODE_BACK, back, recorder));
        assertEquals(243, recorder.lastCode());
    }

    @Test
    public void crashIsWrittenAndHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Set before CrashHandler.init, so this becomes the handler the crash is passed on to, and
        // the list captures the exception.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        // The uncaught handler runs on the dying thread, so joining makes sure it has finished
        // before the checks.
        thread.join();
        assertEquals("boom", handedOn.get(0).getMessage());

        String sub = Utils.SDCARD_NAME + "/crash";
        // The report may be in shared storage or in the app's files dir; a non-empty directory
        // later in the array overrides an earlier one, and only its first file is read.
        File[] dirs = {new File(Environment.getExternalStorageDirectory(), sub),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), sub)};
        String text = "";
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
            }
        }
        assertTrue(text, text.contains("IllegalStateException: boom"));
        // The report also records the app's version name and the device MODEL field.
        assertTrue(text, text.contains("versionName=v8.1.3") && text.contains("MODEL="));
    }
}
