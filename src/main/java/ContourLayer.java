/**
 * Builds a stack of level values for each grid cell from five loaded grids and writes them, one
 * list per grid row, through a LayerWriter. run loads the height, threshold, base, slope and
 * aspect grids at rowCount by columnCount. It scans the base and height grids for the lowest base
 * and the highest height and derives from them how many levelStep levels to produce. For each cell
 * it fills levelBuffer downward from the cell's height, copies it into levelSnapshot, and stores
 * the snapshot in a record next to the cell's coordinates and grid values. Any exception is
 * logged, its message goes into description, and run returns false.
 */
public class ContourLayer extends ElementItem
{
    /**
     * Column count passed to Checks.load for every grid, paired with rowCount; the constructor
     * sets both to 100.
     */
    protected double columnCount;
    protected double rowCount;
    /**
     * Levels per cell; run replaces the constructor default of 100 with five plus the value range
     * divided by levelStep.
     */
    protected int levelCount;
    /**
     * Height between neighbouring levels; it also sets layerWriter.step.
     */
    protected float levelStep;
    /**
     * Written, narrowed to float, into levels at or above a cell's threshold.
     */
    protected double fillValue;
    /**
     * Starts at the largest double so the first compared base value replaces it; run resets it the
     * same way before scanning.
     */
    protected double minValue;
    protected double maxValue;
    /**
     * Divided by levelStep to give stepCount; a value below 1 clears validRange.
     */
    protected double maxSpan;
    protected boolean validRange;
    protected int stepCount;
    /**
     * Scratch levels for the current cell, sized levelCount in run and overwritten cell by cell.
     */
    protected float[] levelBuffer;
    /**
     * Copy of levelBuffer that is handed to each record; every record of a run gets this same
     * array.
     */
    protected float[] levelSnapshot;
    protected Defaults heightGrid;
    protected float[][] heightValues;
    protected Defaults thresholdGrid;
    protected float[][] thresholdValues;
    protected Defaults baseGrid;
    protected float[][] baseValues;
    protected Defaults slopeGrid;
    protected float[][] slopeValues;
    protected Defaults aspectGrid;
    protected float[][] aspectValues;
    private static final String[] stringTable;
    
    public ContourLayer() {
        this.columnCount = 100.0;
        this.rowCount = 100.0;
        this.levelCount = 100;
        this.levelStep = 10.0f;
        this.fillValue = 10000.0;
        this.minValue = Double.MAX_VALUE;
        this.maxValue = -Double.MAX_VALUE;
        this.maxSpan = 200.0;
        this.validRange = true;
        this.stepCount = 1;
        this.locked = true;
        this.name = ContourLayer.stringTable[0];
        this.hidden = false;
        this.maxSize = 512;
    }
    
    @Override
    protected void afterLoad() {
    }
    
