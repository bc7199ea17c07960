/*
 * Reads a file of fixed-length records in chunks of up to 50,000 records into one reusable byte
 * buffer. The constructor opens the file, works out the record count and buffer size, and rewinds.
 * Each readNextChunk call then overwrites the buffer from offset zero and advances the record
 * position, until it returns false at the end. rewind starts a new pass and close releases the
 * file. Every I/O failure is reported to ErrorLog and rethrown.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkedFileReader {
    protected String path;
    protected long fileLength;
    protected int recordSize;
    protected int recordCount;
    protected int recordsPerChunk;
    protected int chunkBytes;
    protected ByteBuffer buffer;
    protected RandomAccessFile file;
    /**
     * Number of whole records already read, not a byte offset.
     */
    public int position;
    public int currentChunkSize;

    public ByteBuffer getBuffer() {
        return this.buffer;
    }

    public int getCurrentChunkSize() {
        return this.currentChunkSize;
    }

    public ChunkedFileReader( String path, int reclen ) throws Exception {
        int flag = ListenerList.breakFlag;

        this.path = "";
        this.recordSize = 1;
        this.recordsPerChunk = 50000;
        this.position = 0;
        this.currentChunkSize = 0;
        try {
            this.path = path;
            this.file = new RandomAccessFile( path, "" );
            this.fileLength = this.file.length();
            this.recordSize = reclen;
            // Integer division drops a trailing partial record: 805 bytes with 8-byte records
            // gives 100 records, and the last 5 bytes are never read. A record length of zero
            // throws ArithmeticException here, which is reported and rethrown.
            this.recordCount = (int)(this.fileLength / this.recordSize);
            this.chunkBytes = this.recordSize * this.recordsPerChunk;
            this.buffer = ByteBuffer.allocate(this.chunkBytes);
            this.rewind();
        } catch ( Exception e ) {
            ErrorLog.report(e);
            throw  e ;
        }
        if (flag != 0) {
            int i = ErrorLog.counter;
            i++;
            ErrorLog.counter = i;
        }
    }

    public boolean readNextChunk() throws Exception {
        try {
            if ( this.position >= this.recordCount ) return false;
            // Example: 100,000 records give two chunks of 50,000 and then false. After a short
            // final chunk, only the first currentChunkSize times recordSize bytes of the buffer
            // are valid.
            this.currentChunkSize = Math.min( this.recordsPerChunk, this.recordCount - this.position );
            this.file.read( this.buffer.array(), 0, this.currentChunkSize * this.recordSize );
            this.position += this.currentChunkSize;
            return true;
        } catch ( Exception e ) {
            ErrorLog.report(e);
            throw  e ;
        }
    }

    public void rewind() throws Exception {
        try {
            this.file.seek(0L);
            this.position = 0;
            return ;
        } catch ( Exception e ) {
            ErrorLog.report(e);
            throw  e ;
        }
    }

    public void close() throws Exception {
        try {
            this.file.close();
            return ;
        } catch ( Exception e ) {
            ErrorLog.report(e);
            throw  e ;
        }
    }
}
