/*
 * Records the OS version fields and, by building a sample notification, reads the system's
 * notification text color and text size in scaled pixels, along with the screen metrics. The
 * constructor creates the TextStyle and ScreenMetrics holders and fills them through
 * detectTextStyle. That method inflates the notification's content view and searches it for the
 * TextView that shows the sample text. If any step throws, only the color is set, to black, and
 * the other values keep their defaults.
 */
package gr.dalridex.lib;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DisplayInfo {

  private Context context;
  /**
   * Used as the notification title, so readTextStyle can recognize the title view by its text.
   */
  private final String sampleText = "SOME_SAMPLE_TEXT";

  public TextStyle textStyle;
  public ScreenMetrics screenMetrics;

  private int sdkVersion = 0;
  private String buildIncremental = "";
  private String releaseVersion = "";

  public DisplayInfo(Context context) {
    this.context = context;
    sdkVersion = Build.VERSION.SDK_INT;
    buildIncremental = Build.VERSION.INCREMENTAL;
    releaseVersion = Build.VERSION.RELEASE;

    textStyle = new TextStyle(this);
    screenMetrics = new ScreenMetrics(this);

    detectTextStyle();

  }

  private void detectTextStyle() {
    try {
      Notification notif = new Notification();
      notif.setLatestEventInfo(context, sampleText, "Utest", null);
      RelativeLayout group = new RelativeLayout(context);
      ViewGroup parent = (ViewGroup) notif.contentView.apply(context, group);
      readTextStyle(parent);
      // The inflated views are discarded once they have been read.
      group.removeAllViews();
    } catch (Exception ex) {
      textStyle.color = android.graphics.Color.BLACK;
    
    }
  }

  /**
   * Searches depth first and returns true at the first match, so callers stop early. It returns
   * false when no TextView in the subtree shows the sample text.
   */
  private boolean readTextStyle(ViewGroup parent) {
    TextView child;
    for (int i = 0, count = parent.getChildCount(); i < count; i++) {
      if (parent.getChildAt(i) instanceof TextView) {
        child = (TextView) parent.getChildAt(i);
        if (sampleText.equals(child.getText().toString())) {
          textStyle.color = child.getTextColors().getDefaultColor();
          textStyle.textSize = child.getTextSize();
          DisplayMetrics metrics = new DisplayMetrics();
          WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
          wm.getDefaultDisplay().getMetrics(metrics);
          // Converts pixels to scaled pixels; for example, 22.5 px at a scaledDensity of 1.5 gives
          // 15.
          textStyle.textSize /= metrics.scaledDensity;
          // Screen metrics are filled only on a match, so they stay 0 when the title is not found.
          screenMetrics.densityDpi = metrics.densityDpi;
          screenMetrics.heightPixels = metrics.heightPixels;
          screenMetrics.scaledDensity = metrics.scaledDensity;
          screenMetrics.widthPixels = metrics.widthPixels;
          screenMetrics.xdpi = metrics.xdpi;
          screenMetrics.ydpi = metrics.ydpi;

          return true;
        }
      } else if (parent.getChildAt(i) instanceof ViewGroup) {
        if (readTextStyle((ViewGroup) parent.getChildAt(i))) {
          return true;
        }
      }
    }

    return false;
  }

}
