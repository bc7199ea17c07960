/*
 * Wraps one JDBC connection made by open, which must be called first because every other method
 * uses it. execute and query bind their values as parameters. query copies a result into a
 * DataTableImpl, and putTable writes a DataTable as a new database table. The two type mappings
 * and the _row column let query read back a table written by putTable with its row indexes.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

/**
 * A database reached through JDBC, such as the embedded H2 database in which a project
 * runs SQL on its tables. Values go into statements as parameters.
 */
public class JdbcStore {

    protected String urlPrefix = "";
    protected String databaseName = "";
    protected String url = "";
    protected Connection connection;
    protected boolean connected;

    public void open(String url) throws SQLException {
        this.url = url;
        connection = DriverManager.getConnection(url);
        connected = true;
    }

    /**
     * JDBC parameters count from 1, so values[0] fills the first "?". The caller must close the
     * statement.
     */
    protected PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    public void execute(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = prepare(sql, values)) {
            statement.execute();
        }
    }

    /** The query's rows, in a table whose columns are named and typed as the query's, each indexed by its _row if given. */
    public DataTable2 query(String sql, Object... values) throws Exception {
        // Both the statement and the result set are closed when the method returns or throws.
        try (PreparedStatement statement = prepare(sql, values); ResultSet rows = statement.executeQuery()) {
            ResultSetMetaData meta = rows.getMetaData();
            DataTableImpl table = new DataTableImpl();
            for (int c = 1; c <= meta.getColumnCount(); c++) {
                // Column labels are used rather than names, so "SELECT x AS depth" gives a column
                // named depth.
                table.addColumnData(meta.getColumnLabel(c), new ColumnData(meta.getColumnLabel(c), typeOf(meta.getColumnType(c))));
            }
            while (rows.next()) {
                int row = table.addRow();
                for (int c = 1; c <= meta.getColumnCount(); c++) {
                    table.store(row, c - 1, DataTableImpl.convert(table.getColumnType(c - 1), rows.getObject(c)));
                    // The _row column is also kept as an ordinary column, and its int becomes the
                    // row's index. A query on a table written by putTable therefore gets back the
                    // original row indexes.
                    if ("_row".equals(meta.getColumnLabel(c))) {
                        table.setIndex(row, rows.getInt(c));
                    }
                }
            }
            return table;
        }
    }

    /**
     * Maps JDBC type codes to column types. Any code not listed, such as VARCHAR or date types,
     * becomes Text.
     */
    protected static ColumnType typeOf(int sqlType) {
        switch (sqlType) {
            case Types.BOOLEAN:
            case Types.BIT:
                return ColumnType.Bool;
            case Types.TINYINT:
            case Types.SMALLINT:
                return ColumnType.Short;
            case Types.INTEGER:
            case Types.BIGINT:
                return ColumnType.Int;
            case Types.REAL:
                return ColumnType.Float;
            // JDBC FLOAT is double precision, unlike REAL, so it maps to Double.
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return ColumnType.Double;
            default:
                return ColumnType.Text;
        }
    }

    /**
     * The reverse mapping, used by putTable. FloatIBM is stored as REAL, and Text and any other
     * type as VARCHAR.
     */
    protected static String sqlType(ColumnType type) {
        switch (type) {
            case Bool:
                return "BOOLEAN";
            case Short:
                return "SMALLINT";
            case Int:
                return "INTEGER";
            case Float:
            case FloatIBM:
                return "REAL";
            case Double:
                return "DOUBLE PRECISION";
            default:
                return "VARCHAR";
        }
    }

    /**
     * Quoted identifiers keep their case and may hold spaces. Inner quotes are doubled, so my"col
     * becomes "my""col".
     */
    protected static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** Puts a copy of the table, with its rows' index values in a column _row, into the database in place of one of its name. */
    public void putTable(DataTable table) throws Exception {
        // For a table t with an Int column a and a Text column b, this builds CREATE TABLE "t"
        // ("a" INTEGER, "b" VARCHAR, _row INTEGER) and INSERT INTO "t" VALUES (?, ?, ?).
        String name = quote(table.getName());
        ArrayList<String> columns = new ArrayList<String>();
        ArrayList<String> marks = new ArrayList<String>();
        for (int c = 0; c < table.getColumnCount(); c++) {
            columns.add(quote(table.getColumnName(c)) + " " + sqlType(table.getColumnType(c)));
            marks.add("?");
        }
        columns.add("_row INTEGER");
        marks.add("?");
        execute("DROP TABLE IF EXISTS " + name);
        execute("CREATE TABLE " + name + " (" + String.join(", ", columns) + ")");
        try (PreparedStatement insert = connection.prepareStatement(
                "INSERT INTO " + name + " VALUES (" + String.join(", ", marks) + ")")) {
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int c = 0; c < table.getColumnCount(); c++) {
                    String text = table.getText(row, c);
                    // Each value is read as text and converted to the column's type. An empty text
                    // becomes SQL NULL and is not converted.
                    insert.setObject(c + 1, text.isEmpty() ? null
                            : DataTableImpl.convert(table.getColumnType(c), text));
                }
                // The last parameter holds the row's index, which query reads back from _row.
                insert.setObject(table.getColumnCount() + 1, table.getRowIndex(row));
                insert.addBatch();
            }
            // All rows are sent to the database in one batch.
            insert.executeBatch();
        }
    }
}
