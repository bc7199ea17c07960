/*
 * Holds one session's state: a name, a status, four timestamps, a numeric value, a message, a list
 * of key/value entries and an optional exception. The static save and load methods turn a record
 * into a binary file and back; the file starts and ends with the same magic number, and the
 * exception is stored with Java serialization. save builds the whole image in memory, writes it to
 * a fresh temporary file and copies that over the destination. load reads the whole file and
 * returns null when it is too short or a magic number differs. A synchronized static map also
 * serves as a pool that hands back one shared instance per distinct string.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class SessionRecord {
    /**
     * Written as the first and last int of every saved file and checked by load at both positions.
     */
    static int magic;
    /**
     * Guarded by its own monitor in intern2. Each key maps to the first instance of that string
     * that was added.
     */
    static HashMap<String, String> internPool;
        
    SessionState state;
    Date startTime;
    Date stopTime;
    Date createTime;
    boolean valid;
    double value;
    Date updateTime;
    String uuid;
    String name;
    Exception error;
    String message;
    ArrayList<Entry> entries;
    public static boolean debugFlag;
    private static final String[] lookupStrings;
    static {
        // Table of loaded strings, each unscrambled with a five-value rolling XOR key
        String[] table = new String[3];
        // The pass with op = -1 stores at index 0, op = 0 stores at 1, and op = 1 stores at 2 and
        // ends the loop, so all three slots are filled.
        int destOffset = 0;
        String source = "";
        int state = -1;
        while (true) {
            int op = state;
            char[] buf = source.toCharArray();
            int length = buf.length;
            int pos = 0;
            while (pos < length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 10;
                        break;
                    case 2:
                        key = 66;
                        break;
                    case 3:
                        key = 79;
                        break;
                    default:
                        key = 124;
                        break;
                }
                buf[pos] = (char) (buf[pos] ^ key);
                pos++;
            }

            // Intern and store string
            table[destOffset] = new String(buf).intern();
            if (op == 1) {
                break;
            }
            destOffset = op + 2;
            source = "";
            state = op + 1;
        }
        lookupStrings = table;
        magic = 62321;
        internPool = new HashMap<String, String>();
    }
    public SessionRecord() {
        this.state = SessionState.Created;
        this.valid = false;
        this.value = 0.0;
        this.uuid = "";
        this.name = "";
        this.error = null;
        this.message = "";
        this.entries = new ArrayList<Entry>();
        this.createTime = new Date();
        this.startTime = new Date();
        this.stopTime = new Date();
        this.updateTime = new Date();

        // Start, stop and update times are set to 0 milliseconds since the epoch, so a new record
        // has only its creation time set.
        this.startTime.setTime(0);
        this.startTime.setTime(0);
        this.stopTime.setTime(0);
        this.updateTime.setTime(0);
        // Each new record gets a random UUID, and load replaces it with the stored one.
        this.uuid = UUID.randomUUID().toString();
        if (AppContext2.active) { SessionRecord.debugFlag = !SessionRecord.debugFlag; }
    }

    @Override
    public String toString()
    {
        return lookupStrings[0];
    }
    public String getName()
    {
        return this.name;
    }
    public void setName(String name)
    {
        this.name = name;
    }

    public SessionState getStatus()
    {
        return this.state;
    }
    public void setStatus(SessionState state)
    {
        this.state = state;
    }
    public Exception getError()
    {
        return this.error;
    }
    public void setError(Exception err)
    {
        this.error = err;
    }
    public String getMessage()
    {
        return this.message;
    }
    public ArrayList<Entry> getEntries()
    {
        return this.entries;
    }
    public Date getCreateTime()
    {
        return this.createTime;
    }
    public Date getStartTime()
    {
        return this.startTime;
    }
    public void setStartTime(Date time)
    {
        this.startTime = time;
    }
    public Date getStopTime()
    {
        return this.stopTime;
    }
    public void setStopTime(Date time)
    {
        this.stopTime = time;
    }
    public Date getUpdateTime()
    {
        return this.updateTime;
    }
    public void setValueAt(double value, Date now)
    {
        this.value = value;
        this.updateTime = now;
    }
    public double getValue()
    {
        return this.value;
    }

    public static void save(String dirpath, SessionRecord rec)
        throws Exception
    {
        boolean debugFlag = SessionRecord.debugFlag;
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream memos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(memos);

            // Layout, in order: magic; uuid, name and state as modified UTF-8 strings, each with a
            // two-byte length; create, start, stop and update times as long milliseconds; the
            // valid flag; the value; the message; the entry count and that many pairs of longs; an
            // error flag, followed when set by an int byte length and the serialized exception;
            // and magic again.
            out.writeInt(magic);
            out.writeUTF(rec.getUuid());
            out.writeUTF(rec.getName());
            // load passes this text to SessionState.valueOf, so it must match a constant's name.
            out.writeUTF(rec.getState().toString());
            out.writeLong(rec.getCreateTime().getTime());
            out.writeLong(rec.getStartTime().getTime());
            out.writeLong(rec.getStopTime().getTime());
            out.writeLong(rec.getUpdateTime().getTime());
            out.writeBoolean(rec.isValid());
            out.writeDouble(rec.getValue());
            out.writeUTF(rec.getMessage());

            int count = rec.getEntries().size();
            out.writeInt(count);
            for (int k=0; k<count; ++k) {
                Entry entry = rec.getEntries().get(k);
                out.writeLong(entry.key);
                out.writeLong(entry.value);
                if (debugFlag) { AppContext2.active = !AppContext2.active; break; }
            }

            boolean hasError;
            try { hasError = rec.error != null; }
            catch (Exception e) { throw e; }
            out.writeBoolean(hasError);

            if (hasError)
            {
                ByteArrayOutputStream errStream = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(errStream);
                oos.writeObject(rec.error);
                // Closing the object stream flushes it, so the byte array taken next holds the
                // complete serialized exception.
                oos.close();
                byte[] errData = errStream.toByteArray();
                // The length prefix lets load allocate an exact buffer before deserializing.
                out.writeInt(errData.length);
                out.write(errData);
            }

            out.writeInt(magic);
            out.close();

            // Write to an unused temporary name first, then copy it over the target.
            String filepath = dirpath + lookupStrings[1];

            File file = new File(filepath);
            // Tries the base name first, then the base name followed by 1, 2 and so on. If the
            // base name and the 1 variant both exist, the 2 variant is used.
            int suffix = 1;
            while (file.exists()) {
                filepath = dirpath + lookupStrings[1] + Integer.toString(suffix);
                file = new File(filepath);
                ++suffix;
                if (debugFlag) { break; }
            }

            byte[] data = memos.toByteArray();
            fos = new FileOutputStream(filepath);
            fos.write(data, 0, data.length);
            fos.close();
            // Cleared after a successful close so the catch block does not close the stream a
            // second time.
            fos = null;

            // Copies the temporary file onto the path passed as dirpath, replacing what is there
            // and keeping the file attributes. The temporary file is then deleted.
            Files.copy(Paths.get(filepath), Paths.get(dirpath),
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.COPY_ATTRIBUTES);
            file.delete();
        }
        catch (Exception e) {
            // A failure during the write leaves the stream open, so it is closed here before the
            // exception is reported and rethrown.
            if (fos != null) { fos.close(); }
            ErrorLog.report(e);
            throw e;
        }
    }
    public static void reserved(String first, String second)
    {
    }
    public static String intern2(String x)
    {
        String item;
        // Lookup and insert happen under one lock, so two threads passing equal strings get back
        // the same instance.
        synchronized (internPool)
        {
            item = internPool.get(x);
            if (item == null) {
                internPool.put(x, x);
                item = x;
            }
        }
        return item;
    }

    public static SessionRecord load(String filepath)
        throws Exception
    {
        boolean debugFlag = SessionRecord.debugFlag;
        FileInputStream fin = null;
        SessionRecord rec = null;
        try {
            rec = new SessionRecord();
            File file = new File(filepath);
            fin = new FileInputStream(filepath);
            int size = (int)file.length();
            // Files shorter than 48 bytes yield null rather than an exception.
            if (size < 12 * 4) { fin.close(); return null; }
            byte[] data = new byte[size];
            // A single read that returns fewer bytes than the file size also yields null.
            if (fin.read(data, 0, size) != size) { fin.close(); return null; }
            fin.close();
            fin = null;

            ByteArrayInputStream memis = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(memis);
            if (in.readInt() != magic) { return null; }

            // reset returns to offset 0, the default mark of a ByteArrayInputStream. Skipping size
            // - 4 bytes then lands on the trailing magic, for example bytes 56 to 59 of a 60-byte
            // file.
            in.reset();
            in.skipBytes(size - 4);
            if (in.readInt() != magic) { return null; }
            in.reset();

            if (in.readInt() != magic) { throw new Exception(lookupStrings[2] + filepath); }

            rec.uuid = in.readUTF();
            rec.name = in.readUTF();
            // valueOf throws if the stored name is not a SessionState constant, and the catch
            // below reports and rethrows that exception.
            rec.state = SessionState.valueOf(in.readUTF());

            long createMillis = in.readLong();
            long startMillis = in.readLong();
            long stopMillis = in.readLong();
            long updateMillis = in.readLong();

            rec.createTime = new Date(createMillis);
            rec.startTime = new Date(startMillis);
            rec.stopTime = new Date(stopMillis);
            rec.updateTime = new Date(updateMillis);

            rec.valid = in.readBoolean();
            rec.value = in.readDouble();
            rec.message = in.readUTF();

            // Entries are appended to the empty list the constructor created, so a loaded record
            // holds only the stored entries.
            int count = in.readInt();
            long entryKey, entryValue;
            for (int k=0; k<count; ++k) {
                entryKey = in.readLong();
                entryValue = in.readLong();
                rec.entries.add(new Entry(entryKey, entryValue));
                if (debugFlag) { break; }
            }

            boolean hasError = in.readBoolean();
            if (hasError) {
                int errorSize = in.readInt();
                byte[] errData = new byte[errorSize];
                in.read(errData, 0, errorSize);
                ByteArrayInputStream errStream = new ByteArrayInputStream(errData);
                ObjectInputStream ois = new ObjectInputStream(errStream);
                // The stored object must deserialize to an Exception, otherwise the cast throws.
                rec.error = (Exception)ois.readObject();
            }
            // The int that follows the last parsed field must equal magic, otherwise null is
            // returned.
            if (in.readInt() != magic) { return null; }
        }
        catch (Exception e) {
            // fin is still set only if the failure came before it was closed, so it is closed here
            // before the exception is reported and rethrown.
            if (fin != null) { fin.close(); }
            ErrorLog.report(e);
            throw e;
        }
        return rec;
    }
    public void setMessage(String message, Date now)
    {
        MessageEvent ev = new MessageEvent(message, now.getTime());
        this.message = message;
    }
    public void addEntry(long key, long value)
    {
        this.entries.add(new Entry(key, value));
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public SessionState getState() {
        return state;
    }

    public void setState(SessionState state) {
        this.state = state;
    }
}
