/*
 * Replaces Robolectric's answer to one compatibility-change query so that
 * SharedPreferences.clear() behaves as it does for this app on a phone. Every other change id
 * keeps the default answer from the parent shadow.
 */
package gr.dalridex.barometer;

import android.compat.Compatibility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCompatibility;

/**
 * Robolectric answers every compatibility change as enabled, so SharedPreferences.clear() calls
 * each listener with a null key. Android makes that call (CALLBACK_ON_CLEAR_CHANGE) only to apps
 * that target API 30 or higher. This app targets 19, so its listeners get no such call.
 */
@Implements(value = Compatibility.class, isInAndroidSdk = false)
public class ClearCallbackCompatibility extends ShadowCompatibility {
    private static final long CALLBACK_ON_CLEAR_CHANGE = 119147584L;

    @Implementation
    protected static boolean isChangeEnabled(long changeId) {
        if (changeId == CALLBACK_ON_CLEAR_CHANGE) {
            // The answer comes from the application's own target SDK. At target 19 this returns
            // false, so clear() sends no null-key callback. A target of 30 or more would turn the
            // callback back on.
            return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= 30;
        }
        // Any other change id goes straight to the parent shadow's answer.
        return ShadowCompatibility.isChangeEnabled(changeId);
    }
}
