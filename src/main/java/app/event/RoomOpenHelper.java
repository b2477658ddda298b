/*
 * Supplies the callbacks the open helper runs at each stage: onConfigure first, onCreate for a new
 * file, onUpgrade on a version change, and onOpen last. getVersion reports the Delegate's version.
 * Nothing is migrated, so data in existing tables does not survive a version change.
 */
package app.event;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The open callback of a RoomDatabase: creates the schema through its Delegate, turns foreign keys
 * on (the schema's ON DELETE CASCADE) and checks the identity hash stored in room_master_table.
 */
public class RoomOpenHelper {
    public final DatabaseConfiguration configuration;
    public final Delegate delegate;
    public final String identityHash;
    public final String legacyHash;

    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        this.configuration = configuration;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    public int getVersion() {
        return delegate.version;
    }

    public void onConfigure(FrameworkSQLiteDatabase db) {
        // Foreign keys are a per-connection setting in SQLite, so they are enabled at configure
        // time, before any table is created or read.
        db.delegate.setForeignKeyConstraintsEnabled(true);
    }

    public void onCreate(FrameworkSQLiteDatabase db) {
        delegate.createAllTables(db);
    }

    /** There are no migrations: an older or newer file is emptied and the schema made anew. */
    public void onUpgrade(FrameworkSQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> tables = new ArrayList<>();
        // Table names are collected first and dropped only after the cursor over sqlite_master is
        // closed. SQLite's internal tables and android_metadata are left in place.
        Cursor cursor = db.delegate.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null);
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String table : tables) {
            // Backticks quote each name, so names with unusual characters still drop.
            db.delegate.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        delegate.createAllTables(db);
    }

    public void onOpen(FrameworkSQLiteDatabase db) {
        Cursor tables = db.delegate.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = 'room_master_table'", null);
        boolean hasMasterTable;
        try {
            hasMasterTable = tables.moveToFirst();
        } finally {
            tables.close();
        }
        // A file that has no room_master_table is accepted without a hash check.
        if (!hasMasterTable) {
            return;
        }
        String stored = null;
        // The hash is read only from the row with id 42. If that row is missing, stored stays null
        // and the check below throws.
        Cursor cursor = db.delegate.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1", null);
        try {
            if (cursor.moveToFirst()) {
                stored = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        // Either the current or the legacy hash is accepted. Any other value, including null,
        // throws and the exception leaves the open call.
        if (!identityHash.equals(stored) && !legacyHash.equals(stored)) {
            throw new IllegalStateException("Room cannot verify the data integrity: the schema changed without a new version number. Expected identity hash: "
                    + identityHash + ", found: " + stored);
        }
    }

    /** The schema of one database version. */
    public abstract static class Delegate {
        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(SupportSqliteDatabase db);
    }
}
