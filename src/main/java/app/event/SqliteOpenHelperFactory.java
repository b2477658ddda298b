package app.event;

/** Marks the framework SQLite open helper as the one a DatabaseConfiguration asks for. */
public class SqliteOpenHelperFactory {
}
