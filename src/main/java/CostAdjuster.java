import java.lang.ref.WeakReference;

public class CostAdjuster {
    protected Parameters model;
    protected String baseName;
    protected String workName;
    protected Store store;
    protected String storeName;

    protected double[] sums = new double[20];
    protected double[] counts = new double[20];
    protected double threshold = 300.0;
    protected WeakReference<AppContext2> sessionRef;

    public CostAdjuster(String baseNameInput, AppContext2 sessionInput)
            throws Exception {
        try {
            sessionRef = new WeakReference<AppContext2>(sessionInput);

            if (!FileUtil.isValidName(baseNameInput)) {
                throw new Exception(strings[9]);
            }

            try {
                baseName = baseNameInput;
                threshold = 100.0;

                if (sessionRef.get().isExtendedMode()) {
                    threshold = 300.0;
                }
            } catch (Exception e) {
                throw e;
            }

            model = new Parameters();
            workName = baseName + strings[7];
            model.load(workName);
            refreshFromEnd();
            resetSeries();
            storeName = baseName + strings[8];
            store = new Store(storeName);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

    public Store getStore() {
        return store;
    }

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

        return (leftChanged || rightChanged);
    }

    public boolean relaxForward(DataTable table) {
        try {
            boolean changed = false;
            double delta = 1.0;
            int maxDegree = model.getOrder();

            for (int d = 1; d <= maxDegree; d++) {
                String previousName = ColumnNames.secondaryValueColumn(d - 1);
                String currentName = ColumnNames.secondaryValueColumn(d);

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

    public boolean relaxBackward(DataTable table) {
        try {
            boolean changed = false;
            double delta = 0.1;
            int maxDegree = model.getOrder();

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

    public void applyAveragedAdjustments(AudioTrackList list) {
        try {
            if (!list.getSchema().contains(strings[5], strings[0])) {
                return;
            }

            int unionColumn = list.getSchema().indexOf(strings[5],
                    strings[0]);

            FirstPass.getInstance().apply(list);

            int firstPassColumn = list.getSchema()
                                      .indexOf(strings[2], strings[1]);
            SecondPass.getInstance().apply(list);

            int secondPassColumn = list.getSchema()
                                       .indexOf(strings[5], strings[6]);
            int maxDegree = getModel().getOrder();

            for (int i = 1; i <= maxDegree; i++) {
                sums[i] = 0.0;
                counts[i] = 1e-50;
            }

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

                if (degree < 1) {
                    continue;
                }

                float ivo = 1000.0f * (float) channel.getDouble(ivoColumn) /
                    (0.5f * ((float) channel.getDouble(list.firstReferenceColumns[degree]) +
                        (float) channel.getDouble(list.secondReferenceColumns[degree])));
                double brightness = channel.getDouble(list.offsetColumns[degree]);
                double firstPass = channel.getDouble(firstPassColumn);
                double secondPass = channel.getDouble(secondPassColumn);
                double union = channel.getDouble(unionColumn);
                double delta = union + firstPass + secondPass - ivo -
                    brightness;
                sums[degree] += Math.max(delta, 0.0);
                counts[degree] += 1.0;
            }

            for (int degree = 1; degree <= maxDegree; degree++) {
                double average = sums[degree] / counts[degree];
                int targetColumn = list.averageColumns[degree];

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
                    float value = ((float) 1000 * channel.getFloat(ivoColumn)) /
                        (0.5f * (channel.getFloat(list.firstReferenceColumns[degree]) +
                            channel.getFloat(list.secondReferenceColumns[degree])));
                    channel.setFloat(column, value);
                }
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void applyCorrections(AudioTrackList list, boolean doA, boolean doL, boolean doE,
        boolean doI) throws Exception {
        applyCorrectionsWithFlags(list, doA, doL, doE, doI, true);
    }

    public void applyCorrectionsWithFlags(AudioTrackList list, boolean doA, boolean doL, boolean doE,
        boolean doI, boolean useSecondPassAsBase) throws Exception {
        try {
            if (model.getOrder() < 1) {
                return;
            }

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

            outputColumn = list.getSchema()
                               .ensureColumn(strings[5], strings[15],
                    ColumnType.Float);
            list.prepare();

            int minimumDegree = Integer.MAX_VALUE;
            int maximumDegree = 0;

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
                minimumDegree = Math.min(r, minimumDegree);
                maximumDegree = r;

                float yo = channel.getFloat(alColumn);

                float firstPass = 0.0f;

                if (firstPassColumn >= 0) {
                    firstPass = channel.getFloat(firstPassColumn);
                }

                float v = channel.getFloat(list.scaleColumns[degree]);
                float a = channel.getFloat(list.averageColumns[degree]);
                float b = channel.getFloat(list.offsetColumns[degree]);
                float c = channel.getFloat(list.firstPhaseColumns[degree]);
                float d = channel.getFloat(list.firstAmplitudeColumns[degree]);
                float e = channel.getFloat(list.secondPhaseColumns[degree]);
                float f = channel.getFloat(list.secondAmplitudeColumns[degree]);

                float cosLo = (float) Math.cos(2 * (lo - c));
                float cosLo2 = (float) Math.cos(2 * (lo - e));

                float approximatedYo = v + b + a + (f * cosLo2) +
                    (d * cosLo) - firstPass;

                float referenceYo = 0.0f;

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
                        record.scale = v;
                        record.getTrace().shift(-record.scale);
                        record.ratio = (1000 * value) / record.scale;
                    }
                } catch (Exception e1) {
                    throw e1;
                }

                try {
                    if (doA) {
                        record.offset = a + b;
                        record.getTrace().shift(-record.offset);
                    }
                } catch (Exception e1) {
                    throw e1;
                }

                try {
                    if (doI) {
                        record.getTrace().shift(-d * (float) cosLo);
                        record.getTrace().shift(-f * (float) cosLo2);
                    }
                } catch (Exception e1) {
                    throw e1;
                }

                float delta = yo - approximatedYo;

                try {
                    if (Math.abs(delta) < 400.0f) {
                        channel.setFloat(outputColumn, delta);
                    }
                } catch (Exception e1) {
                    throw e1;
                }
            }

            if (minimumDegree > maximumDegree) {
                return;
            }

            // Rows before the first matched row take the values of that row
            Record refRecord = list.get(minimumDegree);

            for (int r = 0; r < minimumDegree; r++) {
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

            // Rows after the last matched row take the values of that row
            refRecord = list.get(maximumDegree);

            for (int r = maximumDegree + 1; r < list.size(); r++) {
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
            for (int r = minimumDegree + 1; r < maximumDegree; r++) {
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

                float t = (float) (r - leftIndex) / (float) (rightIndex -
                        leftIndex);

                float oneMinusT = 1 - t;

                if (doL) {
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

    public void fillTableRow(DataTable table, int degree) {
        try {
            if (!model.evaluate(degree, 0.0, 0.0)) {
                return;
            }

            String salName = ColumnNames.firstResetColumn(degree);
            String qName = ColumnNames.secondResetColumn(degree);
            String wwName = ColumnNames.primaryValueColumn(degree);
            String uuName = ColumnNames.secondaryValueColumn(degree);
            int wwColumn = table.addColumn(wwName, ColumnType.Double);
            int uuColumn = table.addColumn(uuName, ColumnType.Double);
            int qColumn = table.addColumn(qName, ColumnType.Double);
            int salColumn = table.addColumn(salName, ColumnType.Double);
            int actualXColumn = table.columnIndex(strings[10]);
            int actualYColumn = table.columnIndex(strings[12]);

            for (int r = 0; r < table.rowCount(); r++) {
                double actualX = table.getDouble(r, actualXColumn);
                double actualY = table.getDouble(r, actualYColumn);

                model.evaluate(degree, actualX, actualY);

                table.setValue(r, wwColumn, model.primaryValue);
                table.setValue(r, uuColumn, model.secondaryValue);
                table.setValue(r, qColumn, 0.0);
                table.setValue(r, salColumn, 0.0);
            }

            Project project = sessionRef.get().getProject();
            project.registerColumn(table.getName(), wwName, ColumnType.Double);
            project.registerColumn(table.getName(), uuName, ColumnType.Double);
            project.registerColumn(table.getName(), salName, ColumnType.Double);
            project.registerColumn(table.getName(), qName, ColumnType.Double);
            project.updateColumn(table, wwName);
            project.updateColumn(table, uuName);
            project.report(String.format(strings[11], table.getName(),
                    salName));
            project.report(String.format(strings[11], table.getName(), qName));
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void refreshChangedRows() {
        try {
            int maxDegree = model.getOrder();
            DataTable tableLeft = sessionRef.get().getSecondaryTable();
            DataTable tableRight = sessionRef.get().getPrimaryTable();

            for (int degree = 1; degree <= maxDegree; degree++) {
                try {
                    String wwName = ColumnNames.primaryValueColumn(degree);
                    String uuName = ColumnNames.secondaryValueColumn(degree);

                    // Only degrees whose columns are missing in either table are filled
                    if (tableLeft.hasColumn(wwName) &&
                            tableLeft.hasColumn(uuName) &&
                            tableRight.hasColumn(wwName) &&
                            tableRight.hasColumn(uuName)) {
                        continue;
                    }
                } catch (Exception e) {
                    throw e;
                }

                fillTableRow(tableLeft, degree);
                fillTableRow(tableRight, degree);
            }

            sessionRef.get().refreshViews();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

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

    public void resetSeries() {
        try {
            int maxDegree = model.getOrder();
            sessionRef.get().getProject();

            for (int degree = 1; degree <= maxDegree; degree++) {
                String qqName = ColumnNames.firstSeriesColumn(degree);
                String salName = ColumnNames.secondSeriesColumn(degree);

                sessionRef.get().setDefaultValue(salName, 0.0);
                sessionRef.get().setDefaultValue(qqName, 0.0);
                sessionRef.get().setCurrentValue(salName, 0.0);
                sessionRef.get().setCurrentValue(qqName, 0.0);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void zeroAllSeries() {
        try {
            resetSeries();

            int maxDegree = model.getOrder();
            Project project = sessionRef.get().getProject();
            DataTable tableLeft = sessionRef.get().getPrimaryTable();
            DataTable tableRight = sessionRef.get().getSecondaryTable();

            for (int degree = 1; degree <= maxDegree; degree++) {
                String qqName = ColumnNames.firstSeriesColumn(degree);
                String salName = ColumnNames.secondSeriesColumn(degree);

                tableLeft.fillColumn(tableLeft.columnIndex(salName), 0.0);
                tableLeft.fillColumn(tableLeft.columnIndex(qqName), 0.0);
                tableRight.fillColumn(tableRight.columnIndex(salName), 0.0);
                tableRight.fillColumn(tableRight.columnIndex(qqName), 0.0);
                project.updateColumn(tableRight, qqName);
                project.updateColumn(tableRight, salName);
                project.updateColumn(tableLeft, qqName);
                project.updateColumn(tableLeft, salName);
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void refreshFromStart() {
        try {
            addLabelsFrom(1);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void refreshFromEnd() {
        try {
            addLabelsFrom(model.getOrder() + 1);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public void addLabelsFrom(int degree) {
        try {
            model.getOrder();
            Project project = sessionRef.get().getProject();

            for (int d = degree; d <= 6; d++) {
                String wwName = ColumnNames.primaryValueColumn(d);
                String uuName = ColumnNames.secondaryValueColumn(d);
                String salName = ColumnNames.firstResetColumn(d);
                String qqName = ColumnNames.secondResetColumn(d);
                String oName = ColumnNames.auxiliaryColumn(d);
                String qName = ColumnNames.firstSeriesColumn(d);
                String salName2 = ColumnNames.secondSeriesColumn(d);

                project.addLabel(strings[2], qName);
                project.addLabel(strings[16], qName);
                project.addLabel(strings[2], salName2);
                project.addLabel(strings[16], salName2);

                project.addLabel(strings[2], oName);
                project.addLabel(strings[16], oName);

                project.addLabel(strings[2], qqName);
                project.addLabel(strings[16], qqName);

                project.addLabel(strings[2], salName);
                project.addLabel(strings[16], salName);

                project.addLabel(strings[2], wwName);
                project.addLabel(strings[16], wwName);

                project.addLabel(strings[2], uuName);
                project.addLabel(strings[16], uuName);
            }

            for (int d = degree - 1; d <= 6; d++) {
                if (d < 0) {
                    continue;
                }

                String mName = ColumnNames.levelColumn(d);
                project.addLabel(strings[2], mName);
                project.addLabel(strings[16], mName);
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

    public String getFileName() {
        return getWorkName();
    }

    public void setParameters(Parameters parameters) throws Exception {
        setModel(parameters);
    }

    /** The model's layers, all of them, fill both tables anew. */
    public void replaceData() {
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
        relaxForwardAll();
        relaxBackwardAll();
        sessionRef.get().getPrimaryTable().flush();
        sessionRef.get().getSecondaryTable().flush();
    }

    public void saveWorkCopy() throws Exception {
        try {
            model.save(workName);
        } catch (Exception e) {
            ErrorLog.log(e);
            throw e;
        }
    }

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
