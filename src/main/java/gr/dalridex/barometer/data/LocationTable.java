/*
 * Defines the location table, whose columns the LocationPoint cursor constructor reads by name. It
 * registers two statements with the Migration base class.
 */
package gr.dalridex.barometer.data;

import gr.dalridex.lib.database.Migration;

public class LocationTable extends Migration
{
	protected LocationTable()
	{
		super("location");
		
		super.addStatement(1, getCreateSql());
		
		// Filed under key 2, separate from the create statement under key 1. It adds the wifi
		// column that LocationPoint and LocationAdapter read.
		super.addStatement(2, "ALTER TABLE location ADD COLUMN wifi TEXT;");
	}

	@Override
	protected String getCreateSql()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE location (");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sql.append("name TEXT, ");
		sql.append("lat NUMBER, ");
		sql.append("is_home NUMBER, ");
		sql.append("lon NUMBER, ");
		sql.append("ele NUMBER, ");
		sql.append("acc NUMBER, ");
		sql.append("dop NUMBER, ");
		sql.append("date NUMBER, ");
		sql.append("qnh_id NUMBER, ");
		sql.append("qnh_name TEXT, ");
		sql.append("qnh_icao TEXT, ");
		sql.append("qnh_iata TEXT, ");
		sql.append("wifi TEXT ");
	
		sql.append(");");
		
		return sql.toString();
	}	
}