    @Override
    public boolean run(final ProgressListener2 progressListener2) {
        // Read once so every loop in this run sees the same value; when it is set, each loop stops
        // after its first pass and run returns after the first grid row.
        final boolean breakLoops = Globals.breakLoops;
        try {
            final AppContext2 current = AppContext2.current();
            current.workspace().model().refresh();
            // All five grids are loaded at the same size, and later loops index every values array
            // with baseGrid's rows and cols, so the loops depend on the shapes matching.
            this.heightGrid = Checks.load(this.rowCount, this.columnCount, ContourLayer.stringTable[3], false);
            this.heightValues = this.heightGrid.values();
            this.thresholdGrid = Checks.load(this.rowCount, this.columnCount, ColumnNames.gridNames(0), false);
            this.thresholdValues = this.thresholdGrid.values();
            this.baseGrid = Checks.load(this.rowCount, this.columnCount, ColumnNames.gridNames(1), false);
            this.baseValues = this.baseGrid.values();
            this.slopeGrid = Checks.load(this.rowCount, this.columnCount, ColumnNames.derivedNames(0), false);
            this.slopeValues = this.slopeGrid.values();
            this.aspectGrid = Checks.load(this.rowCount, this.columnCount, ColumnNames.derivedNames(1), false);
            this.aspectValues = this.aspectGrid.values();
            this.minValue = Double.MAX_VALUE;
            this.maxValue = -Double.MAX_VALUE;
            // Lowest base and highest height together bound every level a cell can need, e.g. base
            // values down to 20 and heights up to 95 give the range 20 to 95.
            for (int i = 0; i < this.baseGrid.rows(); ++i) {
                for (int j = 0; j < this.baseGrid.cols(); ++j) {
                    final float baseValue = this.baseValues[i][j];
                    final float heightValue = this.heightValues[i][j];
                    this.minValue = Math.min(this.minValue, baseValue);
                    this.maxValue = Math.max(this.maxValue, heightValue);
                    if (breakLoops) {
                        break;
                    }
                }
                if (breakLoops) {
                    break;
                }
            }
            try {
                // With the range 20 to 95 and a step of 10, the count is 75 / 10 = 7.5, truncated
                // to 7, plus 5, giving 12 levels; if the grid has no cells the extremes stay at
                // their starting values, the count goes negative, and allocating the buffers
                // throws into the outer catch.
                this.levelCount = 5 + (int)((this.maxValue - this.minValue) / this.levelStep);
                // With the defaults 200 / 10 = 20 steps; the next line keeps at least one step
                // when maxSpan is smaller than levelStep.
                this.stepCount = (int)(this.maxSpan / this.levelStep);
                this.stepCount = Math.max(1, this.stepCount);
                if (this.maxSpan < 1.0) {
                    this.validRange = false;
                }
            }
            catch (Exception ex3) {
                throw ex3;
            }
            // Both arrays are allocated once per run and reused for every cell.
            this.levelBuffer = new float[this.levelCount];
            this.levelSnapshot = new float[this.levelCount];
            final LayerWriter layerWriter = new LayerWriter();
            layerWriter.label = current.getProjectName() + "" + ContourLayer.stringTable[5];
            layerWriter.step = this.levelStep;
            layerWriter.count = this.levelCount;
            (layerWriter.schema = new FieldSchema()).add(ContourLayer.stringTable[4], ContourLayer.stringTable[8], ColumnType.Int, ColumnType.Int, 200, FieldFlag.None, 1);
            layerWriter.schema.add(ContourLayer.stringTable[4], ContourLayer.stringTable[6], ColumnType.Int, ColumnType.Int, 204, FieldFlag.None, 1);
            layerWriter.schema.add(ContourLayer.stringTable[4], ContourLayer.stringTable[10], ColumnType.Int, ColumnType.Int, 208, FieldFlag.None, 1);
            layerWriter.schema.add(ContourLayer.stringTable[4], ContourLayer.stringTable[1], ColumnType.Int, ColumnType.Int, 212, FieldFlag.None, 1);
            layerWriter.schema.add(ContourLayer.stringTable[4], ContourLayer.stringTable[2], ColumnType.Int, ColumnType.Int, 228, FieldFlag.None, 1);
            layerWriter.schema.add(ContourLayer.stringTable[4], ContourLayer.stringTable[11], ColumnType.Int, ColumnType.Int, 216, FieldFlag.None, 1);
            layerWriter.schema.add(ContourLayer.stringTable[4], ContourLayer.stringTable[9], ColumnType.Int, ColumnType.Int, 220, FieldFlag.None, 1);
            layerWriter.schema.add(ContourLayer.stringTable[4], ContourLayer.stringTable[7], ColumnType.Int, ColumnType.Int, 224, FieldFlag.None, 1);
            // Must run before the first write below.
            layerWriter.begin();
            for (int k = 0; k < this.baseGrid.rows(); ++k) {
                // A new list per grid row, so each write carries exactly one row of cell records.
                final AudioTrackList audioTrackList = new AudioTrackList();
                // Indices are looked up by the same group and name pairs the schema declared; the
                // aspect value is not stored in any field and reaches the record only through the
                // levels.
                final int xColumn = audioTrackList.fields().indexOf(ContourLayer.stringTable[4], ContourLayer.stringTable[8], ColumnType.Int);
                final int yColumn = audioTrackList.fields().indexOf(ContourLayer.stringTable[4], ContourLayer.stringTable[6], ColumnType.Int);
                final int rowColumn = audioTrackList.fields().indexOf(ContourLayer.stringTable[4], ContourLayer.stringTable[10], ColumnType.Int);
                final int colColumn = audioTrackList.fields().indexOf(ContourLayer.stringTable[4], ContourLayer.stringTable[1], ColumnType.Int);
                final int thresholdColumn = audioTrackList.fields().indexOf(ContourLayer.stringTable[4], ContourLayer.stringTable[11], ColumnType.Int);
                final int baseColumn = audioTrackList.fields().indexOf(ContourLayer.stringTable[4], ContourLayer.stringTable[9], ColumnType.Int);
                final int slopeColumn = audioTrackList.fields().indexOf(ContourLayer.stringTable[4], ContourLayer.stringTable[7], ColumnType.Int);
                final int heightColumn = audioTrackList.fields().indexOf(ContourLayer.stringTable[4], ContourLayer.stringTable[2], ColumnType.Int);
                for (int l = 0; l < this.baseGrid.cols(); ++l) {
                    final double xAt = this.baseGrid.xAt(k, l);
                    final double yAt = this.baseGrid.yAt(k, l);
                    final double baseValue = this.baseValues[k][l];
                    final double slopeValue = this.slopeValues[k][l];
                    final double aspectValue = this.aspectValues[k][l];
                    final double thresholdValue = this.thresholdValues[k][l];
                    final double heightValue = this.heightValues[k][l];
                    // Level 0 is the cell's own height and each next level is levelStep lower; for
                    // height 95, threshold 80, base 60 and step 10, levels at 95 and 85 get
                    // fillValue, 75 and 65 get the slope value, and 55 and below get the aspect
                    // value.
                    for (int level = 0; level < this.levelCount; ++level) {
                        try {
                            final double levelHeight = heightValue - level * this.levelStep;
                            // Levels at or above the threshold get the fill value, the others the slope value
                            if (levelHeight >= thresholdValue) {
                                this.levelBuffer[level] = (float)this.fillValue;
                            }
                            if (levelHeight < thresholdValue || breakLoops) {
                                this.levelBuffer[level] = (float)slopeValue;
                            }
                            // Tested last so that below the base the aspect value overrides
                            // whichever of the two earlier assignments ran.
                            if (levelHeight < baseValue) {
                                this.levelBuffer[level] = (float)aspectValue;
                            }
                            if (breakLoops) {
                                break;
                            }
                        }
                        catch (Exception ex5) {
                            throw ex5;
                        }
                    }
                    // Copies all levelCount entries, so the snapshot holds exactly this cell's
                    // levels.
                    for (int snapshotIndex = 0, bufferIndex = 0; bufferIndex < this.levelCount; ++bufferIndex, ++snapshotIndex) {
                        this.levelSnapshot[snapshotIndex] = this.levelBuffer[bufferIndex];
                        if (breakLoops) {
                            break;
                        }
                    }
                    final Record record = audioTrackList.record();
                    // Values are set by the column indices found above; row and column go in as
                    // the loop counters k and l.
                    record.fields().set(thresholdColumn, thresholdValue);
                    record.fields().set(baseColumn, baseValue);
                    record.fields().set(slopeColumn, slopeValue);
                    record.fields().set(rowColumn, k);
                    record.fields().set(colColumn, l);
                    record.fields().set(xColumn, xAt);
                    record.fields().set(yColumn, yAt);
                    record.fields().set(heightColumn, heightValue);
                    record.data().set(this.levelSnapshot, this.levelCount);
                    if (breakLoops) {
                        break;
                    }
                }
                // Sent once after every column of the row has been added.
                layerWriter.write(audioTrackList, false);
                if (breakLoops) {
                    return true;
                }
            }
            return true;
        }
        catch (Exception ex6) {
            // On any failure the message is stored in description, enabled is set to true and run
            // returns false.
            ErrorLog.log(ex6);
            this.description = ex6.getMessage();
            this.enabled = true;
            return false;
        }
    }
    
    static {
        // Twelve entries, each decoded in place below and stored at the same index of stringTable.
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        final String[] array = new String[12];
        // Each entry is decoded with a repeating five-value XOR key
        for (int n = 0; n < array.length; ++n) {
            final char[] charArray = encoded[n].toCharArray();
            for (int i = 0; i < charArray.length; ++i) {
                final int key;
                // The key depends only on the character's position modulo 5, so the positions 0,
                // 5, 10 and so on share the same key.
                switch (i % 5) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 19;
                        break;
                    default:
                        key = 109;
                        break;
                }
                charArray[i] = (char)(charArray[i] ^ key);
            }
            // Interned so that decoded strings with equal text share one instance.
            array[n] = new String(charArray).intern();
        }
        stringTable = array;
    }
}
