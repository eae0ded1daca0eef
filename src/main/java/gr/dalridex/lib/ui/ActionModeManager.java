/*
 * Keeps at most one contextual action mode open for an activity, started from a menu resource and
 * closed on demand. Its prepare, click and destroy events are relayed to an optional
 * ActionMenuListener.
 */
package gr.dalridex.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class ActionModeManager implements ActionModeListener {
	private Activity activity = null;
	
    private ActionMode actionMode;
    private ActionModeCallback callback;
    private ActionMenuListener listener;
	
    private int currentMenuResId = 0;
    
    /**
     * With a non-activity context, activity stays null and startActionMode does nothing.
     */
    public ActionModeManager(Context context) {
    	if (context instanceof Activity)
    		activity = (Activity)context;
    }
    
    private void reset() {
    	currentMenuResId = 0;
        actionMode = null;
        callback = null;
    }
    
    @Override
    public void onDestroy() {
    	reset();
    	
    	if (listener != null) {
    		listener.onDestroy();
    	}
    }
    
    public void startActionMode(int menuResId, int titleResId, int subtitleResId) {
		// A request for the menu already shown is ignored; because the idle value is 0, a menu id
		// of 0 never starts a mode.
		if ((activity == null) || (currentMenuResId == menuResId)) return;

		// If cab has already been shown, then dismiss it
		finishActionMode();
    	
		// Create the new callback
    	callback = new ActionModeCallback(this, menuResId, titleResId, subtitleResId);
    	currentMenuResId = menuResId;
    	
    	// Show CAB
        actionMode = activity.startActionMode(callback);
    }
    
    public void setListener(ActionMenuListener listener) {
    	this.listener = listener;
    }

	@Override
	public boolean onPrepare(Menu menu) {
    	// Without a listener, prepare reports no change and clicks count as handled.
    	return ((listener == null) ? false : listener.onPrepare(menu));
	}

	@Override
	public boolean onItemClicked(MenuItem item) {
    	return ((listener == null) ? true : listener.onItemClicked(item));
	}

	public void finishActionMode() {
    	// Dismiss
    	if (actionMode != null) {
        	actionMode.finish();
    	}
    	
    	// Reset variables
    	reset();
	}
}
