/*
 * Abstract description of one database: its file name, target version, migrations and an onOpened
 * hook, plus accessors that open connections through a DatabaseHelper fetched lazily from the
 * application's data store.
 */
package gr.dalridex.lib.database;

import android.database.sqlite.SQLiteDatabase;

import gr.dalridex.lib.BaseApplication;

public abstract class DatabaseSpec {

	private String name = "";
	private int version = 0;

	private BaseApplication application;

	private DatabaseHelper helper;

	protected DatabaseSpec(BaseApplication application, String name, int version) {
		this.name = name;
		this.version = version;
		this.application = application;
	}

	public abstract MigrationList getMigrations();
	public abstract void onOpened();

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}
	
    public SQLiteDatabase getReadOnlyDatabase() {
		// The helper is fetched once and cached; a null result is not cached, so a later call
		// tries again. Each returned connection is new and is not kept by the helper.
		if (helper == null) {
	    	helper = application.getDataStore().getDatabaseHelper();
	    	if (helper == null) return null;
		}
    	return helper.openReadOnly();
    }

    public SQLiteDatabase getWritableDatabase() {
		if (helper == null) {
	    	helper = application.getDataStore().getDatabaseHelper();
	    	if (helper == null) return null;
		}
    	return helper.openReadWrite();
    }
}
