/*
 * Events that ActionModeCallback passes on from the framework's action mode: prepare, item click
 * and destroy; ActionModeManager implements it.
 */
package gr.dalridex.lib.ui;

import android.view.Menu;
import android.view.MenuItem;

public interface ActionModeListener {
	public void onDestroy();
	
	public boolean onPrepare(Menu menu);
	
	public boolean onItemClicked(MenuItem item);
}
