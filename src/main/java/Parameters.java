import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * The picks of a layer, read from a text file: a row of numbers on each line (lines
 * that are not all numbers, such as a header, are skipped). Its static flag is read by
 * the scrambled control flow; false is the normal path.
 */
public class Parameters {

    public static boolean singlePass;

    protected final ArrayList<double[]> rows = new ArrayList<double[]>();

    public void load(String path) throws Exception {
        rows.clear();
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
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
    }

    /** The number of picks. */
    public int getCount() {
        return rows.size();
    }
}
