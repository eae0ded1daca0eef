/*
 * Defines a_tracking, the table AltitudeTrackList reads. The create statement is filed under key
 * 3, the same number as the version BarometerDatabase passes.
 */
package gr.dalridex.barometer.data;

import gr.dalridex.lib.database.Migration;

public class TrackTable extends Migration
{
	public TrackTable()
	{
		super("a_tracking");
		
		super.addStatement(3, getCreateSql());	
	}

	@Override
	protected String getCreateSql()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE a_tracking (");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sql.append("name TEXT, ");
		sql.append("date_start NUMBER, ");
		sql.append("date_stop NUMBER, ");
		sql.append("altitude_max NUMBER, ");
		sql.append("altitude_min NUMBER, ");
		sql.append("altitude_up NUMBER, ");
		sql.append("altitude_down NUMBER, ");
		sql.append("rec_count NUMBER, ");
		sql.append("rec_interval NUMBER, ");
		// favorite holds a number, and AltitudeTrack treats any nonzero value as set.
		sql.append("favorite NUMBER ");
		
		sql.append(");");
		
		return sql.toString();
	}
}
