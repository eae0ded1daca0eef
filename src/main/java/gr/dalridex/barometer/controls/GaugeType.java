/*
 * Chooses which ColorTheme digit colors DigitRenderer uses.
 */
package gr.dalridex.barometer.controls;

public enum GaugeType {
	Barometer, Altimeter
}
