/*
 * Gives every screen a shared help menu item and the keep-screen-on and full-screen window flags.
 * onCreateOptionsMenu asks getHelpUrl whether to add the help item, and getHelpUrl stays empty
 * unless a subclass overrides it. onMenuItemSelected sends that item to HelpLauncher.showHelp.
 * onResume gets a BarometerSettings through the BarometerApp application object and applies both
 * flags. A subclass that overrides onResume must call super to keep the flags in step with the
 * settings.
 */
package gr.dalridex.barometer.activities;

import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.barometer.R;
import gr.dalridex.barometer.settings.BarometerSettings;
import gr.dalridex.lib.help.HelpLauncher;

/**
 * Base activity. Contains common operations: help menu and window flags.
 */
public class BaseScreenActivity extends android.support.v4.app.FragmentActivity {

    /** See if this form has a valid help URL. */
    private boolean hasHelpUrl() {
        // An empty URL counts as no help, same as null. The default getHelpUrl returns empty, so
        // subclasses must override it to get a help item.
        String helpUrl = getHelpUrl();
        return helpUrl != null && !helpUrl.equals("");
    }

    /** Open help context for this form. */
    private void openHelp() {
        String helpUrl = getHelpUrl();
        // The same null-or-empty test as hasHelpUrl guards the launch, so an empty URL never
        // reaches HelpLauncher.
        if (helpUrl != null && !helpUrl.equals("")) {
            HelpLauncher.showHelp(this, helpUrl);
        }
    }

    /**
     * The flag is cleared as well as added, so switching the setting off takes effect on the next
     * resume.
     */
    protected void applyScreenOn(BarometerSettings settings) {
        if (settings.isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Passes the page id to HelpLauncher.showStartupHelpIfNeeded with no condition of its own, so
     * whether help appears is decided inside that call.
     */
    protected void openHelpPage(int pageId) {
        HelpLauncher.showStartupHelpIfNeeded(this, pageId);
    }

    /**
     * Same add-or-clear rule as keep-screen-on, driven by the full-screen setting.
     */
    protected void applyFullScreen(BarometerSettings settings) {
        if (settings.isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected String getHelpUrl() {
        return "";
    }

    protected BarometerApp getBarometerApp() {
        // Assumes the application context is a BarometerApp; otherwise this cast throws.
        return (BarometerApp) getApplicationContext();
    }

    protected BarometerSettings getAppSettings() {
        // Each call goes through the application's createSettings and casts the result to
        // BarometerSettings.
        return (BarometerSettings) getBarometerApp().createSettings();
    }

    protected boolean hasPressureSensor() {
        // True only when the application's pressure sensor reports itself available.
        return getBarometerApp().getPressureSensor().isAvailable();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasHelpUrl()) {
            // Help goes in group 0 with order 200, and only when a help URL exists.
            MenuItem mnuHelp = menu.add(Menu.NONE,
                    R.id.mnuHelp,
                    200,
                    getString(R.string.help_label));
            mnuHelp.setIcon(R.drawable.ic_menu_help);
        }
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean handled;
        // Only the help id is handled here; every other id, including a subclass's own items that
        // it does not catch first, goes to the superclass.
        switch (item.getItemId()) {
        case R.id.mnuHelp:
            openHelp();
            handled = true;
            break;
        default:
            handled = super.onMenuItemSelected(featureId, item);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings are reread on every resume, so changes made elsewhere apply on return.
        BarometerSettings settings = getAppSettings();
        applyScreenOn(settings);
        applyFullScreen(settings);
    }

}
