import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * The picks of a layer, read from a text file: a row of numbers on each line (lines
 * that are not all numbers, such as a header, are skipped). Its static flag is read by
 * the scrambled control flow; false is the normal path.
 * <p>
 * As the layered time-correction model ({@link CostAdjuster}) each row is a layer's point:
 * the layer (1, 2, ...), x, y and the layer's two values there, its velocity and the
 * offset from which its refraction arrives first. As the import document
 * ({@link ImportWizardDialog}) it holds the rows of the files given to it.
 */
public class Parameters {

    public static boolean singlePass;

    protected final ArrayList<double[]> rows = new ArrayList<double[]>();

    /** Reads the rows of the file; a file that is not there holds none. */
    public void load(String path) throws Exception {
        rows.clear();
        append(path);
    }

    protected void append(String path) throws IOException {
        if (FileUtil.isFile(path)) {
            try (BufferedReader in = new BufferedReader(new FileReader(path))) {
                read(in);
            }
        }
    }

    protected void read(BufferedReader in) throws IOException {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            ArrayList<String> fields = CsvParser.split(line, false);
            double[] row = new double[fields.size()];
            try {
                for (int i = 0; i < row.length; i++) {
                    row[i] = Double.parseDouble(fields.get(i));
                }
            } catch (NumberFormatException e) {
                continue;
            }
            if (row.length > 0) {
                rows.add(row);
            }
        }
    }

    /** The number of picks. */
    public int getCount() {
        return rows.size();
    }

    protected final ArrayList<String> files = new ArrayList<String>();
    protected final ChangeNotifier notifier = new ChangeNotifier();
    public String errorMessage = "";
    public double primaryValue, secondaryValue;

    public void save(String path) throws Exception {
        try (PrintWriter out = new PrintWriter(path)) {
            for (double[] row : rows) {
                StringBuilder line = new StringBuilder();
                for (double value : row) {
                    line.append(line.length() > 0 ? "\t" : "").append(value);
                }
                out.println(line);
            }
        }
    }

    /** The file's rows take the place of all others. */
    public void setFile(String path) throws Exception {
        files.clear();
        rows.clear();
        addFile(path);
    }

    /** The file's rows are added. */
    public void addFile(String path) throws Exception {
        files.add(path);
        append(path);
        changed();
    }

    /** The rows of the text take the place of all others. */
    public void loadContent(String text) throws Exception {
        rows.clear();
        read(new BufferedReader(new StringReader(text)));
        changed();
    }

    public int getFileCount() {
        return files.size();
    }

    public boolean isFileValid(int index) {
        return FileUtil.isFile(files.get(index));
    }

    /** Whether there are rows and each holds a layer from 1 on, x, y and two values; else errorMessage tells why. */
    public boolean isValid() {
        errorMessage = rows.isEmpty() ? "No rows." : "";
        for (int i = 0; i < rows.size() && errorMessage.isEmpty(); i++) {
            if (rows.get(i).length < 5 || rows.get(i)[0] < 1) {
                errorMessage = "Row " + (i + 1) + " needs a layer from 1 on, x, y and two values.";
            }
        }
        return errorMessage.isEmpty();
    }

    public void addChangeListener(ListenerCallback listener) {
        notifier.addListener(listener);
    }

    /** Tells the listeners that the rows changed. */
    protected void changed() {
        notifier.notifyListeners(this, null);
    }

    /** The store keeps the rows from now on, written at each change. */
    public void attachStore(Store store) {
        addChangeListener(store);
        store.call(this, null);
    }

    /** The number of layers: the highest layer of the rows. */
    public int getOrder() {
        int order = 0;
        for (double[] row : rows) {
            order = Math.max(order, (int) row[0]);
        }
        return order;
    }

    public boolean hasDegree(int layer) {
        for (double[] row : rows) {
            if ((int) row[0] == layer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets primaryValue and secondaryValue to the layer's values at the point, weighted by
     * the inverse square distance of its rows; false when the layer has no rows.
     */
    public boolean evaluate(int layer, double x, double y) {
        double weights = 0, primary = 0, secondary = 0;
        for (double[] row : rows) {
            if ((int) row[0] == layer && row.length >= 5) {
                double w = 1 / Math.max(1e-12, (row[1] - x) * (row[1] - x) + (row[2] - y) * (row[2] - y));
                weights += w;
                primary += w * row[3];
                secondary += w * row[4];
            }
        }
        if (weights == 0) {
            return false;
        }
        primaryValue = primary / weights;
        secondaryValue = secondary / weights;
        return true;
    }

    /**
     * Writes into the gather's column of that name the layer whose refraction each record
     * sees first: the deepest whose offset at the record's midpoint its offset reaches (0: none).
     */
    public void labelDegrees(AudioTrackList list, String name) {
        FieldSchema schema = list.getSchema();
        int column = schema.addColumn(GatherUtils.GROUP, name, ColumnType.Int);
        int offset = GatherUtils.globalOffsetIndex(list);
        int sx = schema.indexOf(FieldSchema.TRACE, "sourceX"), sy = schema.indexOf(FieldSchema.TRACE, "sourceY");
        int gx = schema.indexOf(FieldSchema.TRACE, "groupX"), gy = schema.indexOf(FieldSchema.TRACE, "groupY");
        for (int r = 0; r < list.size(); r++) {
            ValueWriter v = list.get(r).getValues();
            int layer = 0;
            for (int d = 1; d <= getOrder(); d++) {
                if (evaluate(d, (v.getDouble(sx) + v.getDouble(gx)) / 2, (v.getDouble(sy) + v.getDouble(gy)) / 2)
                        && Math.abs(v.getDouble(offset)) >= secondaryValue) {
                    layer = d;
                }
            }
            v.setInt(column, layer);
        }
    }
}
