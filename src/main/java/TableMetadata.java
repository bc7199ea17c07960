import java.util.ArrayList;

/** A table's definition: its name and its columns' names and types. */
public class TableMetadata {

    public final String name;
    public final ArrayList<String> columnNames = new ArrayList<String>();
    public final ArrayList<ColumnType> columnTypes = new ArrayList<ColumnType>();

    public TableMetadata(String name) {
        this.name = name;
    }
}
