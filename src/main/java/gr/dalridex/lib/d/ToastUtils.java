/*
 * Shows long-duration toasts; only the resource-id overload checks for a null context before
 * looking up its string.
 */
package gr.dalridex.lib.d;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToast(Context context, int resid) {
		if (context != null) {
			showToast(context, context.getString(resid));
		}
	}

	public static void showToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.show();
	}

}
