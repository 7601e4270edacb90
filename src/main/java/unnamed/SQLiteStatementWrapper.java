/*
 * Adapts an Android SQLiteStatement to SupportStatement: the superclass receives the same
 * statement, and executeInsert and executeUpdateDelete pass straight through to it.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

public final class SQLiteStatementWrapper extends SQLiteProgramWrapper implements SupportStatement {
    private final SQLiteStatement statement;

    public SQLiteStatementWrapper(SQLiteStatement delegate) {
        super(delegate);
        statement = delegate;
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

}
