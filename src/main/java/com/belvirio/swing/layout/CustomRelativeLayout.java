/*
 * Consumes a released back key and reports it to the listener set by setEventPasser; other keys,
 * and back with no listener, dispatch normally.
 */
package com.belvirio.swing.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that hands the back key, released while focus is inside it, to its EventPasser.
 */
public class CustomRelativeLayout extends RelativeLayout {

  public interface EventPasser {
    void onBackKeyUp();
  }

  private EventPasser eventPasser;

  public CustomRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setEventPasser(EventPasser eventPasser) {
    this.eventPasser = eventPasser;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Only ACTION_UP matches, so one press reports once while its down event still passes through
    // normal dispatch.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && eventPasser != null) {
      eventPasser.onBackKeyUp();
      return true;
    }
    return super.dispatchKeyEvent(event);
  }
}
