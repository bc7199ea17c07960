/**
 * What holds a model's values: two tables (the primary and the secondary geometry table)
 * and the column of each layer's field in them. The static flag is read by the scrambled
 * control flow: the normal path runs at false, and nothing sets it.
 */
public abstract class TableSource {

    public static boolean enabled;

    public abstract DataTable2 getPrimaryTable() throws Exception;

    public abstract DataTable2 getSecondaryTable() throws Exception;

    /** The name of the column that holds the field of the layer (counted from 0). */
    public abstract String getColumnName(int layer, FieldDef field);

    public abstract int getPrimaryCount() throws Exception;

    public abstract int getSecondaryCount() throws Exception;
}
