/*
 * Extends Cordova's system chrome client so that page-opened windows appear as a popup WebView
 * layered over the main one, and HTML5 video can go fullscreen in a holder placed on the
 * activity's decor view. On onCreateWindow, createPopupWindow builds a configured WebView, hands
 * it to the engine through the message transport, and addSubWebView places it inside an inflated
 * control layout with a close button. The back key, the close button and the popup page's own
 * window.close all end in closeSubWebView. onShowCustomView and onHideCustomView pair up around
 * the video state fields, and toggledFullscreenCallback switches window flags and orientation at
 * each transition. Most other overrides delegate straight to the superclass.
 */
package com.belvirio.swing.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.belvirio.swing.layout.CustomRelativeLayout;
import com.belvirio.swing.webview.popup.SwingPopupWebViewChromeClient;
import com.belvirio.swing.webview.popup.SwingPopupWebViewClient;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.jalnedex.engine.SwingLayoutUtils;

public class SwingWebViewChromeClient extends SystemWebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  private WebView mMainView;
  /**
   * The current popup WebView; it is replaced by each new popup and destroyed in closeSubWebView.
   */
  private WebView mSubWebView;
  /**
   * The inflated popup container holding mSubWebView; it is null before the first popup and again
   * after each close, which makes the next addSubWebView inflate it afresh.
   */
  private CustomRelativeLayout mSubWebViewGroup;
  private Activity mActivity;
  private ViewGroup mMainViewGroup;
  /**
   * True while a popup is shown; it decides which WebView toggledFullscreenCallback acts on and
   * whether createPopupWindow must detach the old container first.
   */
  private boolean isPopup = false;
  /**
   * Set when a fullscreen video arrives as a SurfaceView; from then on doMediaChangeRotate does
   * nothing, and nothing in this class clears it again.
   */
  private boolean isOldMediaPlayer = false;


  private SystemWebViewEngine parentEngine;
  /**
   * The engine's view must already have a parent when this runs, since that parent becomes
   * mMainViewGroup, the group that popups are added to and removed from.
   */
  public SwingWebViewChromeClient(SystemWebViewEngine parentEngine, Activity mActivity) {
    super(parentEngine);
    this.mActivity = mActivity;
    this.mMainViewGroup = (ViewGroup) parentEngine.getView().getParent();
    this.parentEngine=parentEngine;
    this.mMainView=(WebView) parentEngine.getView();

  }

  public void createPopupWindow(WebView view, boolean isDialog, Message resultMsg) {
    try{
      // When a popup is already open, its container is detached here because addSubWebView adds
      // the same container to mMainViewGroup again, and adding a view that still has a parent
      // throws IllegalStateException; any failure while removing it is swallowed.
      if(this.isPopup){
        this.mMainViewGroup.removeView(mSubWebViewGroup);
      }
    }catch (Exception ex){

    }
    WebView newWindow = new WebView(parentEngine.getView().getContext());

    SwingWebViewUtils swingWebViewUtils = new SwingWebViewUtils();
    // The new window gets the sub-WebView setup from SwingWebViewUtils, applied before the
    // transport hands it to the engine.
    swingWebViewUtils.initForSub(newWindow,this.parentEngine,this.mActivity);

    newWindow.setDownloadListener(new DownloadListener() {

      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
          DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
          request.setMimeType(mimetype);
          request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
          request.addRequestHeader("User-Agent", userAgent);
          request.setDescription("Downloading file...");
          System.out.println(contentDisposition);
          request.allowScanningByMediaScanner();
          request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
          request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
          DownloadManager dm = (DownloadManager) parentEngine.getView().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
          dm.enqueue(request);
        }catch(Exception ex){
          Toast.makeText(mActivity, "다운로드 실패", Toast.LENGTH_SHORT).show();
        }
      }
    });


    LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    newWindow.setLayoutParams(layoutParams);
    newWindow.setVisibility(View.VISIBLE);
    // resultMsg.obj carries the WebViewTransport created by WebView for this request; putting the
    // new WebView in it and sending the message is what makes the engine load the popup's target
    // into newWindow.
    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
    transport.setWebView(newWindow);
    resultMsg.sendToTarget();
    addSubWebView(newWindow,this.mMainViewGroup);

  }


  /**
   * Builds the container on first use, resolving the layout and view ids by name through
   * SwingLayoutUtils, and wires both the back key and the close button to closeSubWebView. It then
   * gives the popup its own clients and stacks the container on top of mainViewGroup.
   */
  public void addSubWebView(WebView webView,ViewGroup mainViewGroup){
    this.isPopup =true;
    this.mSubWebView=webView;
    if(this.mSubWebViewGroup==null){
      LayoutInflater inflater = (LayoutInflater) webView.getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.mSubWebViewGroup = (CustomRelativeLayout)inflater.inflate(SwingLayoutUtils.getLayoutId(webView.getContext(),"layout","swingwebview_control_layout"), null);
      this.mSubWebViewGroup.setTag("PopupView");
      this.mSubWebViewGroup.setEventPasser(new CustomRelativeLayout.EventPasser(){
        @Override
        public void onBackKeyUp(){
          closeSubWebView();
        }
      });
      ViewGroup mainWebViewLayout= this.mSubWebViewGroup.findViewById(SwingLayoutUtils.getLayoutId(webView.getContext(),"id","swing_main_webview_layout"));
      ImageButton closeButton= this.mSubWebViewGroup.findViewById(SwingLayoutUtils.getLayoutId(webView.getContext(),"id","swing_webview_popup_close_button"));
      closeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          closeSubWebView();
        }
      });
      mainWebViewLayout.addView(this.mSubWebView);
    }else {
      ViewGroup mainWebViewLayout= this.mSubWebViewGroup.findViewById(SwingLayoutUtils.getLayoutId(webView.getContext(),"id","swing_main_webview_layout"));
      // Any previous sub WebView is cleared from the container and destroyed before the new one is
      // added, which keeps a single child in it.
      WebView oldWebView = (WebView) mainWebViewLayout.getChildAt(0);
      mainWebViewLayout.removeAllViewsInLayout();
      if(oldWebView!=null)oldWebView.destroy();
      mainWebViewLayout.addView(this.mSubWebView);
    }

    mSubWebView.setWebViewClient(new SwingPopupWebViewClient());
    // The popup's chrome client routes the page's own window.close to closeSubWebView, so a
    // script-closed popup is torn down the same way as one closed by button or back key.
    mSubWebView.setWebChromeClient(new SwingPopupWebViewChromeClient(new SwingPopupWebViewChromeClient.InternalInterface() {
      @Override
      public void onCloseWindow(WebView window) {
        closeSubWebView();
      }
    }));
    mainViewGroup.addView(this.mSubWebViewGroup);
    this.mSubWebViewGroup.bringToFront();
  }

  /**
   * The container is detached and nulled before the WebView is destroyed, and focus returns to the
   * main WebView so it receives keys again. The method reads mSubWebViewGroup without a null
   * check, so it relies on a popup being open.
   */
  public void closeSubWebView(){
    this.isPopup=false;
    ViewGroup mainWebViewLayout= this.mSubWebViewGroup.findViewById(SwingLayoutUtils.getLayoutId(this.mMainViewGroup.getContext(),"id","swing_main_webview_layout"));
    mainWebViewLayout.removeAllViewsInLayout();
    this.mSubWebViewGroup.setTag(null);
    this.mMainViewGroup.removeView(this.mSubWebViewGroup);
    this.mSubWebViewGroup=null;
    if(this.mSubWebView!=null)this.mSubWebView.destroy();
    this.mMainView.bringToFront();
    this.mMainView.requestFocus();
  }




  @Override
  public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
    createPopupWindow(view,isDialog,resultMsg);
    return true;
  }

  /**
   * This override and each of the following ones down to onProgressChanged only delegate to
   * SystemWebChromeClient, so Cordova's handling of dialogs, console, quota, geolocation and
   * progress stays in effect.
   */
  @Override
  public void onRequestFocus(WebView view) {
    super.onRequestFocus(view);
  }

  @Override
  public void onCloseWindow(WebView window) {
    super.onCloseWindow(window);

  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    return super.onJsAlert(view, url, message, result);
  }

  @Override
  public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    return super.onJsConfirm(view, url, message, result);
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    return super.onJsPrompt(view, url, message, defaultValue, result);
  }

  @Override
  public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
    super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
  }

  @Override
  public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    super.onConsoleMessage(message, lineNumber, sourceID);
  }

  @Override
  public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    return super.onConsoleMessage(consoleMessage);
  }

  @Override
  public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    super.onGeolocationPermissionsShowPrompt(origin, callback);
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
  }



  /**
   * Fullscreen video holder added to the decor view. Besides the video it shows a row of two
   * buttons 10dp from the left and 60dp from the top: okButton only hides both buttons, while
   * cancelButton flips the screen orientation and then hides them. Example for convertToPixel: at
   * a display density of 2.0, the 60dp top margin becomes 120 pixels.
   */
  private static class FullscreenHolder extends FrameLayout{
    private Activity mActivity;
    public FullscreenHolder(Context ctx) {
      super(ctx);
      if(ctx instanceof Activity) {
        this.mActivity=(Activity) ctx;
      }
      LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(convertToPixel(10),convertToPixel(60),0,0);
      this.linearLayout= new LinearLayout(this.mActivity);
      this.linearLayout.setLayoutParams(layoutParams);
      this.okButton= new Button(this.mActivity);
      this.okButton.setText("예");
      this.okButton.setLayoutParams(new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT  ));
      this.okButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          cancelButton.setVisibility(GONE);
          okButton.setVisibility(GONE);
        }
      });
      this.linearLayout.addView(this.okButton);


      this.cancelButton= new Button(this.mActivity);
      this.cancelButton.setText("아니오");
      this.cancelButton.setLayoutParams(new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT  ));
      this.cancelButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          doChangeRotate();
          cancelButton.setVisibility(GONE);
          okButton.setVisibility(GONE);
        }
      });
      this.linearLayout.addView(this.cancelButton);
      addView(this.linearLayout, layoutParams);

    }

    private int convertToPixel(int dp) {
      Resources res = getResources();
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    Button okButton =null;
    Button cancelButton =null;
    LinearLayout linearLayout=null;

    /**
     * Requests the opposite user-facing orientation from the current one, so from portrait the
     * activity turns to landscape and from any other orientation it turns to portrait.
     */
    public void doChangeRotate(){
      if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
      } else{
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
      }
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
    }


    @Override
    public void onViewAdded(View child) {
      super.onViewAdded(child);
      if(this.okButton!=null)this.okButton.bringToFront();
      if(this.cancelButton!=null)this.cancelButton.bringToFront();
      if(this.linearLayout!=null)this.linearLayout.bringToFront();
    }

    private boolean isShowAlready=true;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
      switch (ev.getAction()){
        case MotionEvent.ACTION_DOWN:
          if(isShowAlready==false){
            doChangeRotate();
            isShowAlready=true;
          }

          break;
      }


      return false;
    }



    @Override
    public boolean onTouchEvent(MotionEvent evt) {// consume every touch in the MATCH_PARENT zone
      return true;
    }
  };
  private FrameLayout videoViewContainer;
  private CustomViewCallback videoViewCallback;
  private boolean isVideoFullscreen;
  private View loadingView;
  /**
   * Picks the popup WebView while isPopup is set and the main one otherwise, and prefers that
   * WebView's activity over mActivity when its context is one. Entering fullscreen adds the
   * fullscreen and keep-screen-on window flags plus the hide-navigation, fullscreen and
   * immersive-sticky UI flags that the running API level supports. Leaving clears them all;
   * orientation is first forced to portrait and then handed back to the full sensor.
   */
  private ToggledFullscreenCallback toggledFullscreenCallback = new ToggledFullscreenCallback() {
    @Override
    public void toggledFullscreen(boolean fullscreen) {
      Activity parentActivity = mActivity;
      WebView activeWebView=mMainView;
      if(isPopup==false)
      {
        activeWebView=mMainView;
      }else{
        activeWebView=mSubWebView;
      }
      if(activeWebView.getContext() instanceof Activity){
        parentActivity = (Activity)activeWebView.getContext();
      }

      // enter fullscreen mode
      if (fullscreen) {
        WindowManager.LayoutParams attrs = parentActivity.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        parentActivity.getWindow().setAttributes(attrs);
        int uiOptions = parentActivity.getWindow().getDecorView().getSystemUiVisibility();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) uiOptions |=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) uiOptions |=View.SYSTEM_UI_FLAG_FULLSCREEN;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) uiOptions |=View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        parentActivity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
      }
      // exit fullscreen mode
      else {
        WindowManager.LayoutParams attrs = parentActivity.getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        parentActivity.getWindow().setAttributes(attrs);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          parentActivity.getWindow().getDecorView().setSystemUiVisibility(0);
        }
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
      }
    }
  };
  FullscreenHolder mFullscreenContainer;
  private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  private static final FrameLayout.LayoutParams COVER_CONTENT_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);




  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
  }
  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    // Playback reaching its end leaves fullscreen as if the page had asked for it.
    onHideCustomView();
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    // Returning false reports the error as not handled here, leaving the player's default error
    // handling in place.
    return false;
  }

  /**
   * Called one second after the fullscreen video attaches to the window. It is skipped for the
   * SurfaceView player and below API 23, and otherwise flips between user portrait and user
   * landscape.
   */
  public void doMediaChangeRotate(){
    if(isOldMediaPlayer==true)return;
    if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) return;
    if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
    } else{
      mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }
  }

  private int convertToPixel(int dp) {
    Resources res = mActivity.getResources();
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
  }
  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    WebView parentWebView = (WebView)parentEngine.getView();
    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    if (view instanceof FrameLayout) {
      FrameLayout frame = (FrameLayout) view;
      View video = frame.getFocusedChild();
      this.isVideoFullscreen = true;
      this.videoViewContainer = frame;
      this.videoViewCallback = callback;

      FrameLayout decor = (FrameLayout)mActivity.getWindow().getDecorView();
      this.mFullscreenContainer = new FullscreenHolder(mActivity);
      this.mFullscreenContainer.addView(this.videoViewContainer, COVER_SCREEN_PARAMS);
      videoViewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          System.out.println("test bottom : "+bottom);
          System.out.println("test right : "+right);
        }
      });
      videoViewContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewDetachedFromWindow(View v) {
          System.out.println("test");
        }

        @Override
        public void onViewAttachedToWindow(View v) {
          System.out.println("test");
          // The one-second delay gives the attach and layout time to settle before
          // doMediaChangeRotate reads the current orientation.
          new Handler().postDelayed(new Runnable() {
            public void run() {
              doMediaChangeRotate();
            }
          }, 1000);
        }
      });
      decor.addView(this.mFullscreenContainer, COVER_SCREEN_PARAMS);
      decor.setVisibility(View.VISIBLE);
      decor.bringToFront();
      // A VideoView reports prepare, completion and error to this class. A SurfaceView player
      // instead gets page script that reports the video's end, which can only run when JavaScript
      // is enabled.
      if(video instanceof VideoView ){
        VideoView videoView = (VideoView) video;
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
      }else if(parentWebView!=null && parentWebView.getSettings().getJavaScriptEnabled() == true && video instanceof SurfaceView ){
        this.isOldMediaPlayer=true;
        String js="javascript:";
        // Re-declaring the variable with var keeps its existing global value, so running this
        // script again does not add a second ended listener to the same first video element.
        js += "var _ytrp_html5_video_last;";
        js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
        js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
        js += "function _ytrp_html5_video_ended() {";
        js += "_VideoEnabledWebView.notifyVideoEnd();";  // calls the JavaScript interface registered as _VideoEnabledWebView
        js += "}";
        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
        js += "}";
        parentWebView.loadUrl(js);
      }
      if(this.toggledFullscreenCallback!=null)this.toggledFullscreenCallback.toggledFullscreen(true);
    }

  }

  public interface ToggledFullscreenCallback {
    void toggledFullscreen(boolean fullscreen);
  }


  @Override
  public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
    onShowCustomView(view,callback);

  }

  @Override
  public void onHideCustomView() {

    // Does nothing unless onShowCustomView entered fullscreen, so repeated hide calls (for example
    // completion followed by the page exiting) are harmless. The callback's onCustomViewHidden is
    // skipped when its class name contains ".chromium.", and the video state is cleared before
    // fullscreen mode is turned off.
    if(this.isVideoFullscreen==true) {
        FrameLayout decor = (FrameLayout)mActivity.getWindow().getDecorView();
        decor.removeView(this.mFullscreenContainer);

        this.mFullscreenContainer=null;

        if (this.videoViewCallback != null && !this.videoViewCallback.getClass().getName().contains(".chromium.")) {
          this.videoViewCallback.onCustomViewHidden();
        }
        this.isVideoFullscreen = false;
        this.videoViewContainer = null;
        this.videoViewCallback = null;
        if(this.toggledFullscreenCallback!=null)this.toggledFullscreenCallback.toggledFullscreen(false);
    }
  }

  @Override
  public View getVideoLoadingProgressView() {
    if (this.loadingView != null) {
      this.loadingView.setVisibility(View.VISIBLE);
      return this.loadingView;
    } else {
      return super.getVideoLoadingProgressView();
    }
  }

  public interface WebViewChromeEventInterface{
    public void onProgressChanged(WebView view, int newProgress);
    public void onReceivedTitle(WebView view, String title);
  }

  @Override
  public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    super.openFileChooser(uploadMsg);
  }

  @Override
  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
    super.openFileChooser(uploadMsg, acceptType);
  }

  @Override
  public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    super.openFileChooser(uploadFile, acceptType, capture);
  }

  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
    return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
  }

  @Override
  public void onPermissionRequest(PermissionRequest request) {
    super.onPermissionRequest(request);
  }

  @Override
  public void destroyLastDialog() {
    super.destroyLastDialog();
  }
}
