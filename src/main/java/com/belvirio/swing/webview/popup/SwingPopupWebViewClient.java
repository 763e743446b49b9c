package com.belvirio.swing.webview.popup;

import android.webkit.WebViewClient;

/**
 * The popup's WebViewClient: its pages load inside the popup.
 */
public class SwingPopupWebViewClient extends WebViewClient {
}
