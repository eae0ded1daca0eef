/*
 * Named integer identifiers for views in dialogs, the help screen, the menu and the undo bar. As
 * compile-time constants, they are copied into any code that uses them, so that code must be
 * rebuilt after a change here.
 */
package gr.dalridex.lib;

public final class ViewIds {

  public static final int btnOk = 0x7f060002;
  public static final int btnCancel = 0x7f060003;
  public static final int mnuHelp = 0x7f060004;

  public static final int webViewHelp = 0x7f060058;

  public static final int left = 0x7f060000;
  public static final int right = 0x7f060001;

  public static final int btnClose = 0x7f060071;

  public static final int RelativeLayout1 = 0x7f060015;

  public static final int menuScrollView = 0x7f0600a9;
  public static final int tblMenu = 0x7f0600aa;
  public static final int LinearLayout1 = 0x7f0600ab;
  public static final int menu_text = 0x7f0600ac;
  public static final int menu_image = 0x7f0600ad;

  public static final int undoBar = 0x7f0600b2;

  public static final int message = 0x7f0600b3;
  public static final int button = 0x7f0600b4;
}
