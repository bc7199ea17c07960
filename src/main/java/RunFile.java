import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * A sorted run of an {@link ExternalSorter} being merged: its file, how many records it
 * holds, and the part of them in the buffer (from the file offset on, in records), where
 * the merge has come to (position).
 */
public class RunFile {

    protected final ExternalSorter owner;
    public RandomAccessFile file;
    public String filePath;
    public ByteBuffer buffer;
    public int recordCount, fileOffset, bufferedRecords, position;

    public RunFile(ExternalSorter owner) {
        this.owner = owner;
    }

    /** Reads the next records that fit into the buffer; none are left when it reads none. */
    public void fill() throws Exception {
        int count = Math.max(0, Math.min(recordCount - fileOffset, buffer.capacity() / owner.recordSize));
        if (count > 0) {
            try (RandomAccessFile in = new RandomAccessFile(filePath, "r")) {
                in.seek((long) fileOffset * owner.recordSize);
                in.readFully(buffer.array(), 0, count * owner.recordSize);
            }
        }
        fileOffset += count;
        bufferedRecords = count;
        position = 0;
    }
}
