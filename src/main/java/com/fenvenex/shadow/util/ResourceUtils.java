/*
 * getColor uses Context.getColor from API 23 and the older Resources.getColor below it.
 * getResourceId looks up a drawable by name in the app's own package.
 */
package com.fenvenex.shadow.util;

import android.content.Context;
import android.os.Build;

public class ResourceUtils {

    public static int getColor(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(colorId);
        }
        return context.getResources().getColor(colorId);
    }

    /**
     * The id of a drawable of the app by name; 0 when there is none.
     */
    public static int getResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }
}
