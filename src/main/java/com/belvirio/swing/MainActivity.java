package com.belvirio.swing;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.belvirio.swing.webview.SwingWebViewChromeClient;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.jalnedex.engine.plugin.SwingPluginInterfaceModule;

/**
 * The launcher activity: loads the launch page from config.xml and installs the chrome client that
 * handles popups and fullscreen video.
 */
public class MainActivity extends CordovaActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // loadUrl attaches the web view, whose parent the chrome client reads.
    loadUrl(launchUrl);
    // Runs after loadUrl, so that appView exists by now.
    SwingPluginInterfaceModule.init(this);
    // This cast holds only with Cordova's system web view engine. Any other engine would throw
    // ClassCastException here.
    SystemWebViewEngine engine = (SystemWebViewEngine) appView.getEngine();
    final SwingWebViewChromeClient chromeClient = new SwingWebViewChromeClient(engine, this);
    SystemWebView webView = (SystemWebView) engine.getView();
    webView.setWebChromeClient(chromeClient);
    // The page's script calls this when a SurfaceView video ends.
    webView.addJavascriptInterface(new Object() {
      // Without this annotation, page script on API 17 and later cannot see the method.
      @JavascriptInterface
      public void notifyVideoEnd() {
        // Bridge calls arrive on a background thread, but the chrome client changes views, so the
        // work is moved to the UI thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            chromeClient.onHideCustomView();
          }
        });
      }
    }, "_VideoEnabledWebView");
  }
}
