/*
 * Defines the pressure table, where each row holds a date, value_o, value_p, qnh and value_q. It
 * files its create statement under key 1 with the Migration base class; its first three columns
 * match pressure_w.
 */
package gr.dalridex.barometer.data;

import gr.dalridex.lib.database.Migration;

public class PressureTable extends Migration
{
	public PressureTable()
	{
		super("pressure");
		
		super.addStatement(1, getCreateSql());		
	}
	
	@Override
	protected String getCreateSql()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE pressure (");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sql.append("date NUMBER, ");
		sql.append("value_o NUMBER, ");
		sql.append("value_p NUMBER, ");
		sql.append("qnh NUMBER, ");
		sql.append("value_q NUMBER ");
		
		sql.append(");");
		
		return sql.toString();
	}	
}
