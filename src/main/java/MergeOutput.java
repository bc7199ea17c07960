import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/** Where an {@link ExternalSorter} merges runs to: the file, and the records buffered before they are written. */
public class MergeOutput {

    public int count;
    public RandomAccessFile file;
    public String filePath;
    public ByteBuffer buffer;

    public MergeOutput(ExternalSorter owner) {
    }
}
