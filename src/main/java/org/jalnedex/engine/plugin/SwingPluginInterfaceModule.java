/*
 * Static init takes a Context but has an empty body.
 */
package org.jalnedex.engine.plugin;

import android.content.Context;

public class SwingPluginInterfaceModule {

    public static void init(Context context) {
    }
}
