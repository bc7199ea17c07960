import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A value between bounds: its label, a slider, and a field that shows the value and takes
 * one typed in. Each change the user makes is told to the listener ({@link
 * Configurable#onChanged}). Values are whole unless decimal; on a log scale the slider
 * runs through the ratio of the bounds.
 */
public class AngleSlider extends BoxPanel implements ChangeListener, ActionListener {

    protected static final int STEPS = 1000;

    protected final Configurable listener;
    protected final double min, max;
    protected final JLabel label;
    protected final JSlider slider = new JSlider(0, STEPS);
    protected final JTextField field = new JTextField(6);
    protected double value;
    protected boolean decimal = true, logScale, updating;

    /** A slider laid out along the orientation (0 horizontal, 1 vertical). */
    public AngleSlider(Configurable listener, Object owner, String label, int orientation, double value, double min,
            double max) {
        super(Orientation.Horizontal, 0, null);
        this.listener = listener;
        this.min = min;
        this.max = max;
        this.label = addItem(new JLabel(label), 5);
        slider.setOrientation(orientation);
        addItem(slider, 5);
        addItem(field, 0);
        LayoutUtil.apply(field, LayoutUtil.PREFERRED_SIZE, null, false);
        setValue(value);
        slider.addChangeListener(this);
        field.addActionListener(this);
    }

    public double getValue() {
        return value;
    }

    public double getDoubleValue() {
        return getValue();
    }

    public double getCurrentValue() {
        return getValue();
    }

    /** Sets the value, kept within the bounds, and shows it. */
    public void setValue(double value) {
        value = Math.max(min, Math.min(max, value));
        this.value = decimal ? value : Math.round(value);
        updating = true;
        field.setText(decimal ? Double.toString(this.value) : Long.toString(Math.round(this.value)));
        slider.setValue((int) Math.round(STEPS * (log() ? Math.log(this.value / min) / Math.log(max / min)
                : (this.value - min) / (max - min))));
        updating = false;
    }

    protected boolean log() {
        return logScale && min > 0;
    }

    /** Takes the value the slider was moved to, to two decimals. */
    @Override
    public void stateChanged(ChangeEvent e) {
        if (!updating) {
            double at = slider.getValue() / (double) STEPS;
            setValue(Math.round(100 * (log() ? min * Math.pow(max / min, at) : min + at * (max - min))) / 100.0);
            listener.onChanged(this);
        }
    }

    /** Takes the value typed in. */
    @Override
    public void actionPerformed(ActionEvent e) {
        setValue(FieldParser.parseDouble(field.getText(), value));
        listener.onChanged(this);
    }

    public void setDecimal(boolean decimal) {
        this.decimal = decimal;
        setValue(value);
    }

    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
        setValue(value);
    }

    public void setShowValue(boolean show) {
        field.setVisible(show);
    }

    public void setEditable(boolean editable) {
        field.setEditable(editable);
    }

    public void setShowLabels(boolean show) {
        label.setVisible(show);
    }

    public void setLabelVisible(boolean show) {
        setShowLabels(show);
    }

    public void setTicksVisible(boolean show) {
        slider.setMajorTickSpacing(STEPS / 10);
        slider.setPaintTicks(show);
    }
}
