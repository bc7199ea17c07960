/*
 * Adjusts per-degree model columns in two session tables and corrects the traces of an audio track
 * list, using a loaded Parameters model whose order sets how many degrees are handled. The
 * constructor loads the model from a work file derived from the base name, labels the degrees
 * above the model's order, zeroes the series values and then opens a Store. The refresh methods
 * drive fillTableRow, which writes the model's evaluated values into each table row, and the relax
 * methods then raise each degree's column to at least the previous degree's value plus a fixed
 * step. applyCorrectionsWithFlags runs the first and second passes, computes residuals for records
 * that carry a degree, shifts their traces, and carries the corrections to the other rows from the
 * nearest records that have a degree. Most methods that catch exceptions log and swallow them; the
 * constructor, setModel, saveWorkCopy and applyCorrectionsWithFlags log and rethrow.
 */
import java.lang.ref.WeakReference;

public class CostAdjuster {
    /**
     * Loaded in the constructor and replaced through setModel; its getOrder() is the highest
     * degree every loop here visits.
     */
    protected Parameters model;
    protected String baseName;
    /**
     * Base name plus a fixed suffix; the model is loaded from it in the constructor and saved to
     * it by saveWorkCopy.
     */
    protected String workName;
    protected Store store;
    protected String storeName;

    /**
     * Per-degree accumulators for applyAveragedAdjustments, indexed from 1 to the model's order,
     * so slot 0 is never used and the order must stay below 20.
     */
    protected double[] sums = new double[20];
    protected double[] counts = new double[20];
    /**
     * The constructor overwrites this with 100, or with 300 when the session is in extended mode.
     */
    protected double threshold = 300.0;
    /**
     * A weak reference, so this object does not keep the session alive; the caller must keep the
     * session reachable for the methods that dereference it.
     */
    protected WeakReference<AppContext2> sessionRef;

