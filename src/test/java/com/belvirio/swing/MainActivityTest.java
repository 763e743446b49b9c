package com.belvirio.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.belvirio.swing.webview.SwingWebViewChromeClient;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private MainActivity activity;
  private SystemWebView mainView;
  private SwingWebViewChromeClient chromeClient;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    mainView = activity.findViewById(100);
    chromeClient = (SwingWebViewChromeClient) shadowOf(mainView).getWebChromeClient();
  }

  @Test
  public void startLoadsLaunchPageWithChromeClient() {
    assertEquals("file:///android_asset/www/index.html", shadowOf(mainView).getLastLoadedUrl());
    assertNotNull(chromeClient);
  }

  @Test
  public void bridgeAnswersBothQueriesAndRefusesOthers() throws Exception {
    CordovaPlugin plugin = mainView.getCordovaWebView().getPluginManager().getPlugin("SwingInterface");
    final ArrayList<PluginResult> sent = new ArrayList<>();
    CallbackContext context = new CallbackContext("1", mainView.getCordovaWebView()) {
      @Override
      public void sendPluginResult(PluginResult result) {
        sent.add(result);
      }
    };
    assertTrue(plugin.execute("isCanBackKey", new JSONArray(), context));
    assertTrue(plugin.execute("isCanForwardKey", new JSONArray(), context));
    assertFalse(plugin.execute("isCanReloadKey", new JSONArray(), context));
    assertEquals(2, sent.size());
    for (PluginResult result : sent) {
      assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
      assertEquals("{\"result\":true}", result.getMessage());
    }
  }

  private WebView openPopup() {
    WebView.WebViewTransport transport = mainView.new WebViewTransport();
    assertTrue(chromeClient.onCreateWindow(mainView, false, true,
        Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
    return transport.getWebView();
  }

  private View popupOverlay() {
    return ((View) mainView.getParent()).findViewWithTag("PopupView");
  }

  @Test
  public void windowOpenShowsPopupOverMainViewAndSwapsTheNextOneIn() {
    WebView first = openPopup();
    ViewGroup content = (ViewGroup) mainView.getParent();
    assertEquals(2, content.getChildCount());
    assertSame(popupOverlay(), content.getChildAt(1));
    assertSame(popupOverlay(), first.getParent().getParent());
    assertTrue(first.getSettings().getJavaScriptEnabled());
    assertEquals(mainView.getSettings().getUserAgentString(), first.getSettings().getUserAgentString());

    WebView second = openPopup();
    ViewGroup holder = popupOverlay().findViewById(R.id.swing_main_webview_layout);
    assertEquals(2, content.getChildCount());
    assertEquals(1, holder.getChildCount());
    assertSame(second, holder.getChildAt(0));
  }

  @Test
  public void closeButtonWindowCloseAndBackKeyEachClosePopup() {
    WebView popup = openPopup();
    popupOverlay().findViewById(R.id.swing_webview_popup_close_button).performClick();
    assertNull(popupOverlay());
    assertTrue(shadowOf(popup).wasDestroyCalled());

    popup = openPopup();
    shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
    assertNull(popupOverlay());

    openPopup();
    View overlay = popupOverlay();
    assertFalse(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
    assertNotNull(popupOverlay());
    assertTrue(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    assertNull(popupOverlay());
  }

  @Test
  public void popupDownloadIsEnqueuedWithCookieAndUserAgent() {
    WebView popup = openPopup();
    CookieManager.getInstance().setCookie("https://example.com", "session=1");
    shadowOf(popup).getDownloadListener().onDownloadStart("https://example.com/get?id=7", "Agent/1",
        "attachment; filename=\"report.pdf\"", "application/pdf", 10);
    ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    assertEquals(1, downloads.getRequestCount());
    ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
    assertEquals("https://example.com/get?id=7", request.getUri().toString());
    assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
    assertTrue(request.getRequestHeaders().contains(Pair.create("cookie", "session=1")));
    assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", "Agent/1")));
  }
}
