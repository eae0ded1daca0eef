/*
 * Loads every saved location into the list, sorted by name, turning each row of the location table
 * into a LocationPoint. Both constructors end up in loadLocations, which closes the database it
 * was given when it finishes. A null provider or database leaves the list empty.
 */
package gr.dalridex.barometer.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gr.dalridex.lib.database.DatabaseSpec;

import java.util.ArrayList;

public class LocationList extends ArrayList<LocationPoint>
{
	public LocationList(SQLiteDatabase db)
	{
		loadLocations(db);
	}
	
	public LocationList(DatabaseSpec databaseProvider)
	{
		if(databaseProvider != null)
		{
			loadLocations(databaseProvider.getReadOnlyDatabase());
		}
	}
	
	private void loadLocations(SQLiteDatabase db)
	{
		if(db == null)
		{
			return;
		}
		
		// Try the query up to five times, waiting 200 ms after each failure
		for(int i = 0; i < 5; i++)
		{
			Cursor c = null;
			try
			{
				c = db.query("location", null, null, null, null, null, "name ASC");
				
				while(c.moveToNext())
				{
					this.add(new LocationPoint(c));
				}
				
				c.close();
				
				break;
			}
			catch(Exception ex)
			{
				// The next try reads every row again.
				this.clear();
				if(c != null)
				{
					c.close();
				}
				try
				{
					Thread.sleep(200);
				}
				catch(InterruptedException ex2)
				{

				}
			}
		}
		
		try
		{
			// The database is closed whether or not a read succeeded. If all five tries fail, the
			// list stays empty.
			db.close();
		}
		catch(Exception ex)
		{

		}
	}	
}
