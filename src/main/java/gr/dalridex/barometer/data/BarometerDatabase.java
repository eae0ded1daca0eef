/*
 * Describes the app database file barometer.db at version 3 and supplies the table migrations for
 * it.
 */
package gr.dalridex.barometer.data;

import gr.dalridex.barometer.BarometerApp;
import gr.dalridex.lib.database.DatabaseSpec;
import gr.dalridex.lib.database.MigrationList;

public class BarometerDatabase extends DatabaseSpec
{
	private MigrationList migrations;

	public BarometerDatabase(BarometerApp app)
	{
		super(app, "barometer.db", 3);
	}

	@Override
	public MigrationList getMigrations()
	{
		// The list is built on first request and kept until onOpened drops it. A later call then
		// builds a new one with the same six migrations.
		if(this.migrations == null)
		{
			this.migrations = new MigrationList();
			
			this.migrations.add(new PressureTable());
			this.migrations.add(new PressureSimpleTable());
			this.migrations.add(new LocationTable());
			this.migrations.add(new BookmarkTable());
			this.migrations.add(new TrackTable());
			this.migrations.add(new TrackPointTable());
		}
		
		return this.migrations;
	}

	@Override
	public void onOpened()
	{		
		if(this.migrations != null)
		{
			this.migrations.clear();
			this.migrations = null;
		}
	}
}
