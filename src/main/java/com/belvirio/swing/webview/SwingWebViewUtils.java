package com.belvirio.swing.webview;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Sets up a popup WebView like the main Cordova view: JavaScript and DOM storage on, and the main
 * view's user agent.
 */
public class SwingWebViewUtils {

  /**
   * The parent engine's view must already exist. Copying its user agent makes popup requests look
   * like the main view's.
   */
  public void initForSub(WebView webView, SystemWebViewEngine parentEngine, Activity activity) {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // The cast holds because SystemWebView is a WebView.
    settings.setUserAgentString(((WebView) parentEngine.getView()).getSettings().getUserAgentString());
  }
}
