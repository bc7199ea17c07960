import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChunkedFileReader {
    protected String path;
    protected long fileLength;
    protected int recordSize;
    protected int chunkCount;
    protected int recordsPerChunk;
    protected int chunkBytes;
    protected ByteBuffer buffer;
    protected RandomAccessFile file;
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
            this.chunkCount = (int)(this.fileLength / this.recordSize);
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
        int actualLen, toRead;
        byte[] buf = null;
        try {
            if ( this.position >= this.chunkCount ) return false;
            actualLen = this.chunkCount - this.position;
            toRead = this.recordsPerChunk;
            this.currentChunkSize = Math.min( toRead, actualLen );
            actualLen = this.currentChunkSize * this.recordSize;
            buf = this.buffer.array();
            this.file.read( buf, 0, actualLen );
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
