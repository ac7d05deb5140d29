/*
 * Runs two patch-manager scenarios under Robolectric. The tasks are built from in-memory inputs
 * and written to .apk files in the app's files directory, and a listener records each reported
 * state as "id:state" in a shared synchronized list. Tests poll that list rather than read it
 * once, because the states may come later, and then compare it and the written files with the
 * input. The second test uses two latches to hold a task mid-read, so a second task with the same
 * id is added while the first still runs.
 */
package com.tencent.yybsdk.apkpatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PatchTaskManagerTest {

    /** States the listener got, as "id:state". */
    private final List<String> states = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Counted down by slowInput when it hands out its first byte, so the test knows the task is
     * mid-read before it adds the second task.
     */
    private final CountDownLatch reading = new CountDownLatch(1);
    /**
     * Counted down by the test to let slowInput report end of stream; the reader waits at most 10
     * seconds for it.
     */
    private final CountDownLatch released = new CountDownLatch(1);

    /**
     * Only the four-argument callback records anything; the three-argument one is empty, so its
     * calls never reach the states list.
     */
    private s manager() {
        Context context = RuntimeEnvironment.getApplication();
        s manager = s.a();
        manager.b(context);
        manager.a(new r() {
            @Override
            public void a(u task, int status, int extcode) {
            }

            @Override
            public void a(u task, int state, int code, String remark) {
                states.add(task.a() + ":" + state);
            }
        });
        return manager;
    }

    /**
     * The output file is named from the id, so two tasks with one id, as in the second test, write
     * the same file.
     */
    private u task(String id, InputStream in) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        return new u(new com.tencent.yybsdk.apkpatch.b.a(id, in), new File(dir, id + ".apk"));
    }

    /** An input that gives a first chunk, then holds until the test releases it. */
    private InputStream slowInput() {
        return new InputStream() {
            private boolean first = true;

            @Override
            public int read() {
                // Single-byte reads report end of stream at once; only the array read carries
                // data.
                return -1;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (first) {
                    first = false;
                    reading.countDown();
                    // One byte is written so that the reader sees progress before it blocks on the
                    // next call.
                    b[off] = 1;
                    return 1;
                }
                try {
                    released.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                // Ends the stream after the release or after the 10-second wait, so a stuck test
                // can't block the reader forever.
                return -1;
            }
        };
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 seconds, and returns silently on timeout; the
     * assertions that follow then show the shortfall.
     */
    private void awaitStates(int count) throws InterruptedException {
        for (int i = 0; i < 500 && states.size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void twoTasksRunToTheEnd() throws Exception {
        s manager = manager();
        u first = task("one", new ByteArrayInputStream(new byte[]{1, 2, 3}));
        u second = task("two", new ByteArrayInputStream(new byte[]{4, 5}));
        manager.a(first);
        manager.a(second);
        awaitStates(2);
        // The message shows the recorded states on failure; containsAll accepts either order of
        // the two tasks.
        assertTrue(states.toString(), states.containsAll(Arrays.asList("one:7", "two:7")));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(first.c.toPath()));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(second.c.toPath()));
        assertNull(manager.c("one"));
    }

    @Test
    public void aTaskWithTheIdOfARunningOneStopsItAndRunsAfterIt() throws Exception {
        s manager = manager();
        u running = task("same", slowInput());
        manager.a(running);
        assertTrue(reading.await(5, TimeUnit.SECONDS));
        // While the task is reading, its id is expected to give the running task's d; an unknown
        // id and the empty string both give null.
        assertSame(running.d, manager.c("same"));
        assertNull(manager.c("other"));
        assertNull(manager.c(""));

        u next = task("same", new ByteArrayInputStream(new byte[]{9}));
        manager.a(next);
        // The running task's flag is expected to be set as soon as the same-id task is added,
        // before its input is released.
        assertTrue(running.d.c());
        released.countDown();
        awaitStates(1);
        // The exact list means that when the first state arrives it is same:7 and nothing else was
        // recorded; the shared file then holds only next's byte 9.
        assertEquals("[same:7]", states.toString());
        assertArrayEquals(new byte[]{9}, Files.readAllBytes(next.c.toPath()));
    }
}
