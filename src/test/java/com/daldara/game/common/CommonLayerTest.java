/*
 * Robolectric tests of the common network and resource layer. A local SdkServer answers posts sent
 * through TwitterRestClient. The Answer handler records its callbacks in order, so each test
 * checks which ones ran and that the progress dialog shown before the post is closed by the end.
 * Other tests check that resource ids stay the same across UtilResources init and destroy, and
 * that the channel is read from the APK's zip comment.
 */
package com.daldara.game.common;

import android.app.Activity;

import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.util.ApkCommentChannelHelper;
import com.daldara.game.common.util.UtilResources;
import com.daldara.game.sdk.SdkTestSupport;
import com.daldara.game.sdk.task.SdkAsyncHttpProgressBarResponseHandler;
import com.daldara.game.sdk.util.Utils;
import com.daldara.game.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    /** Records what the handler is told, in order. */
    static class Answer extends SdkAsyncHttpProgressBarResponseHandler {
        final StringBuilder calls = new StringBuilder();
        String body;

        Answer(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(int status, Map<String, String> headers, byte[] responseBody) {
            calls.append("success ").append(status).append(';');
            body = new String(responseBody);
        }

        @Override
        public void onFailure(int status, Map<String, String> headers, byte[] responseBody, Throwable error) {
            // super runs first, and the failure test expects a toast after it, while the 404 test
            // expects none.
            super.onFailure(status, headers, responseBody, error);
            calls.append("failure ").append(status).append(error != null).append(';');
        }

        @Override
        public void onFinish() {
            // super runs first because post() asserts the progress dialog is closed once "finish"
            // is recorded.
            super.onFinish();
            calls.append("finish");
        }
    }

    private Answer post(Activity activity, String url, Map<String, String> params) {
        Utils.getInstance().showProgress(activity, "...");
        final Answer answer = new Answer(activity);
        TwitterRestClient.post(url, params, answer);
        // The request completes asynchronously, so this waits until "finish" is recorded; onFinish
        // is expected to come last.
        SdkTestSupport.await(url, () -> answer.calls.toString().endsWith("finish"));
        // The latest dialog is the progress dialog opened at the start of this method.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return answer;
    }

    @Test
    public void everyHttpStatusIsAnAnswer() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SdkServer server = SdkTestSupport.server();
        Map<String, String> params = new HashMap<>();
        params.put("appId", SdkServer.APP_ID);
        params.put("appKey", SdkServer.APP_KEY);
        params.put("phoneModel", "型号 a&b=c+d");
        // A null value checks that the client still sends the request with a null parameter.
        params.put("channelCode", null);

        Answer init = post(activity, server.url() + "/init", params);
        assertEquals("success 200;finish", init.calls.toString());
        assertEquals(1, new JsonObjectCoder().decode(init.body, null).get("status"));
        // The server received phoneModel with its &, = and + intact, so the parameters are encoded
        // before sending.
        assertEquals("型号 a&b=c+d", server.lastRequest("/init").get("phoneModel"));

        Answer missing = post(activity, server.url() + "/no/such/path", params);
        // A 404 still arrives through onSuccess with status 404, and no toast is shown.
        assertEquals("success 404;finish", missing.calls.toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noServerIsAFailureThePlayerIsToldOf() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Binding port 0 gets a free port from the OS; closing the socket leaves nothing listening
        // there, so the post cannot connect.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();

        Answer answer = post(activity, "http://127.0.0.1:" + port + "/init", new HashMap<String, String>());
        // A connection failure reports status 0 with a non-null error, then finish.
        assertEquals("failure 0true;finish", answer.calls.toString());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resourceNamesResolveBeforeTheSdkStarts() {
        // The id resolves before initResourcesContext and stays the same after it and after
        // destroy.
        int splash = UtilResources.getDrawableId("ll_init_logo_p");
        assertNotEquals(0, splash);
        UtilResources.initResourcesContext(Robolectric.setupActivity(Activity.class));
        assertEquals(splash, UtilResources.getDrawableId("ll_init_logo_p"));
        UtilResources.destroy();
        assertEquals(splash, UtilResources.getDrawableId("ll_init_logo_p"));
    }

    @Test
    public void channelIsTheApkCommentOrNull() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        // Builds a small zip with one entry and an archive comment; pointing sourceDir at it makes
        // it the app's APK.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[100]);
            zip.setComment("qq_channel");
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("qq_channel", ApkCommentChannelHelper.getChannel(RuntimeEnvironment.getApplication()));

        // An empty zip with no comment gives null, and so does a deleted file, so a missing
        // channel is null rather than an exception.
        new ZipOutputStream(new FileOutputStream(apk)).close();
        assertNull(ApkCommentChannelHelper.getChannel(RuntimeEnvironment.getApplication()));
        apk.delete();
        assertNull(ApkCommentChannelHelper.getChannel(RuntimeEnvironment.getApplication()));
    }
}
