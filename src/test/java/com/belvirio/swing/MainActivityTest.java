/*
 * Robolectric tests that build MainActivity fresh for each case and drive the
 * SwingWebViewChromeClient it installs on the main web view, plus the plugin registered as
 * SwingInterface. Popups are opened by calling onCreateWindow with a WebViewTransport and found
 * again through a tag on the main view's parent. Fullscreen video is exercised by passing frames
 * to onShowCustomView and checking decor children, window flags and requested orientation. The
 * shared callback records whether the client reported the custom view hidden.
 */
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
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.belvirio.swing.webview.SwingWebViewChromeClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private MainActivity activity;
  private SystemWebView mainView;
  private SwingWebViewChromeClient chromeClient;
  private boolean callbackHidden;
  /**
   * Flips callbackHidden when the client calls onCustomViewHidden; each test gets a new instance,
   * so the flag starts false.
   */
  private final WebChromeClient.CustomViewCallback callback = () -> callbackHidden = true;

  @Before
  public void start() {
    // setup() runs the lifecycle through resume, so onCreate has already loaded the page and
    // installed the chrome client.
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    mainView = activity.findViewById(100);
    // The cast fails the whole setup if the installed client is of any other type.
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
    // Collects results in a list instead of sending them to the page, so the test can count and
    // inspect them.
    CallbackContext context = new CallbackContext("1", mainView.getCordovaWebView()) {
      @Override
      public void sendPluginResult(PluginResult result) {
        sent.add(result);
      }
    };
    assertTrue(plugin.execute("isCanBackKey", new JSONArray(), context));
    assertTrue(plugin.execute("isCanForwardKey", new JSONArray(), context));
    // An unknown action returns false and sends nothing, which is why exactly two results are
    // expected below.
    assertFalse(plugin.execute("isCanReloadKey", new JSONArray(), context));
    assertEquals(2, sent.size());
    for (PluginResult result : sent) {
      // PluginResult exposes its status as an int, so the enum is compared by ordinal.
      assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
      assertEquals("{\"result\":true}", result.getMessage());
    }
  }

  private WebView openPopup() {
    // WebViewTransport is a non-static inner class of WebView, so it needs an enclosing instance.
    WebView.WebViewTransport transport = mainView.new WebViewTransport();
    // The client must return true and fill the transport with the popup it created; the message
    // targets the main looper.
    assertTrue(chromeClient.onCreateWindow(mainView, false, true,
        Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
    return transport.getWebView();
  }

  private View popupOverlay() {
    // Returns null when no popup overlay is attached, which the close tests rely on.
    return ((View) mainView.getParent()).findViewWithTag("PopupView");
  }

  @Test
  public void windowOpenShowsPopupOverMainViewAndSwapsTheNextOneIn() {
    WebView first = openPopup();
    ViewGroup content = (ViewGroup) mainView.getParent();
    // Content now holds the main view plus the overlay added after it at index 1.
    assertEquals(2, content.getChildCount());
    assertSame(popupOverlay(), content.getChildAt(1));
    // The popup sits in a holder inside the overlay, hence the two parent steps.
    assertSame(popupOverlay(), first.getParent().getParent());
    assertTrue(first.getSettings().getJavaScriptEnabled());
    assertEquals(mainView.getSettings().getUserAgentString(), first.getSettings().getUserAgentString());

    // A second window.open reuses the same overlay and holder, replacing the first popup rather
    // than stacking.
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
    // Closing also destroys the popup web view, not just detaching it.
    assertTrue(shadowOf(popup).wasDestroyCalled());

    popup = openPopup();
    // Simulates window.close() from the popup page via its chrome client.
    shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
    assertNull(popupOverlay());

    openPopup();
    View overlay = popupOverlay();
    // A non-back key is not consumed and leaves the overlay in place; only a released back key
    // closes it.
    assertFalse(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
    assertNotNull(popupOverlay());
    assertTrue(overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
    assertNull(popupOverlay());
  }

  @Test
  public void popupDownloadIsEnqueuedWithCookieAndUserAgent() {
    WebView popup = openPopup();
    // Cookie set for the download's host so the request is expected to carry it in a cookie
    // header.
    CookieManager.getInstance().setCookie("https://example.com", "session=1");
    // The file name comes from the content-disposition value and the user agent from the second
    // argument, not from the popup's settings.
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

  private int windowFlags() {
    // Masks just these two flags, so 0 means neither fullscreen nor keep-screen-on is set.
    return activity.getWindow().getAttributes().flags
        & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  private FrameLayout videoFrame(View video) {
    FrameLayout frame = new FrameLayout(activity);
    frame.addView(video);
    // Makes the video the frame's focused child, so getFocusedChild() on the frame returns it.
    frame.requestChildFocus(video, video);
    return frame;
  }

  @Test
  public void videoViewFullscreenFlipsAfterASecondAndEndsOnCompletion() {
    ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
    int decorChildren = decor.getChildCount();
    // A bare View, not a frame, adds nothing to the decor and sets no flags.
    chromeClient.onShowCustomView(new View(activity), callback);
    assertEquals(decorChildren, decor.getChildCount());
    assertEquals(0, windowFlags());

    VideoView video = new VideoView(activity);
    FrameLayout frame = videoFrame(video);
    chromeClient.onShowCustomView(frame, callback);
    // The frame is wrapped in a container that is added to the decor view.
    assertSame(decor, frame.getParent().getParent());
    assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, windowFlags());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
    // Advancing the main looper clock by one second runs the delayed switch from portrait to
    // landscape.
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());

    // Completion undoes everything: decor child count restored, flags cleared, callback fired and
    // orientation back to full sensor.
    shadowOf(video).getOnCompletionListener().onCompletion(null);
    assertEquals(decorChildren, decor.getChildCount());
    assertEquals(0, windowFlags());
    assertTrue(callbackHidden);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
  }

  private View holderButton(String text) {
    ArrayList<View> found = new ArrayList<>();
    // Searches the whole decor for views whose text matches and expects exactly one.
    activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    assertEquals(1, found.size());
    return found.get(0);
  }

  @Test
  public void holderNoButtonFlipsAndYesButtonOnlyHides() {
    // An empty frame has no focused child, yet the holder with its two buttons is still shown.
    chromeClient.onShowCustomView(new FrameLayout(activity), callback);
    View yes = holderButton("예");
    View no = holderButton("아니오");
    // The no button switches to landscape, and both buttons are hidden afterwards.
    no.performClick();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
    assertEquals(View.GONE, yes.getVisibility());
    assertEquals(View.GONE, no.getVisibility());

    // Hiding then showing again creates a fresh holder, so the buttons are looked up anew.
    chromeClient.onHideCustomView();
    chromeClient.onShowCustomView(new FrameLayout(activity), callback);
    yes = holderButton("예");
    no = holderButton("아니오");
    yes.performClick();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
    assertEquals(View.GONE, yes.getVisibility());
    assertEquals(View.GONE, no.getVisibility());
  }

  @Test
  public void surfaceViewVideoEndsThroughThePageInterface() throws Exception {
    chromeClient.onShowCustomView(videoFrame(new SurfaceView(activity)), callback);
    // For a SurfaceView the client drives the page with a javascript: URL instead of a completion
    // listener.
    assertTrue(shadowOf(mainView).getLastLoadedUrl().startsWith("javascript:"));
    assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, windowFlags());

    // The object registered in MainActivity.onCreate is an anonymous class, so its method is
    // reached by reflection.
    Object page = shadowOf(mainView).getJavascriptInterface("_VideoEnabledWebView");
    Method notifyVideoEnd = page.getClass().getMethod("notifyVideoEnd");
    assertNotNull(notifyVideoEnd.getAnnotation(JavascriptInterface.class));
    notifyVideoEnd.setAccessible(true);
    // runOnUiThread runs the hide at once here because the test already runs on the main thread,
    // so the checks below see its effect.
    notifyVideoEnd.invoke(page);
    assertEquals(0, windowFlags());
    assertTrue(callbackHidden);
  }
}
