package com.tencent.yybsdk.apkpatch;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class s
        implements r
{
    private static s i = null;
    private static final String a = s.class.getSimpleName();
    private Context f;
    private r h;
    // tasks waiting for a running task with the same id to stop
    private final ConcurrentHashMap<String, u> b = new ConcurrentHashMap();

    private final ConcurrentHashMap<String, a_2> c = new ConcurrentHashMap();


    /**
     * Three core and three max threads, with an unbounded queue.
     */
    private w d = new w(3, 3, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private p g = new p();

    private com.tencent.yybsdk.apkpatch.e.b.a_2 e;

    /**
     * Lazy singleton with an unsynchronized null check, so concurrent first calls can each build
     * an instance.
     */
    public static s a()
    {
        if (i == null)
        {
            i = new s();

            com.tencent.yybsdk.apkpatch.f.a_2.a(a, "this: " + i);
        }
        return i;
    }

    public void a(Context context)
    {
        this.f = context;
    }

    public void a(r listener)
    {
        this.h = listener;
    }

    /**
     * Starts a patch task, or queues it behind a running task with the same id that is being
     * stopped. A null task is logged and then dereferenced, so it throws NullPointerException.
     */
    public void a(u task)
  {
        a_2 runnable = null;
        boolean bDone = false;

        if (task == null)
            com.tencent.yybsdk.apkpatch.f.a_2.d(a, "startPatch param task == null");

        com.tencent.yybsdk.apkpatch.f.a_2.a(a,
                "startPatch called with param " + task.toString());

        runnable = (a_2) this.c.get(task.a());

        // A running entry whose flag b is false is left alone, and the new task is dropped. Its
        // stream is closed at the end because bDone stays false.
        if (runnable != null)
            if (!runnable.b )
            {
                com.tencent.yybsdk.apkpatch.f.a_2.c(a, "Task has existed1");
            }
            else
            {
                com.tencent.yybsdk.apkpatch.f.a_2.a(a, "waiting last Task for stopping");

                com.tencent.yybsdk.apkpatch.b.a_2 lastTask = c(task.a());

                lastTask.a();

                // putIfAbsent keeps the first waiting task per id. A later duplicate is not
                // stored, so bDone stays false and its stream is closed below.
                bDone = this.b.putIfAbsent(task.a(), task) == null;
            }
        else{

            j patchJob = new j(task, this, this.e);

            a_2 mApkPatchTask = new a_2(patchJob);

            // The entry is registered before execute so that c(id) can find it at once. It is
            // removed again if the pool rejects the task.
            this.c.put(task.a(), mApkPatchTask);

            try {
                this.d.execute(mApkPatchTask);
                bDone = true;
            }
            catch (RejectedExecutionException ree)
            {
                com.tencent.yybsdk.apkpatch.f.a_2.d(a, "mApkPatchThreadPool is full.");

                this.c.remove(task.a());
                // Rejection is reported as state 8 with code -32. This uses the same state number
                // as the end branch in the state callback.
                if (this.h != null)
                    this.h.a(task, 8, -32, null);

            }
        }
        // Any task that was neither started nor queued gets its input stream closed here. A close
        // failure is only printed.
        if (!bDone)
            try
            {
                task.d.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
    }

    @Override
    public void a(u task, int status, int extcode)
    {
        if (this.h != null)
            this.h.a(task, status, extcode);
    }

    @Override
    public void a(u task, int state, int code, String remark)
    {
        com.tencent.yybsdk.apkpatch.f.a_2.a(a, "onApkPatchState, state = " + state + " errorCode = " + code + " errorMsg = " + remark + "\n task = " + task.toString());

        // States 7 and 8 end the task. It is unregistered and the result is passed to the
        // listener.
        if ((state == 7) || (state == 8))
        {
            com.tencent.yybsdk.apkpatch.f.a_2.b(a, "remove future task from mApkFutureTaskMap as the task end");

            this.c.remove(task.d.b());
            if (this.h != null)
                this.h.a(task, state, code, remark);
        }
        else if ((state == 4) || (state == 6))
        {
            com.tencent.yybsdk.apkpatch.f.a_2.b(a, "remove future task from mApkFutureTaskMap as the task pause|cancel");

            this.c.remove(task.d.b());

            u lastTask = (u)this.b.get(task.d.b());

            if (lastTask != null)
            {
                com.tencent.yybsdk.apkpatch.f.a_2.a(a, "start a waiting task");

                // The waiting entry is removed before the restart. Otherwise a(lastTask) could
                // park the task in the waiting map again.
                this.b.remove(task.d.b());

                a(lastTask);
            }
            else if (this.h != null) {
                this.h.a(task, state, code, remark);
            }
        }
    }

    public void a(String dir) {
        this.g.a(dir);
    }

    public void a(boolean verbose, boolean debug) {
        com.tencent.yybsdk.apkpatch.f.a_2.b_3 = verbose;
        com.tencent.yybsdk.apkpatch.f.a_2.a = debug;
    }

    public Context b()
    {
        return this.f;
    }

    /**
     * Sets the context, prepares p, and deletes finished or expired stored tasks. Tasks started
     * before this call get a null e.
     */
    public void b(Context context)
    {
        a(context);

        this.g.a(context);

        this.e = new com.tencent.yybsdk.apkpatch.e.b.a_2(context);

        boolean ret = this.e.e();
        com.tencent.yybsdk.apkpatch.f.a_2.a(a, "delete finished or expired apk patch task, result = " + ret);
    }

    public void b(String fileName)
    {
       this.g.b(fileName);
    }

    private s()
    {
    }

    /**
     * Returns null for an empty id or an id that is not registered.
     */
    public com.tencent.yybsdk.apkpatch.b.a_2 c(String taskid)
    {
        if (!TextUtils.isEmpty(taskid))
        {
            a_2 mApkPatchTask = (a_2)this.c.get(taskid);

            if (mApkPatchTask != null)
            {
                return mApkPatchTask.a.a.d;
            }
        }
        return null;
    }
}
