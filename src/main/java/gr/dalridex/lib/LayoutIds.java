/*
 * Named integer identifiers for the menu, undo bar, help and what's-new layouts. As compile-time
 * constants, they are copied into any code that uses them.
 */
package gr.dalridex.lib;

public final class LayoutIds {
  //common

  public static final int menu = 0x7f030023;
  public static final int menu_header = 0x7f030024;
  public static final int menu_item = 0x7f030025;

  public static final int undo_bar = 0x7f030027;

  public static final int activity_help = 0x7f030009;
  public static final int activity_whatsnew = 0x7f03000f;

}
