/*
 * Captures a bearing and a rotation when it is built, so that running it later gives their
 * combined heading to the owner's airportAdapter. Nothing is read from the owner until run is
 * called.
 */
package gr.dalridex.barometer.activities;

class AirportHeadingRunnable implements Runnable
{
    AirportHeadingRunnable(ActivityAirports activity, float bearing, int rotation)
    {
        this.owner = activity;
        this.bearing = bearing;
        this.rotation = rotation;
    }

    @Override
    public void run()
    {
        // The heading is the float sum; for example, bearing 2.5 plus rotation 1 gives 3.5.
        this.owner.airportAdapter.setHeading(this.bearing + this.rotation);
    }

    final ActivityAirports owner;
    private final float bearing;
    private final int rotation;
}
