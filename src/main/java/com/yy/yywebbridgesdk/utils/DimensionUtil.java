/*
 * Converts density-independent pixels to whole pixels and reads the screen size in pixels, all
 * from DisplayMetrics; the methods that take a context use that context's resources.
 */
package com.yy.yywebbridgesdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class DimensionUtil {

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 100 dip at
        // density 2.0 gives 200, and 0.3 dip at density 1.5 gives 0.45 + 0.5 = 0.95, so 0.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the system's density, for callers that have no context.
     */
    public static int dip2Px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
