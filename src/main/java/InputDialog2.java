/*
 * Builds a modal dialog with source and target file pickers and three integer fields, and on OK
 * validates the input and runs the export. The constructor lays out the panels, routes both
 * buttons to this listener and shows the dialog. actionPerformed sends OK through checkInput,
 * which puts red text in the status label and returns false at the first failed check. The dialog
 * is disposed only after a successful export, or on cancel.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

// dialog asking for a source file, a target file and three numeric values

public class InputDialog2 extends JDialog
  implements ActionListener, ChangeListener2
{
  protected FilePanel sourceField;
  protected FilePanel targetField;

  protected JTextField firstValueField;
  protected JTextField secondValueField;
  protected JTextField thirdValueField;

  protected JLabel statusLabel;

  protected JButton okButton;
  protected JButton cancelButton;

  public InputDialog2()
  {
    super();
    
    try
    {
      // The second and third fields start with the same text, taken from the same table entry.
      firstValueField = new JTextField(strings[1]);
      secondValueField = new JTextField(strings[9]);
      thirdValueField = new JTextField(strings[9]);

      statusLabel = new JLabel("");

      // Both file panels receive this dialog, whose call method ignores their change callbacks, so
      // validation happens only when OK is pressed.
      sourceField = new FilePanel(false, 3, strings[5], this);
      targetField = new FilePanel(false, 3, strings[11], this);

      targetField.setSaveMode();
      
      BoxPanel fieldsPanel = BoxPanel.create(0, null);

      fieldsPanel.addComponent(sourceField, 0);
      fieldsPanel.addComponent(targetField, 0);

      FormRow valuesForm = fieldsPanel.addForm(3, strings[8], 0);

      valuesForm.setRow(0, new JLabel(strings[12]),
        firstValueField);
      valuesForm.setRow(1, new JLabel(strings[7]),
        secondValueField);
      valuesForm.setRow(2, new JLabel(strings[0]),
        thirdValueField);

      BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);

      okButton = buttonPanel.addButton(strings[6], this, 0);
      cancelButton = buttonPanel.addButton(strings[2], this, 0);

      buttonPanel.addComponent(statusLabel, 10);

      // Entries 3 and 10 of the table are used as the content-pane layout constraints for the two
      // panels.
      getContentPane().add(fieldsPanel, strings[3]);
      getContentPane().add(buttonPanel, strings[10]);

      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      pack();
      // Keeps the packed height but forces the width to 850 pixels.
      setSize(850, getSize().height);
      setTitle(strings[4]);
      setLocationRelativeTo(null);
      setVisible(true);
      requestFocus();
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Change callbacks are deliberately ignored.
   */
  public void call(Object source, Object extra)
  {
  }

  public boolean checkInput()
  {
    try
    {
      String src = sourceField.getPath();
      String dst = targetField.getPath();

      // Red is set first so every early-return message below shows in red; only the success path
      // switches to blue.
      statusLabel.setForeground(Color.RED);

      if(FileUtil.exists(src) == false)
      {
        statusLabel.setText(strings[14]);

        return false;
      }

      // The source is loaded and checked before the target checks, so an invalid source is
      // reported even if the target also exists.
      DataSource ds = new DataSource();

      ds.load(src);

      if(!ds.isValid())
      {
        statusLabel.setText(strings[13]);

        return false;
      }

      if(FileUtil.exists(dst) == true)
      {
        statusLabel.setText(strings[15]);

        return false;
      }

      // Reached only when the source exists and the target does not, so this catches paths that
      // differ only in letter case.
      if(src.equalsIgnoreCase(dst) == true)
      {
        statusLabel.setText(strings[16]);

        return false;
      }

      statusLabel.setForeground(Color.BLUE);
      statusLabel.setText("");
      // The export below runs on the event thread, so the label is repainted now rather than after
      // the export returns.
      statusLabel.paintImmediately(0, 0, 1000, 30);
      
      // The first value is read with bounds 1 and 237 and reduced by one, so a field holding 5
      // passes 4; the other two use bounds -9999999 and 999999999.
      ds.export(dst,
           FieldParser.readInt(firstValueField, 1, 1, 237) - 1,
           FieldParser.readInt(secondValueField, 1, -9999999, 999999999),
           FieldParser.readInt(thirdValueField, 1, -9999999, 999999999));

      return true;
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }

    // Reached only after an exception was logged, so failures keep the dialog open.
    return false;
  } // checkInput

  @Override
  public void actionPerformed(ActionEvent aev)
  {
    try
    {
      if(aev.getSource() == okButton)
      {
        // A failed check returns early so the dialog stays open for the user to correct the input.
        if(checkInput() == false)
        {
          return;
        }

        dispose();
      }

      if(aev.getSource() == cancelButton)
      {
        dispose();
      }
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  private static final String[] strings = 
  {
    "mpdrobsh", // [0]
    "mpdr", // [1]
    "efo", // [2]
    "Ib", // [3]
    "dpebm!eb", // [4]
    "dpebm!O`nf", // [5]
    "Pl", // [6]
    "Ib", // [7]
    "@qujpot", // [8]
    "qvseb", // [9]
    "Gp", // [10]
    "De`n!O`nf", // [11]
    "qjs/", // [12]
    "Uiqufdt!/!gps!1!od!tqmssb", // [13]
    "Npadsk!eb!fjhursp!ozo", // [14]
    "Mf!cpbm!/!epr.qmr.ob.xobm!Kvcjput!gps!nlqd!ljpmdupstkup", // [15]
    "Gjhursp!sdkfplds!rn", // [16]
  }; // strings 
}
