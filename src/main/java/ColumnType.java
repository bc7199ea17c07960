/** The type of a table column or of a header field, with its description. */
public enum ColumnType {
    Bool("bool"), Short("short"), Int("int"), Float("float"), FloatIBM("ibm float"), Double("double"), Text("text");

    public final String Description;

    ColumnType(String description) {
        Description = description;
    }

    public static ColumnType typeFromDescription(String description) {
        for (ColumnType type : values()) {
            if (type.Description.equalsIgnoreCase(description)) {
                return type;
            }
        }
        return Text;
    }
}
