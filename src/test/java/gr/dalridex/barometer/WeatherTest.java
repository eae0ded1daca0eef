/*
 * Checks how Station reads pressure, observation time and position from the CSV data service and
 * the JSON service, and how AirportList reads and sorts its airports. The WeatherStub rule answers
 * every request from its own observations and counts them, so a test can see how many requests a
 * refresh made. Each check builds a new Station through refreshed, so no reading carries over.
 */
package gr.dalridex.barometer;

import android.location.Location;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gr.dalridex.barometer.stubs.WeatherStub;
import gr.dalridex.barometer.weather.AirportList;
import gr.dalridex.barometer.weather.Station;
import gr.dalridex.barometer.weather.WeatherSource;
import gr.dalridex.lib.d.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Station's reading of the two weather services, and the airport list. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * The rule starts a stub before each test and stops it after, so observations added in one
     * test do not reach the next.
     */
    @Rule
    public final WeatherStub weather = new WeatherStub();

    private static Station refreshed(String code, WeatherSource source) {
        Station station = new Station(code);
        // The source is set before refresh, since it decides which service is asked.
        station.setSource(source);
        station.refresh();
        return station;
    }

    @Test
    public void csvGivesTheNewestObservationWithItsQGroupTimeAndPosition() {
        // The newest observation gives 1021 hPa, its time and its position.
        Station athens = refreshed("LGAV", WeatherSource.AviationWeather);
        assertTrue(athens.isOk());
        assertEquals(1021.0, athens.getPressure(), 0.001);
        assertEquals(new DateTime("2025-01-16T06:50:00Z").getTimeInMillis(), athens.getObservationTime().getTimeInMillis());
        assertEquals(37.9364, athens.getLocation().getLatitude(), 0.0001);
    }

    @Test
    public void withoutAQGroupTheSeaLevelColumnCountsAndInchesAreConverted() {
        // JFK has no Q group, so the sea-level column gives its 1020.2.
        assertEquals(1020.2, refreshed("JFK", WeatherSource.AviationWeather).getPressure(), 0.001);
        weather.add("KBOS", "BOS", 42.36, -71.01, "2025-01-16T06:54:00Z", 29.92, "KBOS 160654Z 27008KT 10SM CLR M02/M11 A2992", "");
        // 29.92 in the sea-level column is read as inches of mercury: 29.92 × 33.8639 = 1013.2
        // hPa.
        assertEquals(1013.2, refreshed("KBOS", WeatherSource.AviationWeather).getPressure(), 0.05);
    }

    @Test
    public void jsonIsAskedOnlyWhenTheCsvHasNoRowAndItsErrorMarksTheStationInvalid() {
        int before = weather.requestCount();
        // ATH is found in the CSV by its IATA code, so Both makes just one request and does not
        // ask the JSON service.
        assertEquals(1021.0, refreshed("ATH", WeatherSource.Both).getPressure(), 0.001);
        assertEquals(before + 1, weather.requestCount());
        // AvData reads the JSON service alone and gets the same 1021.
        assertEquals(1021.0, refreshed("LGAV", WeatherSource.AvData).getPressure(), 0.001);

        // A CSV with no row leaves the station ok with pressure 0. With Both, the JSON service's
        // unknown-station error marks it invalid.
        Station unknown = refreshed("ZZZZ", WeatherSource.AviationWeather);
        assertTrue(unknown.isOk());
        assertEquals(0.0, unknown.getPressure(), 0);
        assertFalse(refreshed("ZZZZ", WeatherSource.Both).isOk());
    }

    @Test
    public void airportsAreReadWithTheirPlaceAndSourceAndSortedNearestFirst() {
        AirportList airports = new AirportList(RuntimeEnvironment.getApplication());
        // The first entry as read, before any sort.
        Station first = (Station) airports.get(0);
        assertEquals("Athens", first.getCity());
        assertEquals("Greece", first.getCountry());
        assertEquals("ATH", first.getIata());
        assertEquals(WeatherSource.Both, first.getSource());
        assertEquals(1L, first.getId());

        Location london = new Location("gps");
        london.setLatitude(51.5);
        london.setLongitude(-0.1);
        // Seen from central London, EGLL comes first, then LFPG, and YSSY is the farthest.
        airports.sortByDistance(london);
        assertEquals("EGLL", ((Station) airports.get(0)).getIcao());
        assertEquals("LFPG", ((Station) airports.get(1)).getIcao());
        assertEquals("YSSY", ((Station) airports.get(airports.size() - 1)).getIcao());
    }
}
