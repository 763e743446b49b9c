/*
 * Declares login and logout calls for an external user, each taking a Context and group id.
 */
package org.jalnedex.engine.plugin;

import android.content.Context;

public interface SwingLoginPluginInterface {

    void loginExternalUser(Context context, String userId, String swingVip , String groupId);

    void logoutExternalUser(Context context, String userId, String groupId);
}
