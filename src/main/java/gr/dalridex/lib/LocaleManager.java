/*
 * Keeps the default locale's language code in static state, falling back to "en" when it is empty.
 * It also holds the application passed to init, which BaseApplication calls during startup.
 */
package gr.dalridex.lib;

import java.util.Locale;

public class LocaleManager {

  private static String language = "en";
  private static BaseApplication app;

  public static void detectLanguage() {
    language = Locale.getDefault().getLanguage();
    if (language == null || language.equals("")) {
      language = "en";
    }

  }

  
  public static void init(BaseApplication app) {
    LocaleManager.app = app;
    detectLanguage();
  }
}
