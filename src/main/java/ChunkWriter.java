/*
 * Sorts the first count record buffers of the owning ExternalSorter with RecordComparator,
 * serialises them in sorted order into the owner's shared readBuffer, and writes that byte range
 * to a numbered file under the owner's runDir. All the work happens in the constructor, so each
 * instance stands for one written run, and each run overwrites readBuffer from offset 0. Errors
 * are logged, not thrown, so a caller still gets an object when the write failed.
 */
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

public class ChunkWriter
{
    public int runCount;
    public String filePath;
    final ExternalSorter owner;
    private static final String accessMode;
    
    static {
        accessMode = decode("");
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 85;
                    break;
                }
                case 1: {
                    key = 34;
                    break;
                }
                case 2: {
                    key = 47;
                    break;
                }
                case 3: {
                    key = 123;
                    break;
                }
                default: {
                    key = 68;
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
    
    public ChunkWriter(final ExternalSorter owner, final String prefix, final int index, final int count) {
        final int guard = ExternalSorter.guard;
        this.owner = owner;
        try {
            this.runCount = count;
            final ArrayList<RecordBuffer> list = new ArrayList<RecordBuffer>();
            int i = 0;
            while (i < this.runCount) {
                // owner.buffers must hold at least count entries; a shorter list throws, the catch
                // below logs it, and no file is written.
                list.add(owner.buffers.get(i));
                ++i;
                if (guard != 0) {
                    break;
                }
            }
            Collections.sort(list, new RecordComparator());
            int j = 0;
            while (j < this.runCount) {
                // Records are laid end to end at fixed offsets: with recordSize 16, the third
                // sorted record (j = 2) starts at byte 32.
                list.get(j).writeTo(owner.readBuffer, j * owner.recordSize);
                ++j;
                if (guard != 0) {
                    break;
                }
            }
            // filePath is assigned inside the open call as runDir, a slash, prefix and index, so
            // it stays null if the steps above failed.
            try (final RandomAccessFile randomAccessFile = new RandomAccessFile(this.filePath = ((owner.runDir + "/" + prefix) + Integer.toString(index)), ChunkWriter.accessMode)) {
                randomAccessFile.write(owner.readBuffer.array(), 0, owner.recordSize * this.runCount);
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }
}
