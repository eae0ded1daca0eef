/*
 * Named integer identifiers for the undo bar's dimensions, a widget margin and list view padding.
 * They are compile-time constants, so the numbers are copied into any code that uses them, and
 * that code must be rebuilt after a change here.
 */
package gr.dalridex.lib;

public final class DimenIds {

  public static final int undo_bar_outer_margin = 0x7f080005;

  public static final int undo_bar_height = 0x7f080003;

  public static final int undo_bar_padding = 0x7f080004;

  public static final int undo_divider_margin = 0x7f080007;

  public static final int undo_bar_max_width = 0x7f080006;

  public static final int undo_button_drawable_padding = 0x7f080008;

  public static final int undo_button_corner_radius = 0x7f080009;

  public static final int widget_margin = 0x7f080002;
  
  public static final int list_view_padding_left = 0x7f080000;
  public static final int list_view_padding_right = 0x7f080001;


}
