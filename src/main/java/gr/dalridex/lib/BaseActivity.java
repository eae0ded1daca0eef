/*
 * Abstract base for the app's screens. In onCreate it applies the stored language and locale, asks
 * the application's data store to upgrade the database, and then inflates the layout that the
 * subclass returns from getLayoutInfo. Settings are read through the BaseApplication's
 * EnvironmentInfo, so the application context must be a BaseApplication. When a request with code
 * 1 returns RESULT_OK, the locale is applied again, and the screen either restarts or refreshes
 * its window flags and views. On each resume, once a memory limit has been set, a background
 * MemoryCheckTask checks memory use.
 */
package gr.dalridex.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Debug;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;

import gr.dalridex.lib.system.EnvironmentInfo;
import gr.dalridex.lib.system.PreferenceStore;
import gr.dalridex.lib.d.DateFormatter;
import gr.dalridex.lib.help.HelpLauncher;

import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity {

  /**
   * Limit in kilobytes, compared with total PSS; 0 turns off the memory check in onResume.
   */
  private int memoryLimit = 0;

  protected abstract boolean canRestart();

  protected abstract LayoutInfo getLayoutInfo();

  protected abstract void setupViews();

  protected boolean shouldHandleBack() {
    return true;
  }

  /**
   * Fills an empty language or locale preference with a default and saves it, then sets the custom
   * locale from the locale preference and calls applyLocale. It does nothing when there are no
   * settings.
   */
  protected void initLanguage() {
    PreferenceStore settings = getSettings();
    if (settings != null) {
      String s = settings.getAppLanguage();
      if (s == null || s.equals("")) {
        s = DateFormatter.getCurrentLocale().getLanguage();
        settings.setAppLanguage(s);
      }
      // s is reused: from here it holds the locale string, not the language.
      s = settings.getAppLocale();
      if (s == null || s.equals("")) {
        s = DateFormatter.getDefaultLocaleString();
        settings.setAppLocale(s);
      }
      DateFormatter.setCustomLocale(s);
      applyLocale();
    }

  }

  /**
   * Acts only when the settings report a modification, and clears that mark first, so a second
   * call in a row returns false. An empty language keeps the current configuration locale. Returns
   * true when the configuration was updated, which reloadOnResult treats as the signal to restart.
   */
  protected boolean applyLocale() {
    PreferenceStore settings = this.getSettings();
    boolean rv = false;
    if (settings != null && settings.isModified()) {
      settings.setModified(false);
      String lang = settings.getAppLanguage();
      Locale loc;
      if (lang.equals("")) {
        loc = getResources().getConfiguration().locale;
      } else {
        loc = new Locale(lang);
      }
      Locale.setDefault(loc);

      Configuration config = new Configuration();
      config.locale = loc;

      getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
      rv = true;
    }
    return rv;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
      // Request code 1 is the only one handled; other codes, and any result other than OK, are
      // ignored.
      case 1:
        // reapply the settings after the request returns
        reloadOnResult();
        break;
      default:
        break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initLanguage();
    // Any failure during the upgrade is swallowed, so the screen still opens.
    try {
      getBaseApp().getDataStore().upgradeDatabase();
    } catch (Exception ex) {
    }
    LayoutInfo layout = this.getLayoutInfo();
    // A null LayoutInfo leaves the content view unset here.
    if (layout != null) {
      setContentView(layout.layoutRes);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes Back, so the key does not close the activity while shouldHandleBack
    // returns true, which is the default.
    if (keyCode == KeyEvent.KEYCODE_BACK && shouldHandleBack()) {
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
      return onMenuPressed();
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  protected boolean onMenuPressed() {
    return true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A new thread is started on every resume, so onResume does not wait for the check.
    if (memoryLimit != 0) {
      new Thread(new MemoryCheckTask(this)).start();
    }

  }

  /**
   * A locale change leads to a full restart; otherwise only the window flags and views are
   * refreshed in place.
   */
  private void reloadOnResult() {
    if (this.applyLocale()) {
      this.restartActivity();
    } else {
      this.applyKeepScreenOn();
      this.applyFullscreen();
      this.setupViews();
    }
  }

  void collectGarbageIfNeeded() {
    Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
    Debug.getMemoryInfo(memInfo);
    // getTotalPss reports kilobytes, which matches the unit of memoryLimit.
    if (memInfo.getTotalPss() > memoryLimit) {
      System.runFinalization();
      System.gc();
    }

  }

  protected void showStartupHelp(int layoutResId) {
    HelpLauncher.showStartupHelpIfNeeded(this, layoutResId);
  }

  public void setMemoryLimitMb(int memoryLimitMb) {
    // Converts megabytes to kilobytes; for example, 64 gives 65536.
    memoryLimit = 1024 * memoryLimitMb;
  }

  public BaseApplication getBaseApp() {
    return (BaseApplication) getApplicationContext();
  }

  public EnvironmentInfo getDataStore() {
    return getBaseApp().getDataStore();
  }

  public PreferenceStore getSettings() {
    return getBaseApp().getDataStore().getPreferences();
  }

  protected void applyKeepScreenOn() {
    if (getSettings().isKeepScreenOn()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
  }

  protected void applyFullscreen() {
    if (getSettings().isFullScreen()) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    } else {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
  }

  protected void restartActivity() {
    // When canRestart returns false, the activity is left as it is.
    if(canRestart()) {
      // Restarting with the same intent keeps the extras that launched the screen.
      Intent intent = getIntent();
      finish();
      startActivity(intent);
    }
  }

  /**
   * Asks the data store's database helper for a read-only database on each call.
   */
  public SQLiteDatabase getDatabase() {
    return this.getDataStore().getDatabaseHelper().openReadOnly();
  }
}
