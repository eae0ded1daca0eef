/*
 * Opens and versions an on-device SQLite database described by a DatabaseSpec. The constructor
 * gets the file path from EnvironmentInfo and then runs migrateDatabase. If the file is missing,
 * migrateDatabase creates it with a settings table and each migration's create SQL. It then reads
 * the stored version from settings, runs the newer migration statements and calls the spec's
 * onOpened. openReadOnly and openReadWrite each open a new connection to that same path and return
 * null when opening fails.
 */
package gr.dalridex.lib.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gr.dalridex.lib.system.EnvironmentInfo;

import java.io.File;

public class DatabaseHelper {
	private int targetVersion;
	private String databaseName;
	private String databasePath;
	private String sqliteVersion = "";

	private EnvironmentInfo storage;

	public DatabaseHelper(Context context, EnvironmentInfo storage, DatabaseSpec databaseSpec) {
		// Reads the SQLite library version from a throwaway in-memory database; the file at
		// databasePath is not touched.
		loadSqliteVersion();

		databaseName = databaseSpec.getName();
		targetVersion = databaseSpec.getVersion();
		this.storage = storage;
		// Without writable external storage this is the bare database name; otherwise the file
		// sits in a data subdirectory under the app storage folder.
		databasePath = this.storage.resolveStoragePath("data", databaseName);

		// Runs during construction, so the file is created and brought to the target version
		// before any open call; any exception in that pass is swallowed, so construction itself
		// does not fail.
		safeMigrate(databaseSpec);
	}

    private void createSchema(SQLiteDatabase db, DatabaseSpec dbSpec) {
        db.execSQL("CREATE TABLE settings " +
                        "(_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                        ",name TEXT" +
                        ", value_s TEXT" +
                        ", value_i NUMBER" +
                        ");");
        // A new database starts at version 1, so migrate then applies every statement above 1; for
        // example, a target of 3 runs the statements of versions 2 and 3.
        db.execSQL("INSERT INTO settings (name, value_i) values ('version', 1);");

        if (dbSpec != null) {
            for (Migration migration : dbSpec.getMigrations()) {
                db.execSQL(migration.getCreateSql());
            }
        }
    }

    private void migrate(SQLiteDatabase db, DatabaseSpec dbSpec, int currentVersion) {
        for (Migration migration : dbSpec.getMigrations()) {
            StatementList statements = migration.getStatementsSince(currentVersion);
            for (Statement statement : statements)
                try {
                    // A failing statement is skipped and the rest still run; the version row is
                    // set to the target afterwards regardless.
                    db.execSQL(statement.getSql());
                } catch (Exception ignored) {
                } // Ignore
        }
        db.execSQL("UPDATE settings SET value_i = " + targetVersion + " WHERE name = 'version'");
    }

	private void loadSqliteVersion() {
		String query = "select sqlite_version() AS sqlite_version";
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(":memory:", null);
		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			sqliteVersion += cursor.getString(0);
		}
		cursor.close();
		db.close();
	}

    public SQLiteDatabase openReadOnly() {
        try {
            return SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception ignored) {
            return null;
        }
    }

	public void safeMigrate(DatabaseSpec dbSpec) {
		try {
			migrateDatabase(dbSpec);
		} catch (Exception ignored) {
		}
	}

    public SQLiteDatabase openReadWrite() {
        try {
            return SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception ignored) {
            return null;
        }
    }

    public void migrateDatabase(DatabaseSpec dbSpec) {
        SQLiteDatabase db;
        int currentVersion = 0;
        if ((databasePath == null) || (databasePath.equals("")))
            return;

        File f = new File(databasePath);
        // A missing file means first use: the parent folder is made so openOrCreateDatabase can
        // create the file, and the schema is then built.
        if (!f.exists()) {
            f = f.getParentFile(); // get the folder
            if (f == null) return;
            f.mkdirs(); // create the folder
            db = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            createSchema(db, dbSpec);
        } else {
            db = openReadWrite();
        }
        try {
            Cursor cursor = db.query("settings", new String[]{"value_i"}, "name=?", new String[]{"version"}, null, null, null);
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    currentVersion = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }

            // Example: stored 1 with target 3 runs the migration; stored 3, or a target of 1,
            // skips it.
            if (targetVersion > 1 && currentVersion < targetVersion)
                migrate(db, dbSpec, currentVersion);

            // Called on every pass that gets this far, even when nothing was migrated, and before
            // the connection is closed.
            dbSpec.onOpened();
        } finally {
            if (db != null)
                db.close();
        }
    }
}
