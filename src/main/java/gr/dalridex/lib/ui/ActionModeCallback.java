/*
 * Adapts ActionMode.Callback to an ActionModeListener. It inflates a fixed menu resource when the
 * mode is created and applies the optional title and subtitle on prepare. Prepare, click and
 * destroy events are handed on to the listener.
 */
package gr.dalridex.lib.ui;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public class ActionModeCallback implements ActionMode.Callback {
    private ActionModeListener listener;
    
    private int sdkVersion;
    
    private int menuResId;
    private int titleResId;
    private int subtitleResId;
    
    public ActionModeCallback(ActionModeListener listener, int menuResId, int titleResId, int subtitleResId) {
    	// Set the listener
    	this.listener = listener;

    	this.menuResId = menuResId;
    	this.titleResId = titleResId;
    	this.subtitleResId = subtitleResId;
    	
    	// Captured once and used to limit setTitleOptionalHint to API 16 and up.
    	sdkVersion = android.os.Build.VERSION.SDK_INT;
    }
    
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    	return listener.onItemClicked(item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate a menu resource providing context menu items
        MenuInflater inflater = mode.getMenuInflater();
        // An inflate failure is swallowed and true is still returned, so the mode starts with
        // whatever the menu already holds.
        try {
        	inflater.inflate(menuResId, menu);
        } catch (Exception ex) {
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    	listener.onDestroy();
    }

	@SuppressLint("NewApi")
	@Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    	// Set title and subtitle
		if (titleResId != 0) {
			mode.setTitle(titleResId);
			if (subtitleResId != 0)
				mode.setSubtitle(subtitleResId);
			// Check if we are in API 16 or up so we can set the option hint of title
			if (sdkVersion > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				mode.setTitleOptionalHint(true);
			}
		}

		// The listener's result tells the framework whether the menu was updated.
		return listener.onPrepare(menu);
    }
}
