/**
 * An export item of ItemListDialog: a column (unit) of a table (label), its place (index)
 * and type. The static fields are flags read by the dialogs; false is the normal path.
 */
public class DebugFlags3 {

    public static boolean Limit_Items;
    public static boolean debug;
    public static boolean flag;

    public String label = "";
    public String unit = "";
    public int index;
    public ColumnType type = ColumnType.Int;
}
