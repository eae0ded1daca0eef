/*
 * Loads every a_tracking row as an AltitudeTrack, newest start time first, then closes the cursor
 * and the database. A null database leaves the list empty.
 */
package gr.dalridex.barometer.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gr.dalridex.lib.UnitSystem;

import java.util.ArrayList;

public class AltitudeTrackList extends ArrayList<AltitudeTrack>
{
	public AltitudeTrackList(SQLiteDatabase db, UnitSystem unit)
	{
		if(db != null)
		{
			Cursor c = db.query("a_tracking", null, null, null, null, null, "date_start DESC");

			while(c.moveToNext())
			{
				this.add(new AltitudeTrack(c, unit));
			}

			c.close();
			db.close();
		}
	}
}
