package gr.dalridex.lib;

/**
 * Plain holder filled by DisplayInfo. Every field stays zero unless the notification marker text
 * was found.
 */
public class ScreenMetrics {
  final DisplayInfo owner;

  public ScreenMetrics(DisplayInfo owner) {
    super();
    this.owner = owner;
  }

  public int heightPixels;// : the absolute height of the display in pixels
  public int widthPixels;// : the absolute width of the display in pixels
  public float ydpi;// : the exact physical pixels per inch of the screen in the Y dimension
  public float xdpi;// : the exact physical pixels per inch of the screen in the X dimension
  public float scaledDensity;// : A scaling factor for fonts displayed on the display
  public int densityDpi;// : the logical density of the display
}
