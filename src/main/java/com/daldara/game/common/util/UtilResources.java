package com.daldara.game.common.util;

import android.content.Context;

import com.daldara.game.common.VolleySingleton;

/**
 * Resource ids by name in the app's package. Before initResourcesContext (a game may ask for
 * them before initSDK) the application context is used.
 */
public class UtilResources {

    private static Context sContext;

    public static void initResourcesContext(Context context) {
        sContext = context;
    }

    /**
     * After destroy, lookups fall back to the application context.
     */
    public static void destroy() {
        sContext = null;
    }

    public static int getLayoutId(String name) {
        return getIdByName(name, "layout");
    }

    public static int getId(String name) {
        return getIdByName(name, "id");
    }

    public static int getDrawableId(String name) {
        return getIdByName(name, "drawable");
    }

    public static int getStyleId(String name) {
        return getIdByName(name, "style");
    }

    public static int getStringId(String name) {
        return getIdByName(name, "string");
    }

    private static int getIdByName(String name, String type) {
        // Without initResourcesContext this needs VolleySingleton to be initialized, or it throws
        // NullPointerException.
        Context context = sContext != null ? sContext : VolleySingleton.getInstance().getContext();
        // Returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
