/*
 * Expands or collapses the notification panel by calling a hidden StatusBarManager method through
 * reflection.
 */
package gr.dalridex.lib.ui;

import android.content.Context;

import java.lang.reflect.Method;

public class StatusBarUtils {

	/**
	 * Show/Hide the Notifications Panel
	 */
	public static void setStatusBarExpanded(Context context, boolean expand) {
		String methodName = "collapse";
		// API 17 and up use expandNotificationsPanel or collapsePanels; older releases use expand
		// or collapse.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
			methodName = expand ? "expandNotificationsPanel" : "collapsePanels";
		} else {
			methodName = expand ? "expand" : "collapse";
		}
		// Any failure, such as a missing method or permission, is swallowed and leaves the panel
		// as it was.
		try {
			Object statusBarService = context.getSystemService("statusbar");
			Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
			Method method = statusBarManager.getMethod(methodName);
			if (method != null)
				method.invoke(statusBarService);
		} catch (Exception ex) {
		}
	}
}
