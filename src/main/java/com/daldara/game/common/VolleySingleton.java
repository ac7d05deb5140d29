/*
 * Builds one started Volley request queue for the whole process and hands it out, with the
 * Application context, to every caller. initialize must run before anything uses getInstance,
 * which returns null until then.
 */
package com.daldara.game.common;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The app's one Volley request queue, made by DaldaRaApplicationUtils from Application.onCreate.
 */
public class VolleySingleton {

    private static VolleySingleton sInstance;
    private final Context mContext;
    private final RequestQueue mRequestQueue;

    private VolleySingleton(Application application) {
        mContext = application;
        // Responses can be cached on disk in a volley folder under the app cache directory, and
        // requests go out over HttpURLConnection.
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(application.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
    }

    /**
     * Synchronized, so two concurrent first calls still build only one queue; any later call is
     * ignored, even with another Application.
     */
    public static synchronized void initialize(Application application) {
        if (sInstance == null) {
            sInstance = new VolleySingleton(application);
        }
    }

    public static VolleySingleton getInstance() {
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public Context getContext() {
        return mContext;
    }
}
