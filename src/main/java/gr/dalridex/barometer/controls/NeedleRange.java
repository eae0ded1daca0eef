/*
 * Immutable pair of angles kept as doubles; nothing checks their order, so end may be below start.
 */
package gr.dalridex.barometer.controls;

/**
 * The start and end angles of one needle move.
 */
public class NeedleRange {
	private final double start;
	private final double end;

	public NeedleRange(double start, double end) {
		this.start = start;
		this.end = end;
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}
}
