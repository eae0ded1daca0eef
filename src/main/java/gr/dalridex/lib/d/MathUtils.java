/*
 * Rounds the double's exact binary value, so 2.675 rounded half-up to two places gives 2.67.
 */
package gr.dalridex.lib.d;

import java.math.BigDecimal;

public class MathUtils {

	public static double round(double value, int places, int roundingMode) {
		BigDecimal decimal = new BigDecimal(value);
		decimal = decimal.setScale(places, roundingMode);
		return decimal.doubleValue();
	}

}
