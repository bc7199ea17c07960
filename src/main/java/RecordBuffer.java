import java.nio.ByteBuffer;

/**
 * One record of an external sort ({@link ExternalSorter}): the two keys it is sorted by,
 * its line and its id. As bytes it is ten ints (the keys, the line, the rest left zero),
 * then the id's characters, two bytes each, up to the field count.
 */
public class RecordBuffer {

    protected final int fieldCount;
    protected int key1, key2, line;
    protected String id = "";

    public RecordBuffer(int fieldCount) {
        this.fieldCount = fieldCount;
    }

    public void put(int key1, int key2, int line, String id) {
        this.key1 = key1;
        this.key2 = key2;
        this.line = line;
        this.id = id;
    }

    /** Writes the record into the buffer at the byte offset. */
    public void writeTo(ByteBuffer buffer, int offset) {
        buffer.putInt(offset, key1);
        buffer.putInt(offset + 4, key2);
        buffer.putInt(offset + 8, line);
        for (int i = 12; i < 40; i += 4) {
            buffer.putInt(offset + i, 0);
        }
        for (int i = 0; i < fieldCount; i++) {
            buffer.putChar(offset + 40 + 2 * i, i < id.length() ? id.charAt(i) : 0);
        }
    }
}