    /**
     * Any failure during construction is logged and rethrown, so no partly built adjuster is
     * returned.
     */
    public CostAdjuster(String baseNameInput, AppContext2 sessionInput)
            throws Exception {
        try {
            sessionRef = new WeakReference<AppContext2>(sessionInput);

            // An invalid base name is rejected before any file is touched.
            if (!FileUtil.isValidName(baseNameInput)) {
                throw new Exception(strings[9]);
            }

            try {
                baseName = baseNameInput;
                threshold = 100.0;

                // Dereferences the session right away, so a session that is already unreachable
                // fails here and the exception is rethrown.
                if (sessionRef.get().isExtendedMode()) {
                    threshold = 300.0;
                }
            } catch (Exception e) {
                throw e;
            }

            // The model is loaded before refreshFromEnd and resetSeries because both read its
            // order.
            model = new Parameters();
            workName = baseName + strings[7];
            model.load(workName);
            // Labels only the degrees above the model's order; degrees 1 to the order are labelled
            // later by refreshFromStart.
            refreshFromEnd();
            resetSeries();
            storeName = baseName + strings[8];
            // The store is created last, and the loaded model is not attached to it here; only
            // setModel attaches a model to the store.
            store = new Store(storeName);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public Store getStore() {
        return store;
    }

    /**
     * Relaxes the primary and then the secondary table taken from the global AppContext2 instance,
     * not from sessionRef, and reports whether either changed.
     */
    public boolean relaxForwardAll() {
        boolean leftChanged = false;
        boolean rightChanged = false;

        try {
            DataTable tableLeft = AppContext2.getInstance().getPrimaryTable();
            DataTable tableRight = AppContext2.getInstance().getSecondaryTable();
            leftChanged = relaxForward(tableLeft);
            rightChanged = relaxForward(tableRight);
        } catch (Exception e) {
            ErrorLog.log(e);

            return false;
        }

        // An exception in either table returns false even if the first table was already changed.
        return (leftChanged || rightChanged);
    }

    /**
     * Walks degrees 1 to the order over the secondary value columns and raises each degree's value
     * to at least the previous degree's value plus 1.0, row by row.
     */
    public boolean relaxForward(DataTable table) {
        try {
            boolean changed = false;
            double delta = 1.0;
            int maxDegree = model.getOrder();

            // Degree 1 compares against degree 0, so a table needs the degree 0 column for degree
            // 1 to be relaxed.
            for (int d = 1; d <= maxDegree; d++) {
                String previousName = ColumnNames.secondaryValueColumn(d - 1);
                String currentName = ColumnNames.secondaryValueColumn(d);

                try {
                    // A degree whose column, or whose previous column, is missing is skipped, and
                    // the next degree is still processed against its own predecessor.
                    if (!table.hasColumn(currentName)) {
                        continue;
                    }

                    if (!table.hasColumn(previousName)) {
                        continue;
                    }
                } catch (Exception e) {
                    throw e;
                }

                int previousColumn = table.columnIndex(previousName);
                int currentColumn = table.columnIndex(currentName);

                // Changes within a degree carry into the next degree, since degree d+1 is compared
                // with the value already raised. Example: values 5.0, 4.5 and 5.2 for degrees 0 to
                // 2 become 5.0, 6.0 and 7.0.
                for (int r = 0; r < table.rowCount(); r++) {
                    double previousValue = table.getDouble(r, previousColumn);
                    double currentValue = table.getDouble(r, currentColumn);

                    if (currentValue < (previousValue + delta)) {
                        changed = true;
                        table.setValue(r, currentColumn,
                            previousValue + delta);
                    }
                }
            }

            // True when at least one cell was raised, false when nothing moved or an exception
            // occurred.
            return changed;
        } catch (Exception e) {
            ErrorLog.log(e);

            return false;
        }
    }

    /**
     * Runs the backward relaxation on the primary and then the secondary table of the global
     * AppContext2 instance; an exception in either table returns false.
     */
    public boolean relaxBackwardAll() {
        boolean leftChanged = false;
        boolean rightChanged = false;

        try {
            DataTable tableLeft = AppContext2.getInstance().getPrimaryTable();
            DataTable tableRight = AppContext2.getInstance().getSecondaryTable();
            leftChanged = relaxBackward(tableLeft);
            rightChanged = relaxBackward(tableRight);
        } catch (Exception e) {
            ErrorLog.log(e);

            return false;
        }

        return (leftChanged || rightChanged);
    }

    /**
     * Works like relaxForward, but on the primary value columns, starting at degree 2 and with a
     * step of 0.1.
     */
    public boolean relaxBackward(DataTable table) {
        try {
            boolean changed = false;
            double delta = 0.1;
            int maxDegree = model.getOrder();

            // Degree 1 is never raised, because the loop starts by comparing degree 2 with degree
            // 1. Example: 3.0 then 2.95 becomes 3.0 then 3.1.
            for (int d = 2; d <= maxDegree; d++) {
                String previousName = ColumnNames.primaryValueColumn(d - 1);
                String currentName = ColumnNames.primaryValueColumn(d);

                try {
                    if (!table.hasColumn(currentName)) {
                        continue;
                    }

                    if (!table.hasColumn(previousName)) {
                        continue;
                    }
                } catch (Exception e) {
                    throw e;
                }

                int previousColumn = table.columnIndex(previousName);
                int currentColumn = table.columnIndex(currentName);

                for (int r = 0; r < table.rowCount(); r++) {
                    double previousValue = table.getDouble(r, previousColumn);
                    double currentValue = table.getDouble(r, currentColumn);

                    if (currentValue < (previousValue + delta)) {
                        changed = true;
                        table.setValue(r, currentColumn,
                            previousValue + delta);
                    }
                }
            }

            return changed;
        } catch (Exception e) {
            ErrorLog.log(e);

            return false;
        }
    }

    /**
     * Computes for each degree the mean of the positive residuals over rows of that degree and
     * writes that mean into the degree's average column of every row. Returns early when the union
     * column named at index 0 is absent.
     */
    public void applyAveragedAdjustments(AudioTrackList list) {
        try {
            if (!list.getSchema().contains(strings[5], strings[0])) {
                return;
            }

            int unionColumn = list.getSchema().indexOf(strings[5],
                    strings[0]);

            // The first pass must run before its column index is looked up, and the second pass
            // likewise.
            FirstPass.getInstance().apply(list);

            int firstPassColumn = list.getSchema()
                                      .indexOf(strings[2], strings[1]);
            SecondPass.getInstance().apply(list);

            int secondPassColumn = list.getSchema()
                                       .indexOf(strings[5], strings[6]);
            int maxDegree = getModel().getOrder();

            for (int i = 1; i <= maxDegree; i++) {
                // The tiny starting count keeps the division below finite: a degree with no rows
                // averages 0 / 1e-50 = 0.
                sums[i] = 0.0;
                counts[i] = 1e-50;
            }

            // Degree labels are written under the same column name that is later read as the key
            // column, so this must run before that index is fetched.
            getModel().labelDegrees(list, strings[3]);
            list.prepare();

            int keyColumn = list.getSchema()
                                .indexOf(strings[5], strings[3]);
            int ivoColumn = list.getSchema()
                                .indexOf(strings[5], strings[4]);

            for (int r = 0; r < list.size(); r++) {
                Record record = list.get(r);
                Channel channel = record.getChannel();
                int degree = channel.getInt(keyColumn);

                // Rows with no degree contribute to no average.
                if (degree < 1) {
                    continue;
                }

                // Scales the value at ivoColumn by 1000 over the mean of the degree's two
                // reference columns. Example: value 2 with references 3 and 5 gives 1000 * 2 / 4 =
                // 500.
                float ivo = 1000.0f * (float) channel.getDouble(ivoColumn) /
                    (0.5f * ((float) channel.getDouble(list.firstReferenceColumns[degree]) +
                        (float) channel.getDouble(list.secondReferenceColumns[degree])));
                double brightness = channel.getDouble(list.offsetColumns[degree]);
                double firstPass = channel.getDouble(firstPassColumn);
                double secondPass = channel.getDouble(secondPassColumn);
                double union = channel.getDouble(unionColumn);
                // Negative residuals are counted but add zero. Example: residuals 30, -10 and 20
                // average to (30 + 0 + 20) / 3, about 16.7.
                double delta = union + firstPass + secondPass - ivo -
                    brightness;
                sums[degree] += Math.max(delta, 0.0);
                counts[degree] += 1.0;
            }

            for (int degree = 1; degree <= maxDegree; degree++) {
                double average = sums[degree] / counts[degree];
                int targetColumn = list.averageColumns[degree];

                // Every row receives every degree's average, including rows of other degrees and
                // rows with no degree.
                for (int r = 0; r < list.size(); r++) {
                    Record record = list.get(r);
                    Channel channel = record.getChannel();
                    channel.getDouble(targetColumn);
                    channel.setDouble(targetColumn, average);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public double getThreshold() {
        return threshold;
    }

    /**
     * For each degree, ensures a Double column named from the prefix at index 13 plus the degree
     * number and fills it with 1000 times the ivo value over the mean of that degree's two
     * reference columns.
     */
    public void computeRatioColumns(AudioTrackList list) {
        try {
            list.prepare();

            int ivoColumn = list.getSchema()
                                .indexOf(strings[5], strings[4]);

            for (int degree = 1; degree <= getModel().getOrder(); degree++) {
                int column = list.getSchema()
                                 .ensureColumn(strings[5], strings[13] + Integer.toString(degree),
                        ColumnType.Double);

                for (int r = 0; r < list.size(); r++) {
                    Channel channel = list.get(r).getChannel();
                    // The same ratio as in applyAveragedAdjustments, computed here through float
                    // reads. Example: ivo 1.5 with references 2 and 4 gives 500.
                    float value = (1000 * channel.getFloat(ivoColumn)) /
                        (0.5f * (channel.getFloat(list.firstReferenceColumns[degree]) +
                            channel.getFloat(list.secondReferenceColumns[degree])));
                    channel.setFloat(column, value);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Delegates with the second pass as base enabled.
     */
    public void applyCorrections(AudioTrackList list, boolean doA, boolean doL, boolean doE,
        boolean doI) throws Exception {
        applyCorrectionsWithFlags(list, doA, doL, doE, doI, true);
    }

    /**
     * Each flag selects one correction applied to every record's trace: doE adds the first pass,
     * doL subtracts the scale, doA subtracts average plus offset, and doI subtracts both cosine
     * terms. The residual is written to the output column for rows that carry a degree.
     */
    public void applyCorrectionsWithFlags(AudioTrackList list, boolean doA, boolean doL, boolean doE,
        boolean doI, boolean useSecondPassAsBase) throws Exception {
        try {
            // A model without degrees leaves the list untouched; a model lacking degree 1 returns
            // after the passes have already run.
            if (model.getOrder() < 1) {
                return;
            }

            // -9999 marks the first pass as not computed; the loop reads that column only when the
            // index is non-negative.
            int firstPassColumn = -9999;

            if (doE) {
                FirstPass.getInstance().apply(list);
                firstPassColumn = list.getSchema()
                                      .indexOf(strings[2], strings[1]);
            }

            int keyColumn;
            int ivoColumn;
            int iloColumn;
            int shiftNorthColumn;
            int outputColumn;
            // Read only when useSecondPassAsBase is set, which is also the only case that assigns
            // a real index.
            int secondPassColumn = -9999;

            if (useSecondPassAsBase) {
                SecondPass.getInstance().apply(list);
                secondPassColumn = list.getSchema()
                                       .indexOf(strings[5], strings[6]);
            }

            if (!model.hasDegree(1)) {
                return;
            }

            GatherUtils.gather(list);

            // Without the key column, no record can be matched to a degree, so nothing is
            // corrected.
            if (!list.getSchema().contains(strings[5], strings[3])) {
                return;
            }

            keyColumn = list.getSchema()
                            .indexOf(strings[5], strings[3]);
            ivoColumn = list.getSchema()
                            .indexOf(strings[5], strings[4]);
            iloColumn = list.getSchema()
                            .indexOf(strings[5], strings[14]);

            int alColumn = list.getSchema()
                               .indexOf(strings[5], strings[0]);

            // The output column is created as Float if absent, before prepare, so its index holds
            // for the loop.
            outputColumn = list.getSchema()
                               .ensureColumn(strings[5], strings[15],
                    ColumnType.Float);
            list.prepare();

            int firstMatchedRow = Integer.MAX_VALUE;
            int lastMatchedRow = 0;

            // Every row is cleared first, so rows without a degree end with matched false and an
            // output of 0.
            for (int r = 0; r < list.size(); r++) {
                Record record = list.get(r);
                record.matched = false;

                Channel channel = record.getChannel();
                channel.setFloat(outputColumn, 0.0f);

                int degree = channel.getInt(keyColumn);

                float value = channel.getFloat(ivoColumn);
                float lo = channel.getFloat(iloColumn);

                if (degree < 1) {
                    continue;
                }

                record.matched = true;
                // Because rows are visited in increasing order, the last assignment leaves
                // lastMatchedRow at the highest matched row.
                firstMatchedRow = Math.min(r, firstMatchedRow);
                lastMatchedRow = r;

                float yo = channel.getFloat(alColumn);

                float firstPass = 0.0f;

                if (firstPassColumn >= 0) {
                    firstPass = channel.getFloat(firstPassColumn);
                }

                float scale = channel.getFloat(list.scaleColumns[degree]);
                float average = channel.getFloat(list.averageColumns[degree]);
                float offset = channel.getFloat(list.offsetColumns[degree]);
                float firstPhase = channel.getFloat(list.firstPhaseColumns[degree]);
                float firstAmplitude = channel.getFloat(list.firstAmplitudeColumns[degree]);
                float secondPhase = channel.getFloat(list.secondPhaseColumns[degree]);
                float secondAmplitude = channel.getFloat(list.secondAmplitudeColumns[degree]);

                // Each cosine uses twice the angle between the lo value and the degree's phase, so
                // the term repeats every 180 degrees of that angle.
                float cosLo = (float) Math.cos(2 * (lo - firstPhase));
                float cosLo2 = (float) Math.cos(2 * (lo - secondPhase));

                // The model's prediction for this row: scale, offset and average plus the two
                // cosine terms, minus the first pass, which is 0 when doE is off.
                float approximatedYo = scale + offset + average + (secondAmplitude * cosLo2) +
                    (firstAmplitude * cosLo) - firstPass;

                float referenceYo = 0.0f;

                // The second pass shift is applied to every matched row whenever it is the base,
                // independent of the four flags.
                if (useSecondPassAsBase) {
                    referenceYo = channel.getFloat(secondPassColumn);
                    record.getTrace().shift(referenceYo);
                }

                try {
                    if (doE) {
                        record.firstPassValue = firstPass;
                        record.getTrace().shift(firstPass);
                    }
                } catch (Exception e1) {
                    throw e1;
                }

                try {
                    if (doL) {
                        // The ratio is kept per record so that unmatched rows can rebuild a scale
                        // from their own ivo value. Example: value 2 and scale 4 give a ratio of
                        // 500.
                        record.scale = scale;
                        record.getTrace().shift(-record.scale);
                        record.ratio = (1000 * value) / record.scale;
                    }
                } catch (Exception e1) {
                    throw e1;
                }

                try {
                    if (doA) {
                        // The sum is stored on the record so that edge rows and interpolated rows
                        // can reuse it.
                        record.offset = average + offset;
                        record.getTrace().shift(-record.offset);
                    }
                } catch (Exception e1) {
                    throw e1;
                }

                try {
                    if (doI) {
                        record.getTrace().shift(-firstAmplitude * cosLo);
                        record.getTrace().shift(-secondAmplitude * cosLo2);
                    }
                } catch (Exception e1) {
                    throw e1;
                }

                // Residuals of magnitude 400 or more leave the cleared 0 in place. Example: yo 120
                // against a prediction of 100 writes 20, while a gap of 450 writes nothing.
                float delta = yo - approximatedYo;

                try {
                    if (Math.abs(delta) < 400.0f) {
                        channel.setFloat(outputColumn, delta);
                    }
                } catch (Exception e1) {
                    throw e1;
                }
            }

            // True only when no row had a degree, because firstMatchedRow then keeps
            // Integer.MAX_VALUE while lastMatchedRow stays 0.
            if (firstMatchedRow > lastMatchedRow) {
                return;
            }

            // Rows before the first matched row take the values of that row
            Record refRecord = list.get(firstMatchedRow);

            // Leading unmatched rows reuse the first matched row's first-pass value and offset;
            // their scale comes from their own ivo value over that row's ratio, and no cosine
            // correction is applied.
            for (int r = 0; r < firstMatchedRow; r++) {
                Record record = list.get(r);

                try {
                    if (doE) {
                        record.getTrace().shift(refRecord.firstPassValue);
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (doL) {
                    // Dividing by the reference ratio inverts ratio = 1000 * value / scale.
                    // Example: ratio 500 and this row's value 3 give a shift of -6.
                    float clampedIvo = (1000 * record.getChannel()
                                                     .getFloat(ivoColumn)) / refRecord.ratio;
                    record.getTrace().shift(-clampedIvo);
                }

                try {
                    if (doA) {
                        record.getTrace().shift(-refRecord.offset);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            // Rows after the last matched row take the values of that row
            refRecord = list.get(lastMatchedRow);

            // Trailing unmatched rows mirror the leading ones, using the last matched row as
            // reference.
            for (int r = lastMatchedRow + 1; r < list.size(); r++) {
                Record record = list.get(r);

                try {
                    if (doE) {
                        record.getTrace().shift(refRecord.firstPassValue);
                    }
                } catch (Exception e) {
                    throw e;
                }

                if (doL) {
                    float clampedIvo = (1000 * record.getChannel()
                                                     .getFloat(ivoColumn)) / refRecord.ratio;
                    record.getTrace().shift(-clampedIvo);
                }

                try {
                    if (doA) {
                        record.getTrace().shift(-refRecord.offset);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }

            // Unmatched rows in between are interpolated from the nearest matched neighbours
            for (int r = firstMatchedRow + 1; r < lastMatchedRow; r++) {
                // Both neighbour searches stop inside the list, because the rows at
                // firstMatchedRow and lastMatchedRow are matched and bracket this loop.
                Record record = list.get(r);

                if (record.matched) {
                    continue;
                }

                int leftIndex = r - 1;
                Record leftRecord = list.get(leftIndex);

                while (!leftRecord.matched) {
                    leftIndex--;
                    leftRecord = list.get(leftIndex);
                }

                int rightIndex = r + 1;
                Record rightRecord = list.get(rightIndex);

                while (!rightRecord.matched) {
                    rightIndex++;
                    rightRecord = list.get(rightIndex);
                }

                // t is the relative distance from the left neighbour. Example: neighbours at rows
                // 2 and 6 and r = 3 give t = 0.25, so 75% of the left value plus 25% of the right.
                float t = (float) (r - leftIndex) / (float) (rightIndex -
                        leftIndex);

                float oneMinusT = 1 - t;

                if (doL) {
                    // The ratio, not the scale, is interpolated, and the scale is then rebuilt
                    // from this row's own ivo value, as for the edge rows.
                    float currentYo = oneMinusT * leftRecord.ratio +
                        (t * rightRecord.ratio);
                    float refIvo = (1000 * record.getChannel()
                                                   .getFloat(ivoColumn)) / currentYo;
                    record.getTrace().shift(-refIvo);
                }

                if (doE) {
                    float clampedYo = oneMinusT * leftRecord.firstPassValue +
                        (t * rightRecord.firstPassValue);

                    record.getTrace().shift(clampedYo);
                }

                if (doA) {
                    float currentA0 = (oneMinusT * leftRecord.offset) +
                        (t * rightRecord.offset);

                    record.getTrace().shift(-currentA0);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public String getBaseName() {
        return baseName;
    }

    /**
     * Adds the primary, secondary and two reset columns for one degree, fills them from the model
     * at each row's two coordinate columns, and registers them with the project. Returns early
     * when the model rejects the degree at (0, 0).
     */
    public void fillTableRow(DataTable table, int degree) {
        try {
            // The result of evaluate at the origin decides whether the degree is usable; later
            // calls ignore the result and read the model's primaryValue and secondaryValue fields.
            if (!model.evaluate(degree, 0.0, 0.0)) {
                return;
            }

            String firstResetName = ColumnNames.firstResetColumn(degree);
            String secondResetName = ColumnNames.secondResetColumn(degree);
            String primaryName = ColumnNames.primaryValueColumn(degree);
            String secondaryName = ColumnNames.secondaryValueColumn(degree);
            int primaryColumn = table.addColumn(primaryName, ColumnType.Double);
            int secondaryColumn = table.addColumn(secondaryName, ColumnType.Double);
            int secondResetColumn = table.addColumn(secondResetName, ColumnType.Double);
            int firstResetColumn = table.addColumn(firstResetName, ColumnType.Double);
            int actualXColumn = table.columnIndex(strings[10]);
            int actualYColumn = table.columnIndex(strings[12]);

            for (int r = 0; r < table.rowCount(); r++) {
                double actualX = table.getDouble(r, actualXColumn);
                double actualY = table.getDouble(r, actualYColumn);

                // evaluate leaves its results in model.primaryValue and model.secondaryValue, so
                // they must be read right after this call.
                model.evaluate(degree, actualX, actualY);

                table.setValue(r, primaryColumn, model.primaryValue);
                table.setValue(r, secondaryColumn, model.secondaryValue);
                table.setValue(r, secondResetColumn, 0.0);
                table.setValue(r, firstResetColumn, 0.0);
            }

            Project project = sessionRef.get().getProject();
            project.registerColumn(table.getName(), primaryName, ColumnType.Double);
            project.registerColumn(table.getName(), secondaryName, ColumnType.Double);
            project.registerColumn(table.getName(), firstResetName, ColumnType.Double);
            project.registerColumn(table.getName(), secondResetName, ColumnType.Double);
            // Only the primary and secondary columns are pushed as updates; the two reset columns,
            // which hold zeros, are only reported with the table and column name.
            project.updateColumn(table, primaryName);
            project.updateColumn(table, secondaryName);
            project.report(String.format(strings[11], table.getName(),
                    firstResetName));
            project.report(String.format(strings[11], table.getName(), secondResetName));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Fills only the degrees for which either table lacks the primary or the secondary value
     * column, then refreshes the views once.
     */
    public void refreshChangedRows() {
        try {
            int maxDegree = model.getOrder();
            // Here the left table is the session's secondary table and the right one its primary,
            // the reverse of the relax methods.
            DataTable tableLeft = sessionRef.get().getSecondaryTable();
            DataTable tableRight = sessionRef.get().getPrimaryTable();

            for (int degree = 1; degree <= maxDegree; degree++) {
                try {
                    String primaryName = ColumnNames.primaryValueColumn(degree);
                    String secondaryName = ColumnNames.secondaryValueColumn(degree);

                    // Only degrees whose columns are missing in either table are filled
                    if (tableLeft.hasColumn(primaryName) &&
                            tableLeft.hasColumn(secondaryName) &&
                            tableRight.hasColumn(primaryName) &&
                            tableRight.hasColumn(secondaryName)) {
                        continue;
                    }
                } catch (Exception e) {
                    throw e;
                }

                // Both tables are filled even when only one of them lacked the columns.
                fillTableRow(tableLeft, degree);
                fillTableRow(tableRight, degree);
            }

            sessionRef.get().refreshViews();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Labels every degree from 1, then refills every degree up to the order in both tables,
     * replacing any values already there.
     */
    public void refreshAllRows() {
        try {
            refreshFromStart();

            int maxDegree = model.getOrder();
            DataTable tableLeft = sessionRef.get().getSecondaryTable();
            DataTable tableRight = sessionRef.get().getPrimaryTable();

            for (int degree = 1; degree <= maxDegree; degree++) {
                fillTableRow(tableLeft, degree);
                fillTableRow(tableRight, degree);
            }

            sessionRef.get().refreshViews();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Sets the default and current session values of both series names to 0 for every degree up to
     * the order; the tables themselves are not touched.
     */
    public void resetSeries() {
        try {
            int maxDegree = model.getOrder();
            sessionRef.get().getProject();

            for (int degree = 1; degree <= maxDegree; degree++) {
                String firstSeriesName = ColumnNames.firstSeriesColumn(degree);
                String secondSeriesName = ColumnNames.secondSeriesColumn(degree);

                sessionRef.get().setDefaultValue(secondSeriesName, 0.0);
                sessionRef.get().setDefaultValue(firstSeriesName, 0.0);
                sessionRef.get().setCurrentValue(secondSeriesName, 0.0);
                sessionRef.get().setCurrentValue(firstSeriesName, 0.0);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Beyond resetSeries, overwrites both series columns of every degree in both tables with zeros
     * and pushes each column to the project.
     */
    public void zeroAllSeries() {
        try {
            resetSeries();

            int maxDegree = model.getOrder();
            Project project = sessionRef.get().getProject();
            DataTable tableLeft = sessionRef.get().getPrimaryTable();
            DataTable tableRight = sessionRef.get().getSecondaryTable();

            for (int degree = 1; degree <= maxDegree; degree++) {
                String firstSeriesName = ColumnNames.firstSeriesColumn(degree);
                String secondSeriesName = ColumnNames.secondSeriesColumn(degree);

                // columnIndex is used without a presence check, so both tables must already hold
                // the series columns for every degree up to the order.
                tableLeft.fillColumn(tableLeft.columnIndex(secondSeriesName), 0.0);
                tableLeft.fillColumn(tableLeft.columnIndex(firstSeriesName), 0.0);
                tableRight.fillColumn(tableRight.columnIndex(secondSeriesName), 0.0);
                tableRight.fillColumn(tableRight.columnIndex(firstSeriesName), 0.0);
                project.updateColumn(tableRight, firstSeriesName);
                project.updateColumn(tableRight, secondSeriesName);
                project.updateColumn(tableLeft, firstSeriesName);
                project.updateColumn(tableLeft, secondSeriesName);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Labels all degrees from 1 up to 6, and levels from 0.
     */
    public void refreshFromStart() {
        try {
            addLabelsFrom(1);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * Labels only the degrees above the model's order. Example: order 3 labels degrees 4 to 6 and
     * levels 3 to 6.
     */
    public void refreshFromEnd() {
        try {
            addLabelsFrom(model.getOrder() + 1);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /**
     * For each degree from the given one up to the fixed ceiling of 6, adds each of the seven
     * per-degree column names under both label keys at indices 2 and 16. Then it labels the level
     * columns from one below the starting degree, and finally refreshes the views.
     */
    public void addLabelsFrom(int degree) {
        try {
            model.getOrder();
            Project project = sessionRef.get().getProject();

            // A starting degree above 6 adds no per-degree labels; the level loop still runs when
            // degree - 1 is at most 6.
            for (int d = degree; d <= 6; d++) {
                String primaryName = ColumnNames.primaryValueColumn(d);
                String secondaryName = ColumnNames.secondaryValueColumn(d);
                String firstResetName = ColumnNames.firstResetColumn(d);
                String secondResetName = ColumnNames.secondResetColumn(d);
                String auxiliaryName = ColumnNames.auxiliaryColumn(d);
                String firstSeriesName = ColumnNames.firstSeriesColumn(d);
                String secondSeriesName = ColumnNames.secondSeriesColumn(d);

                project.addLabel(strings[2], firstSeriesName);
                project.addLabel(strings[16], firstSeriesName);
                project.addLabel(strings[2], secondSeriesName);
                project.addLabel(strings[16], secondSeriesName);

                project.addLabel(strings[2], auxiliaryName);
                project.addLabel(strings[16], auxiliaryName);

                project.addLabel(strings[2], secondResetName);
                project.addLabel(strings[16], secondResetName);

                project.addLabel(strings[2], firstResetName);
                project.addLabel(strings[16], firstResetName);

                project.addLabel(strings[2], primaryName);
                project.addLabel(strings[16], primaryName);

                project.addLabel(strings[2], secondaryName);
                project.addLabel(strings[16], secondaryName);
            }

            // Starting at degree - 1 also labels the level just below the first labelled degree;
            // the check skips a negative index when the starting degree is 0 or below.
            for (int d = degree - 1; d <= 6; d++) {
                if (d < 0) {
                    continue;
                }

                String levelName = ColumnNames.levelColumn(d);
                project.addLabel(strings[2], levelName);
                project.addLabel(strings[16], levelName);
            }

            sessionRef.get().refreshViews();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public String getWorkName() {
        return workName;
    }

    public Parameters getModel() {
        return model;
    }

    /**
     * A null model is ignored; otherwise the new model is saved to the work file before it is
     * attached to the store, so a failed save leaves it unattached while the model field is
     * already replaced.
     */
    public void setModel(Parameters modelInput) throws Exception {
        try {
            if (modelInput == null) {
                return;
            }

            model = modelInput;
            saveWorkCopy();
            this.model.attachStore(store);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Returns the work name, the file the model is loaded from and saved to.
     */
    public String getFileName() {
        return getWorkName();
    }

    public void setParameters(Parameters parameters) throws Exception {
        setModel(parameters);
    }

    /** The model's layers, all of them, fill both tables anew. */
    public void replaceData() {
        // Labels the degrees from 1 before the tables are refilled.
        refreshAllRows();
    }

    /** A merge labels the columns from the first layer on, as a replacement does. */
    public void prepareMerge() {
        refreshFromStart();
    }

    /** Only the layers that the tables lack are filled from the model. */
    public void mergeData() {
        refreshChangedRows();
    }

    /** The layers are kept in order in both tables, which are written. */
    public void finishImport() throws Exception {
        // Forward relaxation over the secondary value columns runs before backward relaxation over
        // the primary ones; the flushes run even when either relaxation failed, since those
        // failures are only logged.
        relaxForwardAll();
        relaxBackwardAll();
        sessionRef.get().getPrimaryTable().flush();
        sessionRef.get().getSecondaryTable().flush();
    }

    public void saveWorkCopy() throws Exception {
        try {
            // Writes the current model to the work file; a failure is logged and rethrown to the
            // caller.
            model.save(workName);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    /**
     * Column names, label keys, file suffixes and message texts used throughout, looked up by
     * index; the comments show each entry's index.
     */
    private static final String[] strings = new String[] {

            /* 0 */ "BFGTXUSWGRZKKRSVASVBVQJFBH",
            /* 1 */ "SBTVSFOOVSUUFSUQBTTHZKV",
            /* 2 */ "TWPXCVJMJ",
            /* 3 */ "MBUJUVEF",
            /* 4 */ "JWP",
            /* 5 */ "NMSVOJPO",
            /* 6 */ "SFMBZFEBWFSBHF",
            /* 7 */ "QBSNGAL",
            /* 8 */ "FBL",
            /* 9 */ "CBTF.SBP.CBSE.OBNF.JT.BO.FNQUZ.TUSJOH",
            /* 10 */ "BH",
            /* 11 */ "SFTFU.DPMVNO.JO.UBCMF.%s:.%s",
            /* 12 */ "MBUJUVEF.X",
            /* 13 */ "JWQ",
            /* 14 */ "MMP",
            /* 15 */ "JTP",
            /* 16 */ "MFAEAWFSBHF"
    };
}
