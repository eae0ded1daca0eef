/*
 * One named migration: SQL that creates its objects on a new database, plus versioned statements
 * from which getStatementsSince picks those newer than a given version.
 */
package gr.dalridex.lib.database;

public abstract class Migration {

	private String name = "";
	private StatementList statements;
	
	protected Migration(String name) {
		statements = new StatementList();
		this.name = name;
	}

	protected abstract String getCreateSql();

	protected void addStatement(int version, String sql) {
		statements.add(new Statement(version, sql));
	}
	
	public StatementList getStatementsSince(int version) {
		StatementList sl = new StatementList(); 
		for (Statement s : statements) {
			// Strictly greater: asking since 2 with statements at 2, 3 and 3 gives the two
			// version-3 ones, in the order they were added.
			if (s.getVersion() > version)
				sl.add(s);
		}
		return sl;
	}
}
