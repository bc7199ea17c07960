/** Another name of {@link ColumnNames}, for its constants. */
public class QueryKind {

    public static final ColumnNames Standard = ColumnNames.DEFAULT;
}
