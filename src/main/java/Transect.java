/*
 * Lays out evenly spaced probe points along a straight line and keeps one binary file per point
 * plus a header file that records the line's geometry. The first constructor creates the points
 * and their empty files. fillSamples then gathers nearby records into each point's pending samples
 * and appends them as fixed-size quantised records. writeHeader stores the final record counts and
 * geometry, and the single-argument constructor reads that geometry back. loadPoint, toGrid,
 * toRasterGrid and rebuild then read the stored records or derived grids per point, and all of
 * them rely on recordSize, headerBytes and the marker values matching what flushPoints and
 * writeHeader wrote.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class Transect {

    /**
     * Appended directly to baseName to form headerPath, the geometry file that writeHeader writes
     * and the single-argument constructor reads.
     */
    public static final String FILE_SUFFIX = decode("");

    /**
     * Entries are used strictly by position: index 0 is the file mode given to every
     * RandomAccessFile, 2, 3, 4, 15, 16 and 17 form paths, 6 is the group under which every column
     * is added or looked up, and others are error messages, so reordering breaks the callers.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };

    // Loops stop after their first pass while this is non-zero.
    public static int guardCount;

    /**
     * Supplies the count check and the values that toRasterGrid samples at each point position and
     * time offset.
     */
    protected Flags4 source;
    public float[][] values = null;
    public double weight, gap;
    /**
     * Stays at -9999 for a newly built transect until writeHeader sets 1001; loadPoint adds the
     * record-index column only when this is at least 1001.
     */
    protected int version = -9999;
    protected String basePath;
    protected DataWriter writer;
    protected int headerSize = 40; // bytes in front of the samples of each record
    /**
     * Recomputed in both constructors as headerSize + 2 * sampleCount, e.g. 40 + 2 * 500 = 1040
     * bytes for 500 samples.
     */
    protected int recordSize = 24;
    protected int headerBytes = 100; // bytes at start of each point file
    /**
     * Ordered along the line, so a point's list position matches the index written into its file
     * name and header.
     */
    protected ArrayList<ProbePoint> points = new ArrayList<>();
    protected String baseName, headerPath, directory, prefix;
    protected DataSerializer serializer = new DataSerializer();
    /**
     * The -9999 sentinel is below the 0.01 threshold in fillSamples, so the first accepted record
     * supplies the step.
     */
    protected float step = -9999.0f;
    /**
     * angle is in radians from atan2 of the end-start vector, and length is spacing times (points
     * - 1), so the stored end lies on the last point rather than on the requested end.
     */
    protected double angle, radius, spacing, length, startX, startY, endX, endY;
    /**
     * Reused for every record that loadPoint decodes and reallocated only when sampleCount
     * changes, so its contents are overwritten per record.
     */
    protected float[] scratch;
    /**
     * When either flag is set, fillSamples projects each record position onto the line before the
     * radius test.
     */
    public boolean snapStart = false, snapEnd = false;
    protected int sampleCount = 0;
    protected AxisSpec axis;
    protected String dataDir = "";
    protected String dataPrefix = "";
    protected CurveSeries index;
    /**
     * Inclusive bounds on the value column; fillSamples skips records outside them.
     */
    public double minValue = 0.0, maxValue = 100000.0;

    /**
     * XORs each character with one of five fixed keys chosen by position modulo 5 and interns the
     * result, so equal inputs give the same String instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public void setSource(Flags4 source) {
        this.source = source;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Reports a rebuild as needed when the writer is not ready or when its current value differs
     * from offset by more than 0.01, e.g. 10.0 against 10.005 gives false; any exception also
     * counts as needing a rebuild.
     */
    public boolean needsRebuild(double offset) {
        try {
            if (!this.writer.isReady()) {
                return true;
            }
            if (!(Math.abs(offset - this.writer.getCurrentValue()) > 0.01d)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            ErrorLog.log(e);
            return true;
        }
    }

    public DataWriter getWriter() {
        return this.writer;
    }

    /**
     * Clears the output directory, reinitialises the writer with the current record layout, then
     * loads each point with its raw record bytes kept, passes the list through the context's
     * process step and writes it. A failure is logged only, so finish is skipped and the writer is
     * left part-written.
     */
    public void rebuild(final double value, JProgressBar bar) {
        int guard = guardCount;
        try {
            FileUtil.clearDirectory(this.basePath);
            this.basePath = FileUtil.join(this.baseName, strings[4]);
            this.writer.initialize(value, this.headerSize, this.recordSize, this.step, this.sampleCount);
            AudioTrackList list = new AudioTrackList();
            bar.setMinimum(0);
            bar.setMaximum(getPointCount());
            for (int iter = 0; iter < getPointCount(); iter++) {
                bar.setValue(iter);
                // Repaints synchronously so the bar advances while this loop blocks the calling
                // thread.
                bar.paintImmediately(0, 0, 555, 25);
                this.loadPoint(iter, list, true);
                AppContext2.getContext().process(list, false, false);
                this.writer.write(list);
                if (guard != 0) {
                    break;
                }
            }
            bar.setValue(0);
            this.writer.finish();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public int getPointCount() {
        return this.points.size();
    }

    public ProbePoint getPoint(int i) {
        return this.points.get(i);
    }

    public double getX(int i) {
        return this.points.get(i).x;
    }

    public double getY(int i) {
        return this.points.get(i).y;
    }

    public String getName() {
        return this.baseName;
    }

    public String getDirectory() {
        return this.directory;
    }

    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Joins prefix and s with nothing between them, so any separator must already end prefix.
     */
    public String resolvePath(String s) {
        return new StringBuilder().append(this.prefix).append("").append(s).toString();
    }

    /**
     * Returns null after logging on failure, so callers must check before iterating.
     */
    public ArrayList<String> listFiles() {
        try {
            return FileUtil.listEntries(this.prefix, false, false);
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    public ArrayList<String> listDataFiles() {
        try {
            return FileUtil.listEntries(this.dataPrefix, false, false);
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Writes under dataPrefix rather than prefix; the failure is logged and then rethrown to the
     * caller.
     */
    public void writeInData(String s, AudioTrackList tl, float x, float y, int t) throws Exception {
        try {
            String fn = new StringBuilder().append(this.dataPrefix).append("").append(s).toString();
            this.serializer.write(fn, tl, x, y, t);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public void writeInPrefix(String s, AudioTrackList tl, float x, float y, int t) throws Exception {
        try {
            String fn = resolvePath(s);
            this.serializer.write(fn, tl, x, y, t);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Returns null when the file under dataPrefix is missing. Otherwise it adds an int column and
     * two double columns and stamps record n with n and point n's coordinates, so the file must
     * hold no more records than there are points or getX throws.
     */
    public AudioTrackList loadData(String s) throws Exception {
        int guard = guardCount;
        try {
            String fn = new StringBuilder().append(this.dataPrefix).append("").append(s).toString();
            if (!FileUtil.exists(fn)) {
                return null;
            }
            AudioTrackList tl = this.serializer.read(fn);
            int ci = tl.getSchema().addColumn(strings[6], strings[7], ColumnType.Int);
            int cx = tl.getSchema().addColumn(strings[6], strings[9], ColumnType.Double);
            int cy = tl.getSchema().addColumn(strings[6], strings[8], ColumnType.Double);
            for (int n = 0; n < tl.size(); n++) {
                Channel r = tl.getRecord(n).channels();
                double x = this.getX(n);
                double y = this.getY(n);
                r.set(ci, n);
                r.set(cx, x);
                r.set(cy, y);
                if (guard != 0) {
                    break;
                }
            }
            return tl;
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Same as loadData except that the file name is resolved under prefix via resolvePath.
     */
    public AudioTrackList loadPrefixedData(String s) throws Exception {
        int guard = guardCount;
        try {
            String fn = resolvePath(s);
            if (!FileUtil.exists(fn)) {
                return null;
            }
            AudioTrackList tl = this.serializer.read(fn);
            int ci = tl.getSchema().addColumn(strings[6], strings[7], ColumnType.Int);
            int cx = tl.getSchema().addColumn(strings[6], strings[9], ColumnType.Double);
            int cy = tl.getSchema().addColumn(strings[6], strings[8], ColumnType.Double);
            for (int n = 0; n < tl.size(); n++) {
                Channel r = tl.getRecord(n).channels();
                double x = this.getX(n);
                double y = this.getY(n);
                r.set(ci, n);
                r.set(cx, x);
                r.set(cy, y);
                if (guard != 0) {
                    break;
                }
            }
            return tl;
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public float getStep() {
        return this.step;
    }

    public double getStartX() {
        return this.startX;
    }

    public double getEndX() {
        return this.endX;
    }

    public double getStartY() {
        return this.startY;
    }

    public double getEndY() {
        return this.endY;
    }

    public int getSampleCount() {
        return this.sampleCount;
    }

    public AxisSpec getAxis() {
        return this.axis;
    }

    public String getDataDir() {
        return this.dataDir;
    }

    public String getDataPrefix() {
        return this.dataPrefix;
    }

    /**
     * True only when the sanitised name is at least two characters and nothing exists at that name
     * under dataPrefix; null input or any error gives false.
     */
    public boolean isAvailable(String s) {
        try {
            if (s == null) {
                return false;
            }
            String sanitised = CsvParser.sanitize(s, true);
            if (sanitised.length() < 2) {
                return false;
            }
            String path = new StringBuilder().append(this.dataPrefix).append("").append(sanitised).toString();
            return !FileUtil.isPresent(path);
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    /**
     * Derives the data directory and prefix from baseName and opens the axis and curve-index
     * files. It runs after the points exist because CurveSeries receives the point count, and on
     * error it logs and leaves axis or index unset.
     */
    protected void init() {
        try {
            dataDir = FileUtil.join(baseName, strings[16]);
            dataPrefix = FileUtil.join(dataDir, strings[2]);
            String axisPath = dataDir + "" + strings[17];
            axis = new AxisSpec(axisPath);
            String indexPath = dataDir + "" + strings[15];
            index = new CurveSeries(indexPath, getPointCount(), this);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public CurveSeries getIndex() {
        return this.index;
    }

    /**
     * Alias for getIndex returning the same CurveSeries object.
     */
    public CurveSeries getCurves() {
        return getIndex();
    }

    /**
     * Builds a grid with one row per point and one column per axis value, using step = (end -
     * start) / (count - 1), e.g. start 0, end 100 and 11 values give 10. It returns null after
     * logging on failure.
     */
    public ValueGrid toGrid() {
        int guard = guardCount;
        try {
            int c = axis.getCount();
            float minV = (float) axis.getStart();
            float maxV = (float) axis.getEnd();
            float stp = (maxV - minV) / (c - 1);
            // The index is configured with the same start, step and count before interpolation so
            // each returned array has at least c entries.
            index.configure(minV, stp, c);
            ValueGrid g = new ValueGrid(points.size(), c);
            for (int i = 0; i < points.size(); i++) {
                float[] s = index.interpolate(i);
                for (int f = 0; f < c; f++) {
                    g.set(i, f, s[f]);
                    if (guard != 0) {
                        break;
                    }
                }
                if (guard != 0) {
                    break;
                }
            }
            g.setAxis(minV, stp);
            return g;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Creates a new transect: it places points every spacing units from the start along the
     * start-end direction and writes each point's file with a header holding x, y, index and a
     * record count of zero.
     */
    public Transect(String name, double startX, double startY, double endX, double endY,
                    double spacing, double radius) throws Exception {
        int guard = guardCount;
        try {
            this.baseName = name;
            this.directory = FileUtil.parentOf(this.baseName);
            this.prefix = FileUtil.join(this.baseName, strings[2]);
            this.headerPath = new StringBuilder().append(this.baseName).append("").append(FILE_SUFFIX).toString();
            this.basePath = FileUtil.join(this.baseName, strings[4]);
            this.writer = new DataWriter(this.basePath);
            this.sampleCount = AppContext2.getContext().getSampleCount();
            double dx = endX - startX;
            double dy = endY - startY;
            double dist = Math.sqrt(dx * dx + dy * dy);
            this.angle = Math.atan2(dy, dx);
            // Adding 0.9 before truncating rounds up fractional counts of 0.1 or more, e.g. dist
            // 95 and spacing 10 give 10.4 and 10 points, so length is 90 and the end is pulled
            // back from 95 to 90.
            int n = (int) (0.9 + dist / spacing);
            this.radius = radius;
            this.spacing = spacing;
            this.length = spacing * (n - 1);
            this.startX = startX;
            this.startY = startY;
            // The end is recomputed from length so that it lies exactly on the last point, which
            // the reading constructor needs to rebuild point positions.
            this.endX = this.startX + this.length * Math.cos(this.angle);
            this.endY = this.startY + this.length * Math.sin(this.angle);
            // One pooled buffer is reused for every point; only bytes 0 to 23 are set per point
            // before all headerBytes are written.
            ByteBuffer b = BufferPool.acquire(0, this.headerBytes);
            for (int i = 0; i < n; i++) {
                double distanceFromStart = spacing * i;
                ProbePoint pp = new ProbePoint();
                pp.index = i;
                pp.recordCount = 0;
                pp.x = this.startX + distanceFromStart * Math.cos(this.angle);
                pp.y = this.startY + distanceFromStart * Math.sin(this.angle);
                pp.path = name + "" + String.format(strings[3], Integer.valueOf(pp.index));
                b.putDouble(0, pp.x);
                b.putDouble(8, pp.y);
                b.putInt(16, pp.index);
                b.putInt(20, pp.recordCount);
                // A fresh file starts with exactly headerBytes bytes, which is the size loadPoint
                // expects when recordCount is 0.
                RandomAccessFile trs = new RandomAccessFile(pp.path, strings[0]);
                trs.write(b.array(), 0, this.headerBytes);
                trs.close();
                this.points.add(pp);
                if (guard != 0) {
                    break;
                }
            }
            // Samples are stored as shorts, hence 2 bytes per sample after the per-record header.
            this.recordSize = this.headerSize + 2 * this.sampleCount;
            this.init();
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
        if (AppContext2.guardActive) {
            guardCount = guard + 1;
        }
    }

    /**
     * Loads without copying raw record bytes into each record's buffer.
     */
    public void loadPointInto(int idx, AudioTrackList dst) throws Exception {
        try {
            this.loadPoint(idx, dst, false);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Appends one record per stored sample set of point idx to dstList, dequantising each record's
     * shorts back to floats, and throws when the file size or any record marker does not match the
     * expected layout.
     */
    public void loadPoint(int idx, AudioTrackList dstList, boolean keepBuffer) throws Exception {
        int guard = guardCount;
        try {
            dstList.setModified(false);
            ProbePoint pp = this.points.get(idx);
            RandomAccessFile traceF = new RandomAccessFile(pp.path, strings[0]);
            int bytes = (int) traceF.length();
            // With a known count the expected size is headerBytes + count * recordSize, e.g. 3
            // records of 1040 bytes give 100 + 3120 = 3220; with the -9999 count set by the
            // reading constructor the whole file is read and the count is taken from its header.
            if (pp.recordCount >= 0) {
                bytes = this.headerBytes + pp.recordCount * this.recordSize;
            }
            if (traceF.length() != bytes) {
                traceF.close();
                throw new Exception(strings[10]);
            }
            ByteBuffer wrapper = BufferPool.acquire(0, bytes);
            traceF.read(wrapper.array(), 0, bytes);
            traceF.close();
            // Caches the count from header byte 20 so later loads of this point use the size check
            // above.
            if (pp.recordCount < 0) {
                pp.index = wrapper.getInt(16);
                pp.recordCount = wrapper.getInt(20);
            }
            int cIdx = dstList.getSchema().addColumn(strings[6], strings[11], ColumnType.Int);
            int cPts = dstList.getSchema().addColumn(strings[6], strings[13], ColumnType.Int);
            int cRec = -9999;
            // The record index at offset 16 is exposed only for files written as version 1001 or
            // later; a transect built in this session still has version -9999 until writeHeader
            // runs.
            if (this.version >= 1001) {
                cRec = dstList.getSchema().addColumn(strings[6], strings[12], ColumnType.Int);
            }
            if (this.scratch == null) {
                this.scratch = new float[this.sampleCount];
            }
            if (this.scratch.length != this.sampleCount) {
                this.scratch = new float[this.sampleCount];
            }
            // Record layout mirrors flushPoints: marker at 0, the second index at 4, the first at
            // 8, the scale at 12, the record index at 16 and the samples from headerSize onward.
            for (int k = 0; k < pp.recordCount; k++) {
                int offset = this.headerBytes + k * this.recordSize;
                int marker = wrapper.getInt(offset + 0);
                int idxA = wrapper.getInt(offset + 8);
                int idxB = wrapper.getInt(offset + 4);
                float scale = wrapper.getFloat(offset + 12);
                if (marker != 8_254_829) {
                    throw new Exception(strings[14]);
                }
                Record tr = dstList.addRecord();
                tr.channels().set(cIdx, idxA);
                tr.channels().set(cPts, idxB);
                if (cRec >= 0) {
                    int recIdx = wrapper.getInt(offset + 16);
                    tr.channels().set(cRec, recIdx);
                }
                int off0 = offset + this.headerSize;
                for (int s = 0; s < this.sampleCount; s++) {
                    short v = wrapper.getShort(off0 + 2 * s);
                    // Inverts the quantisation done in fillSamples, e.g. scale 15000 and stored
                    // value 22500 give 1.5.
                    this.scratch[s] = v / scale;
                    if (guard != 0) {
                        break;
                    }
                }
                tr.signal().loadSamples(this.scratch, this.scratch.length);
                tr.signal().setStep(this.step);
                // Keeps an exact copy of the raw record bytes, reallocating only when the existing
                // buffer's capacity differs from recordSize.
                if (keepBuffer) {
                    if (tr.buffer != null) {
                        if (tr.buffer.capacity() != this.recordSize) {
                            tr.buffer = ByteBuffer.allocate(this.recordSize);
                        }
                    } else {
                        tr.buffer = ByteBuffer.allocate(this.recordSize);
                    }
                    System.arraycopy(wrapper.array(), offset, tr.buffer.array(), 0, this.recordSize);
                }
                if (guard != 0) {
                    break;
                }
            }
            GatherUtils.finish(dstList);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Fills one row per point and one column per sample by querying source at the point's x, y and
     * time step * f; it returns the empty grid when source has no entries, and null after logging
     * on error.
     */
    public ValueGrid toRasterGrid() {
        int guard = guardCount;
        try {
            ValueGrid grid = new ValueGrid(this.points.size(), this.sampleCount);
            if (this.source.getCount() < 1) {
                return grid;
            }
            for (int n = 0; n < this.points.size(); n++) {
                ProbePoint pp = this.points.get(n);
                for (int f = 0; f < this.sampleCount; f++) {
                    double sampleOffset = this.step * f;
                    grid.set(n, f, (float) this.source.valueAt(pp.x, pp.y, sampleOffset));
                    if (guard != 0) {
                        break;
                    }
                }
                if (guard != 0) {
                    break;
                }
            }
            grid.setAxis(0.0, this.step);
            return grid;
        } catch (Exception e) {
            ErrorLog.log(e);
            return null;
        }
    }

    /**
     * Tracks the smallest squared distance to any point and takes the root once at the end; with
     * no points it returns sqrt(1e50) = 1e25, and on error it returns 1e50.
     */
    public double distanceTo(double px, double py) {
        int guard = guardCount;
        try {
            double best = 1.0E50d;
            for (ProbePoint pp : this.points) {
                double ex = px - pp.x;
                double ey = py - pp.y;
                double d = ex * ex + ey * ey;
                if (d < best) {
                    best = d;
                }
                if (guard != 0) {
                    break;
                }
            }
            // The tiny addition keeps the argument to sqrt above zero when the query lies exactly
            // on a point.
            return Math.sqrt(best + 1.0E-40d);
        } catch (Exception e) {
            ErrorLog.log(e);
            return 1.0E50d;
        }
    }

    /**
     * Looks up the position, index and value columns once, then, for every valid record whose
     * value lies within minValue..maxValue, quantises its signal into a pending sample for each
     * point within radius. One record may therefore be added to several points.
     */
    public void fillSamples(AudioTrackList src) throws Exception {
        int guard = guardCount;
        try {
            int cX = src.getSchema().indexOf(strings[6], strings[20]);
            int cY = src.getSchema().indexOf(strings[6], strings[18]);
            int cIdx = src.getSchema().indexOf(strings[6], strings[11]);
            int cPts = src.getSchema().indexOf(strings[6], strings[13]);
            int cRec = src.getSchema().indexOf(strings[6], strings[12]);
            int cVal = src.getSchema().indexOf(strings[6], strings[19]);
            double r2 = this.radius * this.radius;
            double cos = Math.cos(this.angle);
            double sin = Math.sin(this.angle);
            // Starts small and is replaced whenever a record's sample count differs, so fill
            // always writes into an array of exactly that length.
            float[] buf = new float[10];
            for (int r = 0; r < src.size(); r++) {
                Record rec = src.getRecord(r);
                double v = rec.channels().getDouble(cVal);
                if (rec.isValid() && v >= this.minValue && v <= this.maxValue) {
                    if (this.step < 0.01f) {
                        this.step = rec.signal().getStep();
                    }
                    double px = rec.channels().getDouble(cX);
                    double py = rec.channels().getDouble(cY);
                    if (this.snapStart || this.snapEnd) {
                        // project the position onto the transect line
                        double along = (px - this.startX) * cos + (py - this.startY) * sin;
                        px = this.startX + along * cos;
                        py = this.startY + along * sin;
                    }
                    for (ProbePoint pp : this.points) {
                        double dx = pp.x - px;
                        double dy = pp.y - py;
                        // Compares squared distances, so the radius bound is strict: a point
                        // exactly radius away is excluded.
                        if (dx * dx + dy * dy < r2) {
                            if (rec.signal().getCount() != buf.length) {
                                buf = new float[rec.signal().getCount()];
                            }
                            rec.signal().fill(buf);
                            // The floor of 1e-20 avoids division by zero for an all-zero signal.
                            float maxv = Math.max(rec.signal().getMaximum(), 1e-20f);
                            Sample smp = new Sample();
                            smp.samples = new short[this.sampleCount];
                            // Maps the signal maximum to 30000 so it fits in a short, e.g. maximum
                            // 2.0 gives scale 15000 and sample 1.5 becomes 22500.
                            smp.scale = 30000.0f / maxv;
                            // Longer signals are cut to sampleCount and shorter ones are
                            // zero-padded, so every stored record has exactly sampleCount shorts.
                            int l = Math.min(buf.length, this.sampleCount);
                            for (int s = 0; s < l; s++) {
                                smp.samples[s] = (short) (smp.scale * buf[s]);
                                if (guard != 0) {
                                    break;
                                }
                            }
                            for (int sv = l; sv < this.sampleCount; sv++) {
                                smp.samples[sv] = 0;
                                if (guard != 0) {
                                    break;
                                }
                            }
                            smp.indexA = rec.channels().getInt(cIdx);
                            smp.indexB = rec.channels().getInt(cPts);
                            smp.indexC = rec.channels().getInt(cRec);
                            pp.samples.add(smp);
                            pp.recordCount++;
                        }
                        if (guard != 0) {
                            break;
                        }
                    }
                }
                if (guard != 0) {
                    break;
                }
            }
            // Once pending samples exceed 20,000,000 bytes across all points they are appended to
            // disk, bounding memory between writeHeader calls.
            int size = 0;
            for (ProbePoint p : this.points) {
                size += this.recordSize * p.samples.size();
                if (guard != 0) {
                    break;
                }
            }
            if (size > 20000000) {
                flushPoints();
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Must run after the last fillSamples: it flushes pending samples, rewrites each point file's
     * record count at byte 20, then writes the header file with a marker, version 1001, step,
     * sample count, point count and eight geometry doubles. It logs errors without rethrowing.
     */
    public void writeHeader() {
        int guard = guardCount;
        try {
            flushPoints();
            ByteBuffer b = BufferPool.acquire(0, this.headerBytes);
            for (ProbePoint pp : this.points) {
                RandomAccessFile pf = new RandomAccessFile(pp.path, strings[0]);
                pf.read(b.array(), 0, this.headerBytes);
                b.getInt(16);
                b.putInt(20, pp.recordCount);
                // Each point's header is read, patched in place and written back at offset 0, so
                // the records after it are untouched.
                pf.seek(0L);
                pf.write(b.array(), 0, this.headerBytes);
                pf.seek(0L);
                pf.read(b.array(), 0, this.headerBytes);
                b.getInt(20);
                pf.close();
                if (guard != 0) {
                    break;
                }
            }
            RandomAccessFile hdr = new RandomAccessFile(this.headerPath, strings[0]);
            // The version is fixed here, so the field block below is always written; the reading
            // constructor must read these values in the same order.
            this.version = 1001;
            int marker = 5_777_222;
            hdr.writeInt(marker);
            hdr.writeInt(this.version);
            if (this.version == 1000 || this.version == 1001) {
                hdr.writeFloat(this.step);
                hdr.writeInt(this.sampleCount);
                hdr.writeInt(this.points.size());
                hdr.writeDouble(this.angle);
                hdr.writeDouble(this.radius);
                hdr.writeDouble(this.spacing);
                hdr.writeDouble(this.length);
                hdr.writeDouble(this.startX);
                hdr.writeDouble(this.startY);
                hdr.writeDouble(this.endX);
                hdr.writeDouble(this.endY);
            }
            hdr.close();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * For each point with pending samples, encodes them into one contiguous block of
     * recordSize-byte records and appends it at the current end of the point file. The list is
     * cleared afterwards so the next flush does not write them again; failures are only logged.
     */
    protected void flushPoints() {
        int guard = guardCount;
        try {
            int marker = 8_254_829;
            for (ProbePoint p : this.points) {
                if (p.samples.size() > 0) {
                    int bc = this.recordSize * p.samples.size();
                    ByteBuffer bb = BufferPool.acquire(0, bc);
                    for (int n = 0; n < p.samples.size(); n++) {
                        Sample smp = p.samples.get(n);
                        int cP = n * this.recordSize;
                        bb.putInt(cP + 0, marker);
                        bb.putInt(cP + 4, smp.indexB);
                        bb.putInt(cP + 8, smp.indexA);
                        bb.putFloat(cP + 12, smp.scale);
                        bb.putInt(cP + 16, smp.indexC);
                        int off = cP + this.headerSize;
                        // Each sample array was allocated with sampleCount entries in fillSamples,
                        // so each record fills exactly recordSize bytes.
                        for (int m = 0; m < smp.samples.length; m++) {
                            bb.putShort(off + 2 * m, smp.samples[m]);
                            if (guard != 0) {
                                break;
                            }
                        }
                        if (guard != 0) {
                            break;
                        }
                    }
                    RandomAccessFile trs = new RandomAccessFile(p.path, strings[0]);
                    trs.seek(trs.length());
                    trs.write(bb.array(), 0, bc);
                    trs.close();
                    p.samples.clear();
                }
                if (guard != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Opens an existing transect from its header file: it checks the marker, reads the version
     * 1000 or 1001 geometry, and rebuilds point positions by dividing the start-end span into
     * count - 1 equal steps, e.g. start 0, end 90 and 10 points give a step of 10. Record counts
     * are left at -9999 so loadPoint reads them from each point file, and any other version
     * throws.
     */
    public Transect(String name) throws Exception {
        int guard = guardCount;
        try {
            this.baseName = name;
            this.directory = FileUtil.parentOf(this.baseName);
            this.prefix = FileUtil.join(this.baseName, strings[2]);
            this.headerPath = new StringBuilder().append(this.baseName).append("").append(FILE_SUFFIX).toString();
            this.basePath = FileUtil.join(this.baseName, strings[4]);
            this.writer = new DataWriter(this.basePath);
            RandomAccessFile hdr = new RandomAccessFile(this.headerPath, strings[0]);
            int fileId = hdr.readInt();
            if (fileId != 5_777_222) {
                hdr.close();
                throw new Exception(strings[5]);
            }
            this.version = hdr.readInt();
            BufferPool.acquire(0, this.headerBytes);
            if (this.version == 1000 || this.version == 1001) {
                this.step = hdr.readFloat();
                this.sampleCount = hdr.readInt();
                // Derived exactly as in the creating constructor so that record offsets match what
                // flushPoints wrote.
                this.recordSize = this.headerSize + 2 * this.sampleCount;
                int count = hdr.readInt();
                this.angle = hdr.readDouble();
                this.radius = hdr.readDouble();
                this.spacing = hdr.readDouble();
                this.length = hdr.readDouble();
                this.startX = hdr.readDouble();
                this.startY = hdr.readDouble();
                this.endX = hdr.readDouble();
                this.endY = hdr.readDouble();
                double dx = (this.endX - this.startX) / (count - 1);
                double dy = (this.endY - this.startY) / (count - 1);
                for (int f = 0; f < count; f++) {
                    ProbePoint pp = new ProbePoint();
                    pp.path = name + "" + String.format(strings[3], Integer.valueOf(f));
                    pp.x = this.startX + f * dx;
                    pp.y = this.startY + f * dy;
                    pp.recordCount = -9999;
                    pp.index = -9999;
                    this.points.add(pp);
                    if (guard != 0) {
                        AppContext2.guardActive = !AppContext2.guardActive;
                        break;
                    }
                }
                if (guard == 0) {
                    hdr.close();
                    this.init();
                    return;
                }
            }
            hdr.close();
            throw new Exception(strings[1]);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Shows an error dialog and returns false for a null name, a name under three characters, an
     * invalid name or a reserved name. It returns true only when nothing exists at
     * resolvePath(path) and shows a dialog when something does.
     */
    public boolean validateName(String path) {
        try {
            if (path == null) {
                JOptionPane.showMessageDialog(null, strings[22], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (path.length() < 3) {
                JOptionPane.showMessageDialog(null, strings[22], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!CsvParser.isValidName(path, true, false)) {
                JOptionPane.showMessageDialog(null, strings[24], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (CsvParser.containsReserved(path)) {
                JOptionPane.showMessageDialog(null, strings[21], "", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if (!FileUtil.isPresent(resolvePath(path))) {
                return true;
            }
            JOptionPane.showMessageDialog(null, strings[23], "", JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (Exception e) {
            ErrorLog.log(e);
            return false;
        }
    }

    /**
     * Does nothing; no file handles are kept in fields, since each method opens and closes its own
     * files.
     */
    public void close() {
    }
}
