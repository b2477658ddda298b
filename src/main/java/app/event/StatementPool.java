package app.event;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One shared compiled statement of a DAO. acquire() hands out the cached statement when it is free
 * ({@link #locked} clear) and a fresh one otherwise; release() frees the cached one.
 */
public abstract class StatementPool {
    public final RoomDatabase database;
    public final AtomicBoolean locked = new AtomicBoolean(false);
    public volatile SqlStatement cachedStatement;

    public StatementPool(RoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public SqlStatement acquire() {
        // Only the caller that wins compareAndSet gets the cached statement; callers at the same
        // time get a fresh one instead of waiting.
        if (locked.compareAndSet(false, true)) {
            if (cachedStatement == null) {
                cachedStatement = database.compileStatement(createQuery());
            }
            return cachedStatement;
        }
        return database.compileStatement(createQuery());
    }

    public void release(SqlStatement statement) {
        // A fresh statement is not kept, so releasing it leaves locked as it is. The cached one
        // keeps its old bindings, so every argument must be bound again.
        if (statement == cachedStatement) {
            locked.set(false);
        }
    }
}
