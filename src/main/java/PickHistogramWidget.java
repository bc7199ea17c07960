/*
 * Shows a histogram of one data-table column. Choosing a column in the combo reads its values and
 * resets the range panel's limits to them. Any change of the range recounts those values into 20
 * bars, and a pick in the histogram writes that bar's bounds and count into the label. The widget
 * listens to all three: the combo and the histogram call call(), and the range panel calls
 * onRangeChanged.
 */
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * The histogram of a data table column: its values within the range of the range panel
 * counted in bars, drawn on a log scale. The bar under the mouse is picked and told below.
 */
public class PickHistogramWidget extends BoxPanel implements ChangeListener2, OwnerListener {

    public static final int BARS = 20;

    public final ComboBox columnCombo = new ComboBox();
    public final RangePanel rangePanel = new RangePanel(this);
    public final HistogramPanel histogram = new HistogramPanel(this);
    public final JLabel pickLabel = new JLabel(" ");
    protected double[] values = new double[0];

    public PickHistogramWidget() {
        super(Orientation.Vertical, 5, null);
        histogram.background = Color.WHITE;
        histogram.setPreferredSize(new Dimension(700, 300));
        addItem(columnCombo, 5);
        addItem(rangePanel, 5);
        addItem(histogram, 5);
        addItem(pickLabel, 0);
        LayoutUtil.apply(columnCombo, LayoutUtil.PREFERRED_SIZE, null, true);
        columnCombo.getNotifier().addListener(this);
        histogram.notifier.addListener(this);
        try {
            columnCombo.setItems(AppContext.getInstance().getDataTable().getColumnNames());
        } catch (Exception e) {
            // A failure to read the column names is logged, and the widget is still built.
            ErrorLog.log(e);
        }
    }

    @Override
    public void call(Object source, Object data) {
        if (source == histogram) {
            RangeModel range = rangePanel.getModel();
            // The bar bounds come from the current range. With a range of 0 to 100, each bar is 5
            // wide, and bar index 3 is shown as "Bar 4: 15 to 20".
            double width = (range.getMax() - range.getMin()) / BARS;
            int bar = histogram.selectedIndex;
            pickLabel.setText("Bar " + (bar + 1) + ": " + CsvParser.formatValue(range.getMin() + bar * width, width) + " to "
                    + CsvParser.formatValue(range.getMin() + (bar + 1) * width, width) + ", " + histogram.data.counts[bar]);
        } else if (source == columnCombo) {
            loadColumn();
        }
    }

    /** Reads the chosen column's values; the range's limits become their least and greatest. */
    protected void loadColumn() {
        try {
            DataTable table = AppContext.getInstance().getDataTable();
            int col = table.getColumnIndex(columnCombo.getSelected());
            // An unknown column, whose index is below 0, gives no values, so the limits fall back
            // to 0 to 1.
            values = new double[col < 0 ? 0 : table.getRowCount()];
            double min = Double.MAX_VALUE;
            // -Double.MAX_VALUE is used rather than Double.MIN_VALUE, because MIN_VALUE is the
            // smallest positive double.
            double max = -Double.MAX_VALUE;
            for (int row = 0; row < values.length; row++) {
                values[row] = table.getDouble(row, col);
                min = Math.min(min, values[row]);
                max = Math.max(max, values[row]);
            }
            // The limits are set first, then the panel's fields and display are updated, and only
            // then are the values counted against the new range.
            rangePanel.getModel().setLimits(values.length > 0 ? min : 0, values.length > 0 ? max : 1);
            rangePanel.updateFields(this);
            rangePanel.refresh();
            count();
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void onRangeChanged(RangePanel panel) {
        count();
    }

    /** Counts the values within the range in equal bars. */
    protected void count() {
        RangeModel range = rangePanel.getModel();
        HistogramData data = new HistogramData(BARS);
        double span = range.getMax() - range.getMin();
        for (double v : values) {
            if (v >= range.getMin() && v <= range.getMax()) {
                // Both ends of the range are included. A value equal to the max would give index
                // 20, so it is clamped to the last bar. With a range of 0 to 100, the value 57
                // goes to bar (int)(57/100*20) = 11. A zero span puts every in-range value in bar
                // 0.
                data.counts[span > 0 ? Math.min(BARS - 1, (int) ((v - range.getMin()) / span * BARS)) : 0]++;
            }
        }
        histogram.data = data;
        histogram.repaint();
    }
}
