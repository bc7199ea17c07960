/** Another name of {@link DataTableImpl}: a table held in memory. */
public class MemoryTable extends DataTableImpl {
}
