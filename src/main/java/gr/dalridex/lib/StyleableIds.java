/*
 * ListView holds two attribute identifiers, and the two index constants give each attribute's
 * position in that array.
 */
package gr.dalridex.lib;

public final class StyleableIds {

  public static final int ListView_fastScrollable = 0;
  public static final int ListView_labelPosition = 1;

  public static final int[] ListView = { 0x7f010000, 0x7f010001 };

}
