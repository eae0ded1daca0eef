/*
 * Describes a screen's layout. BaseActivity reads only layoutRes, which it passes to
 * setContentView; a new instance starts visible, not hidden, and with no extra flags.
 */
package gr.dalridex.lib;

public class LayoutInfo {

  public int layoutRes;
  public int extraFlags;
  public boolean hidden;
  public boolean visible;
  
  public LayoutInfo(int layoutRes) {
    this.extraFlags = 0;
    this.hidden = false;
    this.visible = true;
    
    this.layoutRes = layoutRes;
  }

}
