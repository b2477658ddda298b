/*
 * Runs INSERTs through a statement borrowed from the StatementPool; subclasses only implement
 * bind, which writes one entity's values into the statement.
 */
package app.event;

/** A shared INSERT statement of a DAO: bind() fills it from one entity, insert() runs it. */
public abstract class InsertionAdapter extends StatementPool {

    public InsertionAdapter(RoomDatabase database) {
        super(database);
    }

    public abstract void bind(SqlStatement statement, Object item);

    public final void insert(Object item) {
        insertAndReturnId(item);
    }

    public final long insertAndReturnId(Object item) {
        SqlStatement statement = acquire();
        try {
            // Clearing first keeps values of the previous entity from leaking into parameters this
            // bind leaves unset.
            statement.clearBindings();
            bind(statement, item);
            return statement.executeInsert();
        } finally {
            // Released in finally so a failing bind or insert still returns the statement to the
            // pool.
            release(statement);
        }
    }

    public final void insert(Iterable<?> items) {
        SqlStatement statement = acquire();
        try {
            // One statement serves the whole batch; if an item fails, the items before it have
            // already been executed.
            for (Object item : items) {
                statement.clearBindings();
                bind(statement, item);
                statement.executeInsert();
            }
        } finally {
            release(statement);
        }
    }
}
