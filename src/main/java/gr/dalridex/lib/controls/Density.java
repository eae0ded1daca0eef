/*
 * Maps a dpi value to a named bucket; 160 matches Normal before Medium, and unmatched values also
 * give Normal.
 */
package gr.dalridex.lib.controls;

public enum Density {
	Normal(160), Low(120), Medium(160), High(240), XHigh(320);

	private Density(int value) {
		dpi = value;
	}

	private int dpi;

	public int getDpi() {
		return dpi;
	}

	public static Density fromDpi(int value) {
		for (Density v : Density.values()) {
			if (v.getDpi() == value) {
				return v;
			}
		}
		return Density.Normal;
	}
}
