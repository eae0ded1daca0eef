/*
 * Shows an about screen about the operating system as a list filled by AboutAdapter. On newer API
 * levels the action bar carries the title, the subtitle and an up button, which closes the screen.
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.adapters.AboutAdapter;

public class ActivityOsAbout extends BaseScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_os);

        // Above GINGERBREAD_MR1 the action bar holds the subtitle and the up button. Older levels
        // put the label in the window title.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            ActionBar actionBar = getActionBar();
            actionBar.setSubtitle(R.string.label_about_os);
            actionBar.setIcon(android.R.drawable.ic_menu_info_details);
            setTitle(R.string.app_name);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            super.setTitle(R.string.label_about_os);
        }

        ListView list = (ListView) findViewById(R.id.list_about);
        AboutAdapter aboutAdapter = new AboutAdapter(this, false);
        list.setAdapter(aboutAdapter);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The up button just finishes this screen and reports the item as handled.
            case android.R.id.home:
                super.finish();
                result = true;
                break;
            default:
                result = super.onMenuItemSelected(featureId, item);
                break;
        }
        return result;
    }
}
