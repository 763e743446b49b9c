package org.jalnedex.engine;

import android.content.Context;

/**
 * Looks up the app's resources by type and name, such as "layout" or "id".
 */
public class SwingLayoutUtils {

    /**
     * Looks the name up in the app's own package. Returns 0 when nothing matches.
     */
    public static int getLayoutId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
