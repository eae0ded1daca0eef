/*
 * Named integer identifiers for text used across the library: coordinate formats and labels,
 * altitude units, backup, restore and missing-item messages, compass points, and the close and
 * undo labels. CrashHandler uses message_memory_dump for its toast. These are compile-time
 * constants, copied into any code that uses them, so that code must be rebuilt after a change.
 */
package gr.dalridex.lib;

public final class StringIds {

  public static final int app_name = 0x7f090000;

  public static final int label_coordinates_format = 0x7f090005;

  public static final int label_settings_position = 0x7f090006;
  public static final int label_settings_position_dd = 0x7f090007;
  public static final int label_settings_position_dmm = 0x7f090008;
  public static final int label_settings_position_dms = 0x7f090009;
  public static final int label_settings_position_egsa = 0x7f09000a;

  public static final int label_settings_position_info_dd = 0x7f09000b;
  public static final int label_settings_position_info_dmm = 0x7f09000c;
  public static final int label_settings_position_info_dms = 0x7f09000d;
  public static final int label_settings_position_info_egsa = 0x7f09000e;

  public static final int label_altitude_meters = 0x7f09000f;
  public static final int label_altitude_imperial = 0x7f090010;
  public static final int label_altitude_format = 0x7f090011;

  public static final int message_backup = 0x7f090013;

  public static final int message_restore = 0x7f090014;
  public static final int message_memory_dump = 0x7f090012;

  public static final int message_no_settings = 0x7f090015;
  public static final int message_no_file = 0x7f090016;

  public static final int label_north = 0x7f090001;
  public static final int label_east = 0x7f090002;

  /**
   * South and west take their numbers in the reverse of the order they are listed in, so refer to
   * them by name, not by position.
   */
  public static final int label_south = 0x7f090004;
  public static final int label_west = 0x7f090003;

  public static final int label_close = 0x7f090017;

  public static final int undo = 0x7f090018;

}
