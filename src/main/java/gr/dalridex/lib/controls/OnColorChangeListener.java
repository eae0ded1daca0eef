package gr.dalridex.lib.controls;

public interface OnColorChangeListener {
	/**
	 * color is an ARGB colour int.
	 */
	void onColorChanged(int color);
}
