import java.nio.ByteBuffer;
import java.util.HashMap;

/** Byte buffers kept for reuse, one for each slot; a buffer is handed out empty, at position 0. */
public class BufferPool {

    protected static final HashMap<Integer, ByteBuffer> buffers = new HashMap<Integer, ByteBuffer>();

    /** The slot's buffer, made anew when it holds fewer than size bytes, limited to size. */
    public static synchronized ByteBuffer obtain(int slot, int size) {
        ByteBuffer buffer = buffers.get(slot);
        if (buffer == null || buffer.capacity() < size) {
            buffer = ByteBuffer.allocate(size);
            buffers.put(slot, buffer);
        }
        buffer.clear();
        buffer.limit(size);
        return buffer;
    }

    public static ByteBuffer acquire(int slot, int size) {
        return obtain(slot, size);
    }
}
