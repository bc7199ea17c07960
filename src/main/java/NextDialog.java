/*
 * Builds a modal dialog of four ticked checkboxes and an Apply button. Because the dialog is
 * modal, the constructor blocks at setVisible until the dialog closes. Apply passes the four
 * choices to the cost adjuster for the chain's current output gather.
 */
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * The step after an import: applies the layered time corrections
 * ({@link CostAdjuster#applyCorrections}) with the terms chosen to the processing chain's
 * last output gather.
 */
public class NextDialog extends JDialog {

    public NextDialog() {
        setTitle("Time corrections");
        setModal(true);
        JCheckBox average = new JCheckBox("Average and offset terms", true);
        JCheckBox layer = new JCheckBox("Layer term", true);
        JCheckBox first = new JCheckBox("First pass", true);
        JCheckBox azimuth = new JCheckBox("Azimuthal terms", true);
        JButton apply = new JButton("Apply");
        BoxPanel panel = new BoxPanel(Orientation.Vertical, 10, null);
        panel.addItem(average, 5);
        panel.addItem(layer, 5);
        panel.addItem(first, 5);
        panel.addItem(azimuth, 10);
        panel.addItem(apply, 0);
        // When there is no output gather nothing is applied, but the dialog still closes. When an
        // exception occurs it stays open and the error is logged.
        apply.addActionListener(e -> {
            try {
                AudioTrackList gather = AppContext.getInstance().getChain().getOutput();
                if (gather != null) {
                    AppContext.getInstance().getCostAdjuster().applyCorrections(gather, average.isSelected(),
                            layer.isSelected(), first.isSelected(), azimuth.isSelected());
                }
                dispose();
            } catch (Exception x) {
                ErrorLog.log(x);
            }
        });
        setContentPane(panel);
        // pack sizes the dialog before it is centred on screen. setVisible comes last because a
        // modal dialog blocks the caller at that point.
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
