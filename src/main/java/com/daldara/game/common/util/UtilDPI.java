/*
 * Scales dp by screen density and rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px.
 */
package com.daldara.game.common.util;

import android.content.Context;

public class UtilDPI {

    /** dp to px. */
    public static int getInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
