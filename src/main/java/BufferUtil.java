import java.nio.ByteBuffer;
import java.util.HashMap;

/** Byte buffers kept for reuse, one per slot, each with its array. */
public class BufferUtil {

    protected static final HashMap<Integer, ByteBuffer> buffers = new HashMap<Integer, ByteBuffer>();

    /** The slot's buffer, cleared, of the size at least (a larger one is made when it is smaller). */
    public static ByteBuffer allocate(int slot, int size) {
        ByteBuffer buffer = buffers.get(slot);
        if (buffer == null || buffer.capacity() < size) {
            buffer = ByteBuffer.allocate(size);
            buffers.put(slot, buffer);
        }
        buffer.clear();
        return buffer;
    }
}
