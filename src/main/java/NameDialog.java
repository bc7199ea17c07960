/*
 * Fills two text fields from the dataset and shows them in an OK/Cancel dialog over the
 * application frame. Afterwards the caller reads whether OK was pressed and the edited texts.
 */
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/** Asks for the column a dataset shows (its instance) and its description. */
public class NameDialog {

    protected final JTextField nameField;
    protected final JTextField descriptionField;
    protected boolean accepted;

    public NameDialog(DebugFlags dataset) {
        nameField = new JTextField(dataset.getInstanceName(), 20);
        descriptionField = new JTextField(dataset.getDescription(), 20);
    }

    public void showDialog() {
        // Only the OK button sets accepted; Cancel or closing the window leaves it false.
        accepted = JOptionPane.showConfirmDialog(AppContext.getInstance().getFrame(),
                new Object[] { "Column shown", nameField, "Description", descriptionField }, "Dataset",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public String getInstanceName() {
        // The name is trimmed of surrounding spaces, but the description is returned exactly as
        // typed.
        return nameField.getText().trim();
    }

    public String getDescription() {
        return descriptionField.getText();
    }
}
