import java.util.ArrayList;

/** The values of one table column, with their type. */
public class ColumnData {

    public String name;
    public final ColumnType type;
    public final ArrayList<Object> values = new ArrayList<Object>();

    public ColumnData(String name, ColumnType type) {
        this.name = name;
        this.type = type;
    }
}
