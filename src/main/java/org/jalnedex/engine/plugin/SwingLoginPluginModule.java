/*
 * Implements the external-user login contract with empty method bodies, so login and logout return
 * without effect. The private helper is likewise empty.
 */
package org.jalnedex.engine.plugin;

import android.content.Context;

public class SwingLoginPluginModule implements SwingLoginPluginInterface{
    @Override
    public void loginExternalUser(Context context, String userId, String swingVip, String groupId) {
    }

    @Override
    public void logoutExternalUser(Context context, String userId, String groupId) {
    }

    private void checkToLogin(Context context, String userId, String nickname, String groupId, String clazzName){
    }
}
