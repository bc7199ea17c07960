/*
 * Maps three-part integer keys to a stored int value, keeping each row in four parallel int
 * columns plus a TripleKeyMap for lookup. addRow appends and indexes a row, resolve looks a value
 * up, and computeDerivedColumns applies resolve to every entry of a DataSink and writes the result
 * into two new columns. save writes the flags and columns to a file, and load reads them back and
 * rebuilds the lookup from the columns. The two enable flags mask key parts the same way when
 * adding and when resolving, so they must match between those steps.
 */
import java.io.RandomAccessFile;

public class RecordStore {
    /**
     * When false, the matching key part is replaced by -9999 in both addRow and resolve; both
     * flags are saved with the data.
     */
    public boolean firstEnabled = true;
    public boolean thirdEnabled = true;
    /**
     * Number of rows written to the columns; the next addRow stores its row at this index.
     */
    protected int count = 0;
    protected IntColumn primaryColumn;
    protected IntColumn secondaryColumn;
    protected IntColumn tertiaryColumn;
    protected IntColumn quaternaryColumn;
    protected TripleKeyMap<Integer> lookup;

    public int getCount() {
        return this.count;
    }

    public RecordStore() {
        this.lookup = new TripleKeyMap<>();
        try {
            // If a column cannot be created, the error is only reported, and that column and the
            // ones after it stay null.
            this.primaryColumn = new IntColumn(strings[4]);
            this.secondaryColumn = new IntColumn(strings[3]);
            this.tertiaryColumn = new IntColumn(strings[2]);
            this.quaternaryColumn = new IntColumn(strings[5]);
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    public void computeDerivedColumns(DataSink ds, String group) {
        // -9999 marks a column index that was not found; a source index is only read when it is
        // zero or greater.
        int firstIndex, secondIndex, firstSrc = -9999, secondSrc = -9999,
                thirdSrc = -9999;
        int resolved = 0;
        ValueWriter vw;
        boolean hasFirst, hasSecond, hasThird;
        int i;
        firstIndex = secondIndex = -9999;
        try {
            // Both target columns take the same name, one under a fixed group and one under the
            // caller's group, and they receive identical values.
            firstIndex = ds.getSchema().addColumn(strings[9],
                    group+strings[4], ColumnType.Int );

            secondIndex = ds.getSchema().addColumn(group,
                    group+strings[4], ColumnType.Int );
            hasFirst = ds.getSchema().hasColumn(group,
                    strings[8]);
            if (hasFirst) {
                firstSrc = ds.getSchema().getColumnIndex(group,
                        strings[8]);
            }
            hasSecond = ds.getSchema().hasColumn(group,
                    strings[6]);
            if (hasSecond) {
                secondSrc = ds.getSchema().getColumnIndex(group,
                        strings[6]);
            }
            hasThird = ds.getSchema().hasColumn(group,
                    strings[7]);
            if (hasThird) {
                thirdSrc = ds.getSchema().getColumnIndex(group,
                        strings[7]);
            }
            // A missing source column leaves its key part at -9999. Example: with sources s=2, f=5
            // and t=1 the key resolved is (2,5,1), or (-9999,5,1) when firstEnabled is false.
            for (i = 0; i < ds.getEntryCount(); i++) {
                MapEntry me = ds.getEntry(i);
                vw = me.getWriter();
                resolved = -9999;
                int f,s,t;
                f = s = t = -9999;
                if (firstSrc >= 0) {
                    f = vw.getInt(firstSrc);
                }
                if (secondSrc >= 0) {
                    s = vw.getInt(secondSrc);
                }
                if (thirdSrc >= 0) {
                    t = vw.getInt(thirdSrc);
                }
                // Argument order matters: the second source goes first. If resolve throws, the
                // loop ends and later entries are not written.
                resolved = this.resolve ( s,f, t);

                vw.setInt( firstIndex, resolved );
                vw.setInt( secondIndex, resolved );
            }
        } catch ( Exception e ) {
            ErrorLog.report(e);
        }
    }



    public void load(String path) {
        int version;
        int a,b,c,d;
        try {
            // File layout: int version, int row count, the two flags, then the four columns from
            // primary to quaternary. save writes the same sequence, so the two methods must change
            // together.
            RandomAccessFile raf = new RandomAccessFile(path, strings[0]);
            version = raf.readInt();
            try {
                // Any other version leaves count, flags and columns as they were, and the rebuild
                // below then uses the existing count.
                if ( version == 1000 )  {
                    this.count = raf.readInt();
                    this.firstEnabled = raf.readBoolean();
                    this.thirdEnabled = raf.readBoolean();

                    this.primaryColumn.read(raf);
                    this.secondaryColumn.read(raf);
                    this.tertiaryColumn.read(raf);
                    this.quaternaryColumn.read(raf);
                }
            } catch ( Exception e ) {
                // Closes the file before the error passes to the outer handler, which reports it.
                raf.close();
                throw e;
            }
            raf.close();
            // Rebuilds the lookup from the loaded columns. The shown calls pass the primary value
            // first and the three key parts after it.
            int i=0;
            while ( i < this.count ) {
                a = this.primaryColumn.get(i);
                b = this.secondaryColumn.get(i);
                c = this.tertiaryColumn.get(i);
                d = this.quaternaryColumn.get(i);
                this.lookup.put(a, b,c,d);
                i++;
            }
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }

    public void save(String path) {
        try {
            RandomAccessFile raf = new RandomAccessFile(path, strings[0]);
            int version = 1000;
            try {
                raf.writeInt(version);
                if ( version == 1000 )  {
                    raf.writeInt(this.count);
                    raf.writeBoolean(this.firstEnabled);
                    raf.writeBoolean(this.thirdEnabled);
                    this.primaryColumn.write(raf);
                    this.secondaryColumn.write(raf);
                    this.tertiaryColumn.write(raf);
                    this.quaternaryColumn.write(raf);
                }
            } catch ( Exception e ) {
                raf.close();
                throw  e ;
            }
            raf.close();
        } catch (Exception e) {
            ErrorLog.report(e);
        }
    }
    /**
     * Looks up the value stored for key (a,b,c) after masking a and c by the flags, matching how
     * addRow masks its second and fourth arguments. Failures are reported and rethrown to the
     * caller.
     */
    public int resolve(int a, int b, int c) throws Exception {
        try {
            // -9999 stands for a key part that is switched off
            if(!firstEnabled)a=-9999;
            if(!thirdEnabled)c=-9999;
            return this.lookup.get(a,b,c).intValue();
        } catch ( Exception e ) {
            ErrorLog.report(e);
            throw  e ;
        }
    }

    public void addRow(int index, int s, int t, int level) throws Exception {
        int a, b, c, d;
        a=index;
        b=s;
        c=t;
        d=level;
        try {
            // Masks the same key positions that resolve masks, so a row added with a flag off is
            // found whatever value is passed in that position.
            if(!firstEnabled)b=-9999;
            if(!thirdEnabled)d=-9999;
            try {
                // A duplicate key throws before any column is touched, so count and the columns
                // stay unchanged; the exception is reported and rethrown.
                if ( this.lookup.contains(b, c,d) ) {
                    throw new Exception(strings[1] );
                }
            } catch ( Exception e ) {
                throw  e;
            }
            // Each column is written at the current count before count advances, which keeps the
            // four columns aligned row by row.
            this.primaryColumn.set( this.count, a );
            this.secondaryColumn.set( this.count, b );
            this.tertiaryColumn.set( this.count, c );
            this.quaternaryColumn.set( this.count, d );
            this.count++;
            this.lookup.put(a,b,c,d);
        } catch (Exception e) {
            ErrorLog.report(e);
            throw e;
        }
    }

    private static final String[] strings;
    static
    {
        // Entries are stored XOR-encoded with a repeating five-value key.
        String[] a = { "", "", "", "", "", "", "", "", "", "" };
        for (int n = 0; n < a.length; n++) {
            char[] cs = a[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:  mask = 10; break;
                    case 1:  mask = 59; break;
                    case 2:  mask = 53; break;
                    case 3:  mask = 93; break;
                    default:  mask = 84; break;
                }
                cs[i] = (char) (cs[i] ^ mask);
            }
            // Decoded once when the class initializes, then interned.
            a[n] = new String(cs).intern();
        }
        strings = a;
    }
}
