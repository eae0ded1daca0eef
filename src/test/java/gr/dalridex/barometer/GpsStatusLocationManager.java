/*
 * Shadows LocationManager so that GpsStatus listener registration succeeds on every emulated API
 * level, matching an app that targets 19.
 */
package gr.dalridex.barometer;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Robolectric refuses GpsStatus listeners on every API level above 30, while Android refuses them
 * only to apps that target such a level. This app targets 19, so the device takes the listener.
 */
@Implements(LocationManager.class)
public class GpsStatusLocationManager extends ShadowLocationManager {

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // Always reports success. The listener is not stored, so it receives no status callbacks.
        return true;
    }

    /**
     * Does nothing, because add kept no listener to remove.
     */
    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
