package com.belvirio.swing.webview.popup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The popup's WebChromeClient: a window.close() in the popup page is handed to the InternalInterface.
 */
public class SwingPopupWebViewChromeClient extends WebChromeClient {

  public interface InternalInterface {
    void onCloseWindow(WebView window);
  }

  private InternalInterface internalInterface;

  /**
   * internalInterface must be non-null, because onCloseWindow uses it without a check.
   */
  public SwingPopupWebViewChromeClient(InternalInterface internalInterface) {
    this.internalInterface = internalInterface;
  }

  @Override
  public void onCloseWindow(WebView window) {
    // This only reports the close. Removing and destroying the popup is left to the handler.
    internalInterface.onCloseWindow(window);
  }
}
