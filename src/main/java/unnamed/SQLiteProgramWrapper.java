/*
 * Adapts an Android SQLiteProgram to StatementBinder by passing each bind and close call straight
 * to the wrapped program. Indexes are SQLite parameter positions, which start at 1. To bind SQL
 * NULL, call bindNull; the string and blob methods reject null values.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

import kotlin.jvm.internal.Intrinsics;

public class SQLiteProgramWrapper implements StatementBinder {

    private final SQLiteProgram delegate;

    public SQLiteProgramWrapper(SQLiteProgram delegate) {
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.delegate = delegate;
    }

    @Override
    public void bindLong(int index, long value) {
        delegate.bindLong(index, value);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        // Throws NullPointerException for a null array before it reaches SQLite.
        Intrinsics.checkNotNullParameter(value, "value");
        delegate.bindBlob(index, value);
    }

    @Override
    public void bindNull(int index) {
        delegate.bindNull(index);
    }

    @Override
    public void close() {
        // Closes the wrapped program; no bind call should be made afterwards.
        delegate.close();
    }

    @Override
    public void bindString(int index, String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        delegate.bindString(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        delegate.bindDouble(index, value);
    }
}
