package app.event;

import android.database.sqlite.SQLiteProgram;

/** Binds arguments on a framework SQLiteProgram, reachable as {@link #program}. */
public class StatementWrapper {
    public final SQLiteProgram program;

    public StatementWrapper(SQLiteProgram program) {
        this.program = program;
    }

    /**
     * Indexes start at 1, as in SQLiteProgram.
     */
    public void bindNull(int index) {
        program.bindNull(index);
    }

    public void bindLong(int index, long value) {
        program.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        program.bindDouble(index, value);
    }

    /** A null string is bound as SQL NULL. */
    public void bindString(int index, String value) {
        // SQLiteProgram.bindString throws IllegalArgumentException on null, hence the check.
        if (value == null) {
            program.bindNull(index);
        } else {
            program.bindString(index, value);
        }
    }

    public void clearBindings() {
        program.clearBindings();
    }
}
