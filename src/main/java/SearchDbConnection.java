/** The program's search database: the list of databases, and the one opened by name. */
public class SearchDbConnection {

    protected final SearchDatabase database = new SearchDatabase();
    protected DatabaseConnector connector;

    public SearchDatabase getDatabase() {
        return database;
    }

    /** Opens the database of that name in the work directory (creates it with {@code create}). */
    public void openDatabase(String name, boolean create) throws Exception {
        connector = new DatabaseConnector(create, AppContext.getWorkDir() + name);
        database.name = name;
    }
}
