/*
 * Callbacks that ActionModeManager forwards from its action mode: prepare the menu, handle an item
 * click, and react when the mode ends.
 */
package gr.dalridex.lib.ui;

import android.view.Menu;
import android.view.MenuItem;

public interface ActionMenuListener {
	public void onDestroy();
	
	public boolean onPrepare(Menu menu);
	
	public boolean onItemClicked(MenuItem item);
}
