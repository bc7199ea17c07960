/** Another name of {@link ColumnNames}, for its constants. */
public class QueryMode {

    public static final ColumnNames STANDARD = ColumnNames.DEFAULT;
}
