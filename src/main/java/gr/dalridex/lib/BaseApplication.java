/*
 * Application base that, at startup, sets up the date locale, records whether external storage is
 * writable and readable, initializes LocaleManager and then runs the subclass's initApp. It builds
 * paths of the form external root/root name/sub name, taken from two string resources the subclass
 * supplies, and creates missing folders as paths are requested. The EnvironmentInfo data store is
 * built from the subclass's settings and database factories on the first getDataStore call. The
 * crash-log helpers work on a log folder inside the app storage path.
 */
package gr.dalridex.lib;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import gr.dalridex.lib.system.EnvironmentInfo;
import gr.dalridex.lib.system.PreferenceStore;
import gr.dalridex.lib.database.DatabaseSpec;
import gr.dalridex.lib.d.DateFormatter;

import java.io.File;

public abstract class BaseApplication extends Application {

  /**
   * Both flags are set in detectStorageState during onCreate, and the path helpers read them, so
   * those helpers must run after onCreate.
   */
  private Boolean storageWritable;
  private Boolean storageReadable;

  private EnvironmentInfo dataStore;

  protected abstract void initApp();

  public abstract PreferenceStore createSettings();

  public abstract DatabaseSpec createDatabaseProvider();

  protected abstract int getRootDirNameRes();

  protected abstract int getSubDirNameRes();

  /**
   * A missing file is skipped, and a failed delete is ignored.
   */
  private void deleteStorageFile(String path, String fileName) {
    File file = new File(path + File.separator + fileName);
    if (file.exists()) {
      try {
        file.delete();
      } catch (Exception ex) {
      }
    }
  }

  private void detectStorageState() {
    String state = Environment.getExternalStorageState();
    if (Environment.MEDIA_MOUNTED.equals(state)) {
      storageWritable = true;
      storageReadable = true;
    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
      storageWritable = false;
      storageReadable = true;
    } else {
      storageWritable = false;
      storageReadable = false;
    }
    // LocaleManager is initialized here as well, after the storage flags are set.
    LocaleManager.init(this);
    
  }

  private File getLogDir() {
    String logDirPath = getDataStore().getAppStoragePath() + File.separator + "log";
    return logDirPath == null || logDirPath.equals("") ? null : new File(logDirPath);
  }

  /**
   * Returns the absolute path of dirName under the app storage folder and creates that folder if
   * needed. It returns "" when storage isn't writable or the app storage path is empty.
   */
  public String getStorageSubdir(String dirName) {
    String rv = "";
    if (storageWritable) {
      String rootDir = getAppStoragePath();
      if (!rootDir.equals("")) {
        rootDir += File.separator + dirName;
        File newDir = new File(rootDir);
        if (!newDir.exists()) {
          newDir.mkdirs();
        }
        rv = newDir.getAbsolutePath();
      }
    }
    return rv;
  }

  /**
   * Unlike getStorageSubdir, this falls back to the bare fileName, and it creates only the parent
   * folder, not the file. For example, ("log", "a.txt") gives <app storage>/log/a.txt.
   */
  public String getStorageFilePath(String dirName, String fileName) {
    String rv = fileName;
    if (storageWritable) {
      String rootDir = getAppStoragePath();
      if (!rootDir.equals("")) {
        rootDir += File.separator + dirName + File.separator + fileName;
        File file = new File(rootDir);
        if (!file.getParentFile().exists()) {
          file.getParentFile().mkdirs();
        }
        rv = file.getAbsolutePath();
      }
    }
    return rv;
  }

  /**
   * Built once, on first use; every activity reaches this same instance through getBaseApp.
   */
  public EnvironmentInfo getDataStore() {
    if (dataStore == null) {
      dataStore = new EnvironmentInfo(getApplicationContext(), createSettings(), createDatabaseProvider());
    }
    return dataStore;
  }

  public Display getDisplay() {
    WindowManager wm = (WindowManager) super.getSystemService(Context.WINDOW_SERVICE);
    return wm.getDefaultDisplay();
  }

  public int getDisplayRotation() {
    return getDisplay().getRotation();
  }

  public String getLogDirPath() {
    File logDir = getLogDir();
    return logDir == null ? "" : logDir.getAbsolutePath();
  }

  /**
   * Removes errors.txt and dump.hprof, the same file names CrashHandler writes, when the log
   * folder exists.
   */
  public void deleteCrashLogs() {
    File logDir = getLogDir();
    if (logDir != null && logDir.exists()) {
      String dirName = logDir.getAbsolutePath();
      deleteStorageFile(dirName, "errors.txt");
      deleteStorageFile(dirName, "dump.hprof");
    }
  }

  public String getExternalRootPath() {
    return !storageWritable ? "" : Environment.getExternalStorageDirectory().getAbsolutePath();
  }

  /**
   * Joins the external root with the two resource-named folders. Only their parent folder is
   * created here; the leaf is created later, when getStorageSubdir or getStorageFilePath calls
   * mkdirs.
   */
  public String getAppStoragePath() {
    String parent = getExternalRootPath();
    String rv = "";
    if (parent != "") {
      parent += File.separator + getString(getRootDirNameRes()) + File.separator + getString(getSubDirNameRes());
      File newDir = new File(parent);
      if (!newDir.getParentFile().exists()) {
        newDir.getParentFile().mkdirs();
      }
      rv = newDir.getAbsolutePath();
    }
    return rv;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    DateFormatter.initDefaultLocale();
    // Storage state is detected before initApp, so subclass setup can already use the path
    // helpers.
    detectStorageState();
    initApp();
  }
}
