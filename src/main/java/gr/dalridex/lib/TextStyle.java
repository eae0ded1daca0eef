/*
 * Holds a text color and a size in scaled pixels, which default to 0 and 11; DisplayInfo
 * overwrites them when it finds the notification title.
 */
package gr.dalridex.lib;

public class TextStyle {
  final DisplayInfo owner;

  public TextStyle(DisplayInfo owner) {
    super();
    this.owner = owner;
    this.color = 0;
    this.textSize = 11;
  }

  public int color;
  public float textSize;
}
