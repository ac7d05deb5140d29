package com.daldara.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.daldara.game.server.SdkServer;
import com.dravebex.MainActivity;
import com.dravebex.YuanRenData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** What the tests share: the server stand-in, the example game started, the SDK initialised. */
public final class SdkTestSupport {
    private static SdkServer server;

    private SdkTestSupport() {
    }

    /** The server stand-in, started once per JVM; SdkUrl's domains point at it. */
    public static synchronized SdkServer server() {
        // Synchronized with the null check so every caller gets the one server; being static, its
        // flags outlast each test.
        if (server == null) {
            server = SdkServer.start();
        }
        return server;
    }

    /** Starts the activity after the player has allowed the storage permissions. */
    public static <T extends Activity> T startActivity(Class<T> type) {
        // Started before the activity is set up so anything it sends on start has a server to
        // reach.
        server();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup; without these, init only shows a toast and gives no callback (see
        // InitTest).
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(type).setup().get();
    }

    public static MainActivity startGame() {
        return startActivity(MainActivity.class);
    }

    /**
     * Takes the channel class out of the manifest's meta-data before the SDK first reads it, so
     * the SDK runs its own account system ("yxchannelmain").
     */
    public static void withoutChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // Changes the package info the package manager hands out, so later reads of the meta-data
        // no longer see the entry.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData != null) {
            info.applicationInfo.metaData.remove("daldara_platform_sdk");
        }
    }

    /** initSDK with the game's yuanren.ini values, portrait; waits for 101 and fails on anything else. */
    public static Recorder initSdk(Activity activity) {
        Recorder recorder = new Recorder();
        try {
            YuanRenData.initData(activity);
            DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
            setting.setAppid(YuanRenData.yrAppId);
            setting.setAppkey(YuanRenData.yrAppKey);
            // 1 is portrait.
            setting.setOrientation(1);
            SdkManager.defaultSDK().initSDK(activity, setting, recorder);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Also stops on 103 so a failed init fails at once, with its codes and messages, instead
        // of timing out.
        await("initSDK to answer", () -> recorder.has(101) || recorder.has(103));
        if (!recorder.has(101)) {
            fail("initSDK gave " + recorder.codes + " " + recorder.msgs);
        }
        return recorder;
    }

    /** Runs the main looper in 100 ms steps (with short real sleeps for server replies) until cond holds, up to 15 s. */
    public static void await(String what, BooleanSupplier cond) {
        // The deadline is wall-clock time, so 15 s is real time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Moves the looper's clock on; the short sleep gives other threads, such as server
            // replies, real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Records each callback's code and message. */
    public static class Recorder implements SDKCallBackListener {
        /**
         * CopyOnWriteArrayList because callbacks may come from other threads while await reads
         * these lists.
         */
        public final List<Integer> codes = new CopyOnWriteArrayList<>();
        public final List<String> msgs = new CopyOnWriteArrayList<>();

        @Override
        public void callBack(int code, String msg) {
            codes.add(code);
            msgs.add(msg);
        }

        public boolean has(int code) {
            return codes.contains(code);
        }

        public int lastCode() {
            // -1 when no callback has come yet; lastMsg gives null then.
            return codes.isEmpty() ? -1 : codes.get(codes.size() - 1);
        }

        public String lastMsg() {
            return msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
        }
    }
}
