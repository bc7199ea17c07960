/** The sample formats of SEG-Y data, by their code in the binary header. */
public enum DataFormat {
    IbmFloat(1, 4, "4-byte IBM float"), Int32(2, 4, "4-byte integer"), Int16(3, 2, "2-byte integer"),
    IeeeFloat(5, 4, "4-byte IEEE float"), Int8(8, 1, "1-byte integer");

    public final int code;
    /**
     * The size of one sample, so a trace of n samples takes n times this many bytes.
     */
    public final int bytes;
    private final String name;

    DataFormat(int code, int bytes, String name) {
        this.code = code;
        this.bytes = bytes;
        this.name = name;
    }

    public String formatName() {
        return name;
    }

    /**
     * Searches the constants in declaration order; a code with no constant, such as 4, gives null,
     * which callers must check.
     */
    public static DataFormat fromCode(int code) {
        for (DataFormat format : values()) {
            if (format.code == code) {
                return format;
            }
        }
        return null;
    }

    /**
     * A JComboBox or list showing the constant displays this description rather than the
     * constant's name.
     */
    @Override
    public String toString() {
        return name;
    }
}
