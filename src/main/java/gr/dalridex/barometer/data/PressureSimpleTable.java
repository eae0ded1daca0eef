/*
 * Defines the pressure_w table, where each row holds a date and two values, value_o and value_p.
 * It files its create statement under key 1 with the Migration base class.
 */
package gr.dalridex.barometer.data;

import gr.dalridex.lib.database.Migration;

public class PressureSimpleTable extends Migration
{
	public PressureSimpleTable()
	{
		super("pressure_w");
		
		super.addStatement(1, getCreateSql());
	}

	@Override
	protected String getCreateSql()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE pressure_w (");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sql.append("date NUMBER, ");
		sql.append("value_o NUMBER, ");
		sql.append("value_p NUMBER ");	
	
		sql.append(");");
		
		return sql.toString();
	}	
}
