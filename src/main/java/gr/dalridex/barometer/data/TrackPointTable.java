/*
 * Defines a_tracking_d, with one row per recorded point holding a date, altitude and pressure.
 * track_id is a plain number with no foreign-key constraint. The create statement is filed under
 * key 3.
 */
package gr.dalridex.barometer.data;

import gr.dalridex.lib.database.Migration;

public class TrackPointTable extends Migration
{
	public TrackPointTable()
	{
		super("a_tracking_d");
		
		super.addStatement(3, getCreateSql());
	}

	@Override
	protected String getCreateSql()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE a_tracking_d (");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sql.append("track_id NUMBER, ");
		sql.append("date NUMBER, ");
		sql.append("altitude NUMBER, ");
		sql.append("pressure NUMBER ");
	
		sql.append(");");
		
		return sql.toString();
	}
}
