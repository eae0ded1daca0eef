package gr.dalridex.barometer.activities;

class AirportProgressRunnable implements Runnable
{
    AirportProgressRunnable(ActivityAirports activity, float index, int progress)
    {
        this.owner = activity;
        this.index = index;
        this.progress = progress;
    }

    @Override
    public void run()
    {
        // Progress is the float sum; for example, index 2.5 plus progress 1 gives 3.5.
        this.owner.airportAdapter.setHeading(this.index + this.progress);
    }

    final ActivityAirports owner;
    private final float index;
    private final int progress;
}
