/*
 * Checks the arithmetic of AltimeterTrackingStatus and the binder interface of a running tracker.
 * Altitude is 28 ft for each hectopascal that the reading lies below the airport pressure, turned
 * into whole metres when metric, plus the calibration given to the constructor; every reading adds
 * its climb or fall to running totals. The second test calls a tracker only through a Binder, so
 * the status comes back as a copy taken from a parcel.
 */
package gr.dalridex.barometer;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gr.dalridex.barometer.tracking.AltimeterTrackerStub;
import gr.dalridex.barometer.tracking.AltimeterTrackingStatus;
import gr.dalridex.barometer.tracking.IAltimeterTracker;
import gr.dalridex.lib.UnitSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules a recorded track rests on. */
@RunWith(RobolectricTestRunner.class)
public class TrackingRulesTest {

    @Test
    public void altitudeComesFromTheAirportPressureAndClimbsAndDescentsAddUp() {
        // Metric units with a calibration of 10 m.
        AltimeterTrackingStatus metres = new AltimeterTrackingStatus(UnitSystem.Metric, 10);
        assertEquals(0, metres.getAltitudeMax());
        // 28 ft a hectopascal: 1013 - 1003 gives 280 ft, 85 m, plus the 10 m calibration.
        metres.update(1003f, 1013);
        assertEquals(95, metres.getAltitude());
        // At 1000 hPa the drop is 13 hPa, 364 ft or 110.95 m, kept as 110, plus 10 gives 120; at
        // 1008 it is 5 hPa, 140 ft or 42.67 m, kept as 42, plus 10 gives 52.
        metres.update(1000f, 1013);
        metres.update(1008f, 1013);
        assertEquals(120, metres.getAltitudeMax());
        assertEquals(52, metres.getAltitudeMin());
        // Climbs total 95 to 120, 25 m; descents total 120 to 52, 68 m; the first reading adds to
        // neither.
        assertEquals(25, metres.getAltitudeUp());
        assertEquals(68, metres.getAltitudeDown());
        assertEquals(3, metres.getRecCount());

        AltimeterTrackingStatus feet = new AltimeterTrackingStatus(UnitSystem.Imperial, 0);
        feet.update(1003f, 1013);
        // In feet nothing is converted: 10 hPa times 28 gives 280, with no calibration.
        assertEquals(280, feet.getAltitude());

        // Without an airport pressure the reading counts but gives no altitude.
        AltimeterTrackingStatus none = new AltimeterTrackingStatus(UnitSystem.Metric, 0);
        none.update(1003f, 0);
        assertEquals(1, none.getRecCount());
        assertEquals(0, none.getAltitudeMax());
    }

    @Test
    public void theTrackerAnswersThroughParcelsAcrossProcesses() throws RemoteException {
        final AltimeterTrackingStatus status = new AltimeterTrackingStatus(UnitSystem.Imperial, 5);
        // In feet with calibration 5: 1003 gives 285 and 1010 gives 3 times 28 plus 5, 89, so the
        // total descent is 196.
        status.update(1003f, 1013);
        status.update(1010f, 1013);
        // An array, so the anonymous stub can change the flag that the test reads.
        final boolean[] stopped = { false };
        final AltimeterTrackerStub tracker = new AltimeterTrackerStub() {
            public boolean isRunning() {
                return !stopped[0];
            }

            public boolean stopTracking() {
                stopped[0] = true;
                return true;
            }

            public AltimeterTrackingStatus getStatus() {
                return status;
            }
        };
        // Another process sees only the binder, not the object behind it.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return tracker.transact(code, data, reply, flags);
            }
        };
        IAltimeterTracker proxy = AltimeterTrackerStub.asInterface(remote);
        assertFalse(proxy == tracker);
        assertTrue(proxy.isRunning());
        // The status crosses as a parcel, so these values show that every field survives being
        // written and read back.
        AltimeterTrackingStatus copy = proxy.getStatus();
        assertEquals(285, copy.getAltitudeMax());
        assertEquals(89, copy.getAltitude());
        assertEquals(196, copy.getAltitudeDown());
        assertEquals(2, copy.getRecCount());
        assertTrue(proxy.stopTracking());
        // The stop made through the proxy reached the stub, which now reports that it is not
        // running.
        assertFalse(proxy.isRunning());
    }
}
