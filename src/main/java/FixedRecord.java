/**
 * Holds the description of one data column (position, name, description, types, offset, scale and
 * visibility flags) and renders it as a fixed-width text record. writeRecord fills 40 bytes with
 * spaces and then writes, left to right, a name of at most 3 bytes, a description of at most 21
 * bytes, the one-based column number and a type label. Four names are swapped for table entries
 * before writing, and the type label is also taken from the table. toString formats the name and
 * description through a table entry and falls back to the first entry if formatting fails.
 */
public class FixedRecord {

    /**
     * Zero-based position; writeRecord prints it as index + 1.
     */
    public int index = 0;
    public ColumnType dataType = ColumnType.Int;
    public FieldFlag compression = FieldFlag.None;
    public int digits = 0;
    /**
     * Both text fields start as the first table entry, which is built during class initialization
     * before any instance exists.
     */
    public String name = STRINGS[0];
    public String description = STRINGS[0];
    public ColumnType storedType = ColumnType.Int;
    public int offset = 0;
    public ColumnType valueType = ColumnType.Int;
    public double scale;
    public boolean hidden = false;
    public boolean visible = true;
    protected String prefix = "";
    protected String suffix = "";
    /**
     * The table is read by position: entries 1, 4, 6 and 10 are matched against the name, entries
     * 2, 5, 7 and 11 are type labels, and entry 13 is the toString format with two arguments.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Restores an encoded string constant by XOR with a repeating five-value key
    private static String decode(final String encoded) {
        // The key cycles with the character position, so position 7 uses 7 % 5 = 2, which selects
        // 96.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 30;
                    break;
            }
            // XOR with the same key is its own inverse, so encoding and decoding share this loop.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal constants share one instance.
        return new String(chars).intern();
    }

    /**
     * Writes a text record describing this field into a buffer.
     *
     * @param buffer Buffer where record will be written.
     * @param offset Offset in buffer where record begins.
     */
    public void writeRecord(final byte[] buffer, final int offset) {
        // Any exception is printed and swallowed, so the caller is not told about it. One example
        // is an index outside a short buffer, in which case some bytes may already have been
        // written.
        try {
            // Fill the first 40 bytes with spaces
            for (int i = 0; i < 40; i++) {
                buffer[offset + i] = (byte) ' ';
            }
            // Layout relative to offset: name in columns 0–2, a space at 3, description in 4–24, a
            // space at 25, the number starting at 26 and the type label starting at 31.
            int ptr = offset;
            String recordNumber;
            {
                String recordName = this.name;
                // The name is compared case-insensitively with four table entries and replaced by
                // the paired entry. The checks run in sequence, so each one sees the original
                // name.
                if (this.name.equalsIgnoreCase(STRINGS[4]))
                    recordName = STRINGS[9];
                if (this.name.equalsIgnoreCase(STRINGS[6]))
                    recordName = STRINGS[12];
                if (this.name.equalsIgnoreCase(STRINGS[10]))
                    recordName = STRINGS[3];
                if (this.name.equalsIgnoreCase(STRINGS[1]))
                    recordName = STRINGS[8];
                // Shorter names keep the pre-filled spaces after them.
                final byte[] recordNameBytes = recordName.getBytes();
                // getBytes uses the platform default charset, so the three-byte cap counts bytes,
                // not characters.
                for (int i = 0; i < recordNameBytes.length && i < 3; i++)
                    buffer[ptr + i] = recordNameBytes[i];
                // Advancing by 4 reserves one separator column after the three name columns.
                ptr += 4;
                buffer[ptr - 1] = (byte) ' ';
            }
            {
                final byte[] descriptionBytes = this.description.getBytes();
                // A longer description is cut at 21 bytes, so it cannot run into the separator at
                // column 25.
                for (int i = 0; i < descriptionBytes.length && i < 21; i++)
                    buffer[ptr + i] = descriptionBytes[i];
                ptr += 22;
                buffer[ptr - 1] = (byte) ' ';
            }
            {
                // The number is written without a length cap. For index 41 the text "42" fills
                // columns 26–27, and the pre-filled spaces remain up to column 30.
                recordNumber = Integer.toString(this.index + 1);
                final byte[] recordNumberBytes = recordNumber.getBytes();
                for (int i = 0; i < recordNumberBytes.length; i++)
                    buffer[ptr + i] = recordNumberBytes[i];
                ptr += 5;
            }
            {
                // The type label reuses the same variable, and each matching type overwrites it.
                if (this.dataType == ColumnType.Int)
                    recordNumber = STRINGS[2];
                if (this.dataType == ColumnType.Float)
                    recordNumber = STRINGS[5];
                if (this.dataType == ColumnType.Short)
                    recordNumber = STRINGS[7];
                if (this.dataType == ColumnType.FloatIBM)
                    recordNumber = STRINGS[11];
                final byte[] typeBytes = recordNumber.getBytes();
                for (int i = 0; i < typeBytes.length; i++)
                    buffer[ptr + i] = typeBytes[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        String result;
        try {
            // On a formatting failure the first table entry is returned instead of the exception
            // being passed on.
            result = String.format(STRINGS[13], this.name, description);
        } catch (final Exception ex) {
            result = STRINGS[0];
        }
        return result;
    }

}
