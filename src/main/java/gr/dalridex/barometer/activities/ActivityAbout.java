/*
 * Shows the app's about screen. It sets up the title bar by platform level, then reads the app
 * name and the version name and code from the package manager. It fills three text views with
 * them, lists the app-mode entries from AboutAdapter, and wires the thanks button. Up in the
 * action bar finishes the activity, and openThanks opens the "thanks" help topic.
 */
package gr.dalridex.barometer.activities;

import android.app.ActionBar;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import gr.dalridex.barometer.R;
import gr.dalridex.barometer.adapters.AboutAdapter;
import gr.dalridex.lib.help.HelpLauncher;

public class ActivityAbout extends BaseScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        
        CharSequence appName = "";
        String version = "";
        int versionCode = 0;

        // Above GINGERBREAD_MR1 the action bar shows the app name as its title and About as its
        // subtitle, with Up enabled. On older levels only the window title is set, to the About
        // label.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	        ActionBar actionBar = getActionBar();
	        actionBar.setSubtitle(R.string.label_about_title);
	        actionBar.setIcon(android.R.drawable.ic_menu_info_details);
	        setTitle(R.string.app_name);

	        actionBar.setHomeButtonEnabled(true);
	        actionBar.setDisplayHomeAsUpEnabled(true);
        }
        else
            super.setTitle(R.string.label_about_title);
    
        Resources resources = getResources();
        // The name is looked up by its resource name "app_name" in this package, through
        // getIdentifier rather than a generated id.
        appName = resources.getText(resources.getIdentifier("app_name", "string", getPackageName()));

        // If the package lookup fails, the exception is swallowed, so the screen shows an empty
        // version and a version code of "0".
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        TextView txtAppName = (TextView) findViewById(R.id.txtApp);
        txtAppName.setText(appName);
        
        TextView txtAppVersion = (TextView) findViewById(R.id.txtVersion);
        txtAppVersion.setText(version);
        
        TextView txtVersionCode = (TextView) findViewById(R.id.txtVersionCode);
        // Integer.toString is needed because setText(int) would treat the number as a string
        // resource id.
        txtVersionCode.setText(Integer.toString(versionCode));
        
        ListView listView = (ListView) findViewById(R.id.list_about);
        // Passing true makes the adapter load the application entries instead of the device-info
        // entries.
        listView.setAdapter(new AboutAdapter(this, true));
        
        Button button = (Button) findViewById(R.id.btnThanks);
        button.setOnClickListener(new AboutClickListener(this));
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Up closes this screen; every other item is passed to the superclass, whose result is
            // returned.
            case android.R.id.home:
                super.finish();
                break;
                
            default:
                result = super.onMenuItemSelected(featureId, item);
                break;
        }

        return result;
    }
    
	/**
	 * Opens the help topic keyed "thanks" through HelpLauncher.
	 */
	final void openThanks() {
		HelpLauncher.showHelp(this, "thanks");
	}
}
