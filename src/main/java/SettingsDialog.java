/*
 * Shows a modal dialog for editing view settings kept in the application context: an enable flag,
 * auto-scaling with a minimum and maximum, and rotation with an angle and a tilt. A preview panel
 * built on the context's data chain sits beside them. The constructor reads every value from the
 * context, shows angles in degrees, and then makes the dialog visible itself, so building one
 * blocks until it closes. Pressing OK reads the fields with bounds, turns the angles back into
 * radians, writes everything to the context and disposes the dialog. A one-second timer runs
 * alongside and stops itself once the dialog can no longer be displayed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Dialog for view range and rotation settings.
 */
public class SettingsDialog extends JDialog implements ActionListener {
    /**
     * The OK button.
     */
    protected JButton okButton;

    /**
     * Auto-scale checkbox.
     */
    protected JCheckBox autoScaleBox;

    /**
     * Field for the lower range value.
     */
    protected JTextField minField;

    /**
     * Field for the upper range value.
     */
    protected JTextField maxField;

    /**
     * Rotate checkbox.
     */
    protected JCheckBox rotateBox;

    /**
     * Field for the rotation angle.
     */
    protected JTextField angleField;
    
    /**
     * Field for the tilt angle.
     */
    protected JTextField tiltField; 
    
    /**
     * Active flag box.
     */
    protected JCheckBox enableBox;
   
    /**
     * Preview panel.
     */
    protected PreviewPanel preview;

    /**
     * Timer firing once a second.
     */
    protected Timer refreshTimer;

    

    /**
     * Constructor.
     */

