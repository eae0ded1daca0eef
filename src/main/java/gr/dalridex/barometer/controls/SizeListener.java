/*
 * Callback that receives a new width and height as two ints.
 */
package gr.dalridex.barometer.controls;

public interface SizeListener {
	public void onSizeChanged(int w, int h);
}
