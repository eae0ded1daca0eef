/*
 * Immutable pairing of a schema version with the SQL statement that belongs to it.
 */
package gr.dalridex.lib.database;

public class Statement {

	public Statement(int version, String sql) {
		this.version = version;
		this.sql = sql;
	}
	
	private int version = 0;
	public int getVersion() {
		return version;
	}
	
	private String sql = "";
	public String getSql() {
		return sql;
	}
}
