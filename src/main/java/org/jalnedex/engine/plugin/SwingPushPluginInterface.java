/*
 * Declares a text push with title and content, and an image push adding two URLs.
 */
package org.jalnedex.engine.plugin;

import android.content.Context;

public interface SwingPushPluginInterface {
    void sendTextPush(Context context,String title,String content);
    void sendImagePush(Context context,String title,String content,String imageCoverUrl,String imageUrl);
}
