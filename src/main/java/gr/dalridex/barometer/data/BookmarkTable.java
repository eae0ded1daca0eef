/*
 * Defines the bookmarks table, where each row holds a name, date, value and color. It files its
 * create statement under key 1 with the Migration base class.
 */
package gr.dalridex.barometer.data;

import gr.dalridex.lib.database.Migration;

public class BookmarkTable extends Migration
{
	public BookmarkTable()
	{
		super("bookmarks");
		
		super.addStatement(1, getCreateSql());
	}

	@Override
	protected String getCreateSql()
	{
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE bookmarks (");
		sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT ,");
		sql.append("name TEXT, ");
		sql.append("date NUMBER, ");
		sql.append("value NUMBER, ");
		sql.append("color NUMBER ");
	
		sql.append(");");
		
		return sql.toString();
	}	
}
