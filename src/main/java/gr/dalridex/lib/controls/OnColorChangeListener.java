package gr.dalridex.lib.controls;

public interface OnColorChangeListener {
	/**
	 * val is an ARGB colour int.
	 */
	void onColorChanged(int val);
}
