/*
 * Single shared coordinator that runs patch jobs by task id on mApkPatchThreadPool and relays
 * their state changes to one registered listener. a(u) wraps a new task in j and a, records it in
 * mApkFutureTaskMap and executes it. If a task with that id is already registered, a(u) either
 * drops the new one or stops the running one and parks the new task in mWaitingTaskMap. When a
 * task reports state 4 or 6, its entry is dropped and any parked task for that id is started;
 * states 7 and 8 drop the entry and go straight to the listener.
 */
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
    private static s instance = null;
    private static final String TAG = s.class.getSimpleName();
    private Context mContext;
    private r mListener;
    // tasks waiting for a running task with the same id to stop
    private final ConcurrentHashMap<String, u> mWaitingTaskMap = new ConcurrentHashMap();

    /**
     * Registered tasks by id. An entry lasts from submission until the task reports state 4, 6, 7
     * or 8, or until the pool rejects it, and its presence is what makes a(u) treat a new task as
     * a duplicate.
     */
    private final ConcurrentHashMap<String, a> mApkFutureTaskMap = new ConcurrentHashMap();


    private w mApkPatchThreadPool = new w(3, 3, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue());

    private p mPatchFolder = new p();

    private com.tencent.yybsdk.apkpatch.e.b.a mTaskStore;

    public static s a()
    {
        if (instance == null)
        {
            instance = new s();

            com.tencent.yybsdk.apkpatch.f.a.a(TAG, "this: " + instance);
        }
        return instance;
    }

    public void a(Context context)
    {
        this.mContext = context;
    }

    public void a(r listener)
    {
        this.mListener = listener;
    }

    public void a(u task)
  {
        a runnable = null;
        boolean bDone = false;

        if (task == null)
            com.tencent.yybsdk.apkpatch.f.a.d(TAG, "startPatch param task == null");

        com.tencent.yybsdk.apkpatch.f.a.a(TAG,
                "startPatch called with param " + task.toString());

        runnable = this.mApkFutureTaskMap.get(task.a());

        // Three outcomes: an existing entry whose b is false leaves the new task dropped; one
        // whose b is true is stopped through c(id).a() and the new task waits; with no entry, the
        // task is scheduled.
        if (runnable != null)
            if (!runnable.b )
            {
                com.tencent.yybsdk.apkpatch.f.a.c(TAG, "Task has existed1");
            }
            else
            {
                com.tencent.yybsdk.apkpatch.f.a.a(TAG, "waiting last Task for stopping");

                com.tencent.yybsdk.apkpatch.b.a lastTask = c(task.a());

                lastTask.a();

                // putIfAbsent keeps the first waiting task per id. A later duplicate is not
                // stored, so bDone stays false and its stream is closed below.
                bDone = this.mWaitingTaskMap.putIfAbsent(task.a(), task) == null;
            }
        else{

            j patchJob = new j(task, this, this.mTaskStore);

            a mApkPatchTask = new a(patchJob);

            this.mApkFutureTaskMap.put(task.a(), mApkPatchTask);

            try {
                this.mApkPatchThreadPool.execute(mApkPatchTask);
                bDone = true;
            }
            catch (RejectedExecutionException ree)
            {
                com.tencent.yybsdk.apkpatch.f.a.d(TAG, "mApkPatchThreadPool is full.");

                // Removing the entry undoes the registration, so a later a(u) for this id is
                // scheduled again; the listener sees state 8 with code -32.
                this.mApkFutureTaskMap.remove(task.a());
                if (this.mListener != null)
                    this.mListener.a(task, 8, -32, null);

            }
        }
        // bDone is false for a dropped duplicate, a second waiting task or a rejected submission,
        // and in those cases task.d is closed here because no job will use it.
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
        if (this.mListener != null)
            this.mListener.a(task, status, extcode);
    }

    @Override
    public void a(u task, int state, int code, String remark)
    {
        com.tencent.yybsdk.apkpatch.f.a.a(TAG, "onApkPatchState, state = " + state + " errorCode = " + code + " errorMsg = " + remark + "\n task = " + task.toString());

        if ((state == 7) || (state == 8))
        {
            com.tencent.yybsdk.apkpatch.f.a.b(TAG, "remove future task from mApkFutureTaskMap as the task end");

            this.mApkFutureTaskMap.remove(task.d.b());
            if (this.mListener != null)
                this.mListener.a(task, state, code, remark);
        }
        else if ((state == 4) || (state == 6))
        {
            com.tencent.yybsdk.apkpatch.f.a.b(TAG, "remove future task from mApkFutureTaskMap as the task pause|cancel");

            // Removed before restarting: if the entry for the waiting task's id were still
            // present, a(lastTask) would not schedule it.
            this.mApkFutureTaskMap.remove(task.d.b());

            u lastTask = this.mWaitingTaskMap.get(task.d.b());

            if (lastTask != null)
            {
                com.tencent.yybsdk.apkpatch.f.a.a(TAG, "start a waiting task");

                this.mWaitingTaskMap.remove(task.d.b());

                // The listener is not told about the pause or cancel when a waiting task takes
                // over.
                a(lastTask);
            }
            else if (this.mListener != null) {
                this.mListener.a(task, state, code, remark);
            }
        }
    }

    public void a(String dir) {
        this.mPatchFolder.a(dir);
    }

    public void a(boolean verbose, boolean debug) {
        com.tencent.yybsdk.apkpatch.f.a.b = verbose;
        com.tencent.yybsdk.apkpatch.f.a.a = debug;
    }

    public Context b()
    {
        return this.mContext;
    }

    /**
     * Sets the context, prepares the patch folder, and deletes finished or expired stored tasks.
     * Tasks started before this call get no task store.
     */
    public void b(Context context)
    {
        a(context);

        this.mPatchFolder.a(context);

        this.mTaskStore = new com.tencent.yybsdk.apkpatch.e.b.a(context);

        boolean ret = this.mTaskStore.e();
        com.tencent.yybsdk.apkpatch.f.a.a(TAG, "delete finished or expired apk patch task, result = " + ret);
    }

    public void b(String fileName)
    {
       this.mPatchFolder.b(fileName);
    }

    private s()
    {
    }

    public com.tencent.yybsdk.apkpatch.b.a c(String taskid)
    {
        // Returns null for a null or empty id or when no task is registered under it; otherwise it
        // returns the d field reached through the registered entry.
        if (!TextUtils.isEmpty(taskid))
        {
            a mApkPatchTask = this.mApkFutureTaskMap.get(taskid);

            if (mApkPatchTask != null)
            {
                return mApkPatchTask.a.a.d;
            }
        }
        return null;
    }
}
