package gr.dalridex.barometer.controls;

import java.util.Comparator;

/**
 * Orders ColorItem objects by name. Other types throw ClassCastException, and a null name throws
 * NullPointerException.
 */
public class ColorNameComparator implements Comparator {
	/**
	 * Performs a comparison between the name of two colors.
	 * 
	 * @param lhs Left side object.
	 * @param rhs Right side object.
	 * @return Lexicographical difference of names.
	 */
	public int compareByName(ColorItem lhs, ColorItem rhs) {
		return lhs.getName().compareTo(rhs.getName());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return this.compareByName((ColorItem) lhs, (ColorItem) rhs);
	}
}
