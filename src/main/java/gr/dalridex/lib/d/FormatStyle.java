/*
 * Four lengths that DateFormatter maps to java.text.DateFormat style constants.
 */
package gr.dalridex.lib.d;

public enum FormatStyle {
	Short, Medium, Long, Full
}