    public SettingsDialog() {
        super();
        // The checkboxes and text fields are created before the try block; their starting text is
        // replaced below with values read from the context.
        autoScaleBox = new JCheckBox(strings[14]);
        minField = new JTextField(""); 
        maxField = new JTextField(strings[3]);       
        rotateBox = new JCheckBox(strings[5]);
        angleField = new JTextField(strings[11]);
        tiltField = new JTextField(strings[8]); 
        enableBox = new JCheckBox(strings[15]);
        // The timer fires every 1000 milliseconds with this dialog as its listener;
        // actionPerformed tells its ticks from the OK button by the event source.
        refreshTimer = new Timer(1000, this);
        try {
            AppContext2 context = AppContext2.getInstance();
            BoxPanel columnPanel = BoxPanel.create(5, null); 
            getContentPane().setLayout(new BorderLayout());

            //Active panel
            DataSource2 data = AppContext2.getInstance().getChain();
            // The chain is updated before the preview is built on it, and its position is set back
            // to 0 after that.
            data.update();
            preview = new PreviewPanel(data);
            data.setPosition(0);
            enableBox.setSelected(context.isViewEnabled());
            columnPanel.addItem(enableBox, 0);    
            
            //View box
            FormRow viewTable = columnPanel.addForm(0, strings[0], 0);
            // An empty label fills the first column, so the checkbox lines up with the text fields
            // in the rows below it.
            viewTable.setRow(0, new JLabel(""), autoScaleBox);
            viewTable.setRow(1, new JLabel(strings[12]), minField);
            viewTable.setRow(2, new JLabel(strings[9]), maxField);
            autoScaleBox.setSelected(context.isAutoScale());
            // The range values are shown as Double.toString text, for example 100.0 shows as
            // "100.0".
            minField.setText(Double.toString(context.getRangeMin()));
            maxField.setText(Double.toString(context.getRangeMax()));
 
            //Rotation box
            FormRow spinTable = columnPanel.addForm(0, strings[10], 0);
            spinTable.setRow(0, new JLabel(""), rotateBox);
            spinTable.setRow(1, new JLabel(strings[7]), angleField);
            spinTable.setRow(2, new JLabel(strings[4]), tiltField);
            rotateBox.setSelected(context.isRotated());
            // The context holds angles in radians and the fields show degrees: an angle of π/4
            // shows as 45.0.
            angleField.setText(Double.toString(180.0*context.getAngle()/Math.PI));
            tiltField.setText(Double.toString(180.0*context.getTilt()/Math.PI));

            //Preview panel
            columnPanel.addItem(preview, 10);
            preview.setBorder(BorderFactory.createLineBorder(Color.black));

            //Main panel
            getContentPane().add(columnPanel, strings[1]);

            //Button panel
            BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null); 
            buttonPanel.setPadding(10);
            // The returned button is kept in okButton so actionPerformed can recognise it by the
            // event source.
            okButton = buttonPanel.addButton(strings[2], this, 0);
            buttonPanel.setPadding(10);
            getContentPane().add(buttonPanel, strings[6]);

            //Main dialog
            setModalityType(Dialog.ModalityType.APPLICATION_MODAL); 
            // Closing the window disposes the dialog without applying any field, and the timer
            // then stops at its next tick because the dialog is no longer displayable.
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            pack();
            // The packed size is enlarged by 190 pixels in width and 500 in height.
            setSize(getSize().width + 190, getSize().height + 500);
            setTitle(strings[13]);
            setLocationRelativeTo(null);

            //Start the timer
            refreshTimer.start();
            setVisible(true);
            requestFocus();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

   
    /**
     * Called when a listened-for event is activated.
     *
     * @param event is the generating event.
     */

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            AppContext2 context = AppContext2.getInstance();
            
            //Apply OK button
            if (event.getSource() == okButton) {
                // The enable flag is applied and refreshAll is called before the scale, range and
                // rotation values are written to the context.
                context.setViewEnabled(enableBox.isSelected());
                context.refreshAll();
                context.setAutoScale(autoScaleBox.isSelected());
                // The minimum is read first because the maximum's second and third arguments
                // depend on it: with a minimum of 200.0, both become 300.0.
                double min = FieldParser.parseDouble(minField, 0.0, 0.0, 30000.0);
                double max = FieldParser.parseDouble(maxField, min + 100.0, min + 100.0, 30000.0);
                context.setRangeMin(min);
                context.setRangeMax(max);
                // Degrees from the field become radians for the context: 90 becomes π/2, about
                // 1.5708.
                double angle = Math.PI*FieldParser.parseDouble(angleField, 0.0, -360.0, 360.0)/180.0;
                // Tilt is read with 45.0, 2.0 and 90.0 as its arguments and also stored in
                // radians: 45 degrees becomes about 0.7854.
                double tilt = Math.PI*FieldParser.parseDouble(tiltField, 45.0, 2.0, 90.0)/180.0;
                context.setRotated(rotateBox.isSelected());
                context.setAngle(angle);
                context.setTilt(tilt);
                // Disposing ends the modal wait in the constructor; the timer stops itself at its
                // next tick.
                dispose();
            }

            //Refresh timer
            if (event.getSource() == refreshTimer) {
                // Disposing a dialog does not stop a Swing Timer, so each tick checks
                // isDisplayable and stops the timer once the dialog has been disposed.
                if (!isDisplayable()) {
                    refreshTimer.stop();
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }



    //****************************
    // String constants
    //****************************

    private static final String[] strings;

    // Decodes the string table.
    static {
        // Fills strings, the table of labels, layout positions and default field text used by the
        // constructor, in a static initializer so it is complete before any instance exists. Each
        // pass of the outer loop turns the current encoded text into a char array, transforms it
        // one character at a time, interns it and stores it at slot. The switch on caseIndex then
        // chooses the next slot and case.
        String[] table = new String[16];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        // Starting at -1 sends the first pass to the default branch, which fills slot 0 and moves
        // on to slot 1 with case 0. Case k fills slot k + 1, so case 14 fills slot 15, the last of
        // the 16.
        int nextCase = -1;
        outer: while (true) {
            int caseIndex = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int state;
            // A one-character text is transformed at once in state 0. Other texts start in state
            // 1, which stores the result when pos has reached limit and otherwise hands the next
            // character to state 0.
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // The key repeats every five positions: position 6 uses the case 1 key.
                        switch (pos % 5) {
                            case 0:
                                key = 8;
                                break;
                            case 1:
                                key = 99;
                                break;
                            case 2:
                                key = 42;
                                break;
                            case 3:
                                key = 116;
                                break;
                            default:
                                key = 110;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        // limit is at least 1 whenever state 0 runs, so this loop always handles
                        // exactly one character before control returns to state 1.
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String decoded = new String(buffer).intern();
                    int at = limit;
                    switch (caseIndex) {
                        case 0:
                            target[slot] = decoded;
                            target = table;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[slot] = decoded;
                            target = table;
                            slot = 3;
                            encoded = "";
                            nextCase = 2;
                            continue outer;
                        case 2:
                            target[slot] = decoded;
                            target = table;
                            slot = 4;
                            encoded = "";
                            nextCase = 3;
                            continue outer;
                        case 3:
                            target[slot] = decoded;
                            target = table;
                            slot = 5;
                            encoded = "";
                            nextCase = 4;
                            continue outer;
                        case 4:
                            target[slot] = decoded;
                            target = table;
                            slot = 6;
                            encoded = "";
                            nextCase = 5;
                            continue outer;
                        case 5:
                            target[slot] = decoded;
                            target = table;
                            slot = 7;
                            encoded = "";
                            nextCase = 6;
                            continue outer;
                        case 6:
                            target[slot] = decoded;
                            target = table;
                            slot = 8;
                            encoded = "";
                            nextCase = 7;
                            continue outer;
                        case 7:
                            target[slot] = decoded;
                            target = table;
                            slot = 9;
                            encoded = "";
                            nextCase = 8;
                            continue outer;
                        case 8:
                            target[slot] = decoded;
                            target = table;
                            slot = 10;
                            encoded = "";
                            nextCase = 9;
                            continue outer;
                        case 9:
                            target[slot] = decoded;
                            target = table;
                            slot = 11;
                            encoded = "";
                            nextCase = 10;
                            continue outer;
                        case 10:
                            target[slot] = decoded;
                            target = table;
                            slot = 12;
                            encoded = "";
                            nextCase = 11;
                            continue outer;
                        case 11:
                            target[slot] = decoded;
                            target = table;
                            slot = 13;
                            encoded = "";
                            nextCase = 12;
                            continue outer;
                        case 12:
                            target[slot] = decoded;
                            target = table;
                            slot = 14;
                            encoded = "";
                            nextCase = 13;
                            continue outer;
                        case 13:
                            target[slot] = decoded;
                            target = table;
                            slot = 15;
                            encoded = "";
                            nextCase = 14;
                            continue outer;
                        case 14:
                            target[slot] = decoded;
                            // strings is assigned only here, after all 16 slots have been filled.
                            strings = table;
                            break outer;
                        default:
                            target[slot] = decoded;
                            target = table;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

}
