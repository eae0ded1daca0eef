/*
 * Picks DigitRenderer's cell sizing: six digits, or five plus a dot.
 */
package gr.dalridex.barometer.controls;

public enum DigitMode {
	Integer, Double
}
