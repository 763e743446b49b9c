/*
 * Answers two Cordova bridge actions, the back-key and forward-key queries, by sending a success
 * callback whose JSON object holds "result": true. Any other action gets no callback.
 */
package org.jalnedex.engine.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwingInterfacePlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stays false for unknown actions, which Cordova reports back to JavaScript as an invalid
        // action.
        boolean ret = false;
        if ("isCanBackKey".equals(action)) {
            JSONObject result = new JSONObject();
            result.put("result", true);
            ret = true;
            callbackContext.success(result);
        } else if ("isCanForwardKey".equals(action)) {
            JSONObject result = new JSONObject();
            result.put("result", true);
            ret = true;
            callbackContext.success(result);
        }
        return ret;
    }
}
