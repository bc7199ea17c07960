import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/** Wizard page of the travel-time conversion: what is done with the corrections' mean (see {@link MeanMode}). */
public class MeanStep extends BoxPanel implements Configurable2 {

    protected final TravelTimeCalculator model;
    protected final JComboBox<MeanMode> modeCombo = new JComboBox<MeanMode>(MeanMode.values());
    protected final ComboBox tieCombo = new ComboBox();

    public MeanStep(TravelTimeCalculator model) {
        super(Orientation.Vertical, 5, null);
        this.model = model;
        FormRow form = addForm(0, null, 0);
        form.setRow(0, new JLabel("Mean"), modeCombo);
        form.setRow(1, new JLabel("Tied to the column"), tieCombo);
    }

    /** Offers the columns of the dataset's primary table to tie to. */
    @Override
    public void refresh() {
        modeCombo.setSelectedItem(model.meanMode);
        try {
            tieCombo.setItems(model.getProfile().getPrimaryTable() == null ? new ArrayList<String>()
                    : model.getProfile().getPrimaryTable().getColumnNames());
        } catch (Exception e) {
            ErrorLog.log(e);
        }
        tieCombo.setSelected(model.tieName);
    }

    @Override
    public void saveSettings() {
        model.meanMode = (MeanMode) modeCombo.getSelectedItem();
        model.tieName = tieCombo.getSelected();
    }
}
