package app.event;

import android.content.Context;

/** What a RoomDatabase is built from: the context, the database file name and the helper factory. */
public class DatabaseConfiguration {
    public final Context context;
    public final String name;
    public final SqliteOpenHelperFactory sqliteOpenHelperFactory;

    public DatabaseConfiguration(Context context, String name, SqliteOpenHelperFactory sqliteOpenHelperFactory) {
        this.context = context;
        this.name = name;
        this.sqliteOpenHelperFactory = sqliteOpenHelperFactory;
    }
}
