/*
 * Opens the graph's contextual menu on a long press and returns true to mark it handled.
 */
package gr.dalridex.barometer.activities;

import android.view.View;

import gr.dalridex.barometer.R;

//graph long-click
class MainGraphLongClick implements View.OnLongClickListener {
    final ActivityMain main;

    MainGraphLongClick(ActivityMain main) {
        this.main = main;
    }

    @Override
    public boolean onLongClick(View v) {
        main.inflateContextMenu(R.menu.contextual_graph);
        return true;
    }
}
