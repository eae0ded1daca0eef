/*
 * Runnable that starts the altitude graph activity from the tracks activity and passes the track
 * id it was given as a long extra under the key "id".
 */
package gr.dalridex.barometer.activities;

import android.content.Intent;
import android.os.Bundle;

class OpenGraphRunnable implements Runnable
{
    OpenGraphRunnable(ActivityAltimeterTracks activity, long track)
    {
        this.owner = activity;
        this.id = track;
    }

    @Override
    public void run()
    {
        Intent intent = new Intent(this.owner, ActivityAltitudeGraph.class);
        Bundle bundle = new Bundle();

        bundle.putLong("id", this.id);
        intent.putExtras(bundle);
        this.owner.startActivity(intent);
    }

    final ActivityAltimeterTracks owner;
    private final long id;
}
