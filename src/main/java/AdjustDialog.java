/*
 * Shows a modal dialog where the user picks an item from a list filled by the current project's
 * lookup, enters an amount, and on OK passes both to Checks.apply. The constructor lays out the
 * controls, loads the items through refreshItems, then blocks in setVisible until the dialog
 * closes. actionPerformed sends OK through commit and then closes the dialog on either button.
 * Labels, layout constraints and lookup keys all come from the strings table, which the static
 * initializer fills before any field initializer runs. accumulateTotals and adjustValues share the
 * totalValue, count and adjustment fields and walk the non-excluded rows of a DataTable column.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class AdjustDialog extends JDialog implements ChangeListener2, ActionListener
{
  /**
   * Nineteen entries, indexed 0 to 18; each index is fixed by the step that fills it, so
   * reordering the steps changes which text every widget and lookup receives.
   */
  private static final String[] strings;

  // Decodes the string table when the class is loaded.
  static
  {
    // The size of 19 matches the highest slot, 18, which step 17 fills just before the array is
    // published.
    String[] decoded = new String[19];
    String[] target = decoded;
    int slot = 0;
    String encoded = "";
    // Starting at -1 sends the first pass to the default branch, which fills slot 0 and moves to
    // step 0; each numbered step then fills the next slot and names its successor.
    int step = -1;
    decode:
    while (true)
    {
      int currentStep = step;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      int limit = length;
      char[] buffer = chars;
      int state;
      // A one-character string goes straight to the XOR state; a longer one first passes the end
      // check and then alternates with it, so its characters are transformed one at a time.
      if (length == 1)
      {
        state = 0;
      }
      else
      {
        state = 1;
      }
      while (true)
      {
        if (state == 0)
        {
          char[] work = buffer;
          int at = position;
          while (true)
          {
            char original = work[at];
            int key;
            // The key repeats every five characters: the character at position 7 takes the key for
            // 7 % 5 = 2, and position 10 starts the cycle again at case 0.
            switch (position % 5)
            {
              case 0:
                key = 34;
                break;
              case 1:
                key = 73;
                break;
              case 2:
                key = 42;
                break;
              case 3:
                key = 122;
                break;
              default:
                key = 67;
                break;
            }
            work[at] = (char) (original ^ key);
            position++;
            if ((limit = limit) != 0)
            {
              break;
            }
            work = buffer;
            at = limit;
          }
          state = 1;
          continue;
        }
        // Once every character is transformed, the buffer becomes the entry's text, and interning
        // makes equal entries share one String instance.
        if ((limit = limit) <= position)
        {
          String value = new String(buffer).intern();
          int remaining = limit;
          switch (currentStep)
          {
            case 0:
              target[slot] = value;
              target = decoded;
              slot = 2;
              encoded = "";
              step = 1;
              continue decode;
            case 1:
              target[slot] = value;
              target = decoded;
              slot = 3;
              encoded = "";
              step = 2;
              continue decode;
            case 2:
              target[slot] = value;
              target = decoded;
              slot = 4;
              encoded = "";
              step = 3;
              continue decode;
            case 3:
              target[slot] = value;
              target = decoded;
              slot = 5;
              encoded = "";
              step = 4;
              continue decode;
            case 4:
              target[slot] = value;
              target = decoded;
              slot = 6;
              encoded = "";
              step = 5;
              continue decode;
            case 5:
              target[slot] = value;
              target = decoded;
              slot = 7;
              encoded = "";
              step = 6;
              continue decode;
            case 6:
              target[slot] = value;
              target = decoded;
              slot = 8;
              encoded = "";
              step = 7;
              continue decode;
            case 7:
              target[slot] = value;
              target = decoded;
              slot = 9;
              encoded = "";
              step = 8;
              continue decode;
            case 8:
              target[slot] = value;
              target = decoded;
              slot = 10;
              encoded = "";
              step = 9;
              continue decode;
            case 9:
              target[slot] = value;
              target = decoded;
              slot = 11;
              encoded = "";
              step = 10;
              continue decode;
            case 10:
              target[slot] = value;
              target = decoded;
              slot = 12;
              encoded = "";
              step = 11;
              continue decode;
            case 11:
              target[slot] = value;
              target = decoded;
              slot = 13;
              encoded = "";
              step = 12;
              continue decode;
            case 12:
              target[slot] = value;
              target = decoded;
              slot = 14;
              encoded = "";
              step = 13;
              continue decode;
            case 13:
              target[slot] = value;
              target = decoded;
              slot = 15;
              encoded = "";
              step = 14;
              continue decode;
            case 14:
              target[slot] = value;
              target = decoded;
              slot = 16;
              encoded = "";
              step = 15;
              continue decode;
            case 15:
              target[slot] = value;
              target = decoded;
              slot = 17;
              encoded = "";
              step = 16;
              continue decode;
            case 16:
              target[slot] = value;
              target = decoded;
              slot = 18;
              encoded = "";
              step = 17;
              continue decode;
            case 17:
              target[slot] = value;
              // Only this last step assigns the static field, so strings is written once,
              // complete, and the outer loop ends.
              strings = decoded;
              break decode;
            default:
              target[slot] = value;
              target = decoded;
              slot = 1;
              encoded = "";
              step = 0;
              continue decode;
          }
        }
        state = 0;
      }
    }
  }
  
  
  /**
   * These initializers read the table, which is safe only because static initialization finishes
   * before any instance is built.
   */
  protected JButton cancelButton = new JButton(strings[9]);
  protected JButton okButton = new JButton(strings[8]);
  protected ComboBox itemList = new ComboBox();
  protected JTextField amountField = new JTextField(strings[5]);
  
  /**
   * totalValue and count grow with each accumulateTotals call, and nothing in this class resets
   * them.
   */
  protected double totalValue = 0;
  /**
   * Subtracted from each non-excluded cell by adjustValues; this class never assigns it beyond its
   * initial 0.
   */
  protected double adjustment = 0;
  /**
   * count starts at 1e-40 rather than 0; the first counted row makes it exactly 1.0, because the
   * offset is far below a double's precision at 1, so it only differs from a plain counter while
   * no row has been counted.
   */
  protected double count = 1e-40;
  
  /**
   * Captured once at construction for commit's refresh, whereas getBackend looks the context up
   * again on each call.
   */
  protected AppContext2 appSession;
  
  
  public AdjustDialog()
  {
    // A failure partway through is logged, and the dialog stays in whatever state it had reached,
    // possibly never shown.
    try 
    {
      appSession = AppContext2.current();
      
      getContentPane().setLayout(new BorderLayout());
      
      BoxPanel mainSection
              = new BoxPanel(Orientation.Vertical, 3, null);
      
      mainSection.addGroup(Orientation.Vertical, 3, strings[6], 0)
                 .addComponent(itemList, 0);

      // The dialog registers for item-list changes before any item is added; those notifications
      // arrive in call.
      itemList.getNotifier().addListener(this);
      // This entry is the first item, ahead of anything refreshItems appends.
      itemList.addItem(strings[1]);
      
      BoxPanel amountRow
              = mainSection.addGroup(Orientation.Horizontal, 3, null, 0);
      amountRow.addComponent(new JLabel(strings[2]), 0);
      amountRow.addComponent(amountField, 10);
      
      BoxPanel commandSection
              = new BoxPanel(Orientation.Horizontal, 3, null);
      
      commandSection.addSpacing(10);
      commandSection.addComponent(okButton, 0);
      commandSection.addComponent(cancelButton, 0);
      commandSection.addSpacing(10);
      
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      
      // The two constraint strings pick the BorderLayout regions for the option section and the
      // button row.
      getContentPane().add(mainSection, strings[7]);
      getContentPane().add(commandSection, strings[4]);
      
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
      
      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      
      // pack sizes the window before refreshItems adds the looked-up items.
      pack();
      refreshItems();
      
      setTitle(strings[3]);
      setLocationRelativeTo(null);
      // With application modality, setVisible(true) blocks until the dialog is hidden or disposed,
      // so requestFocus and the constructor's return happen only after the user closes it.
      setVisible(true);
      requestFocus();
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }
  
  
  protected void refreshItems()
  {
    try 
    {
      // Both flags are fixed at true, so of the three branches only the combined lookup with
      // entries 10 and 11 runs.
      boolean left = true, right = true;
      
      ArrayList foundList = null;
      
      if (left == false && right == true)
      {
        foundList = getBackend().findItems(strings[11]);
      }
      
      if (left == true && right == false)
      {
        foundList = getBackend().findItems(strings[10]);
      }
      
      if (left == true && right == true)
      {
        // If getBackend fails, it returns null and this call throws; the catch logs it before
        // setEnabled or addItems run.
        foundList = getBackend().findItemsForBoth(strings[10], 
                                                  strings[11]);
      }
      
      // The list is enabled whenever the lookup returned a list, even an empty one.
      itemList.setEnabled(foundList != null);
      
      if (foundList != null)
      {
        itemList.addItems(foundList);
      }
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }
  
  
  /**
   * Adds the selected column's value from each non-excluded row to totalValue and counts those
   * rows. For example, rows holding 4 and 6 plus an excluded row holding 9 raise totalValue by 10
   * and count by 2. A selection that names no column returns with both fields unchanged.
   */
  protected void accumulateTotals(DataTable table)
  {
    boolean debug = DebugFlags3.debug;
    
    try 
    {
      String fieldName = itemList.getSelected();
      
      if (table.hasColumn(fieldName) == false)
      {
        return;
      }
      
      int column = table.indexOf(fieldName);
      // The exclusion column, named by entry 0, is looked up without a hasColumn check, and its
      // index goes straight to isExcluded.
      int exclColumn = table.indexOf(strings[0]);
      
      for (int index = 0; index < table.rowCount(); ++index)
      {
        if (table.isExcluded(index, exclColumn) == false)
        {
          totalValue += table.valueAt(index, column);
          count += 1;
        }
        
        // With the debug flag set, the loop stops after row 0, whether or not that row was
        // counted.
        if (debug)
        {
          break;
        }
      }
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }
  
  
  /**
   * Subtracts adjustment in place from the selected column of each non-excluded row, so with
   * adjustment 2.5 a cell holding 10 becomes 7.5; a second call subtracts again.
   */
  protected void adjustValues(DataTable table)
  {
    boolean debug = DebugFlags3.debug;
    
    try 
    {
      String fieldName = itemList.getSelected();
      
      if (table.hasColumn(fieldName) == false)
      {
        return;
      }
      
      int column = table.indexOf(fieldName);
      int exclColumn = table.indexOf(strings[0]);
      
      for (int index = 0; index < table.rowCount(); ++index)
      {
        if (table.isExcluded(index, exclColumn) == false)
        {
          table.setValue(index, column, 
                         table.valueAt(index, column) - adjustment);
        }
        
        if (debug)
        {
          break;
        }
      }
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }
  
  
  protected void commit()
  {
    
    try 
    {
      double defaultAmount, minAmount, maxAmount;
      defaultAmount = 1000.0f;
      minAmount = 10;
      maxAmount = 100000.0f;
      
      // The parser gets 1000 as the default and 10 and 100000 as bounds; these float literals are
      // exact, so widening to double leaves them unchanged.
      double amount = FieldParser.parse(amountField, defaultAmount, minAmount, maxAmount);
      
      String fieldName = itemList.getSelected();
      
      // Matching ignores case. These early returns leave the try directly and so skip the cursor
      // reset further down.
      if (fieldName.equalsIgnoreCase(strings[15]) == true)
      {
        return;
      }
      
      if (fieldName.equalsIgnoreCase(strings[14]) == true)
      {
        return;
      }
      
      if (fieldName.equalsIgnoreCase(strings[17]) == true)
      {
        return;
      }
      
      if (fieldName.equalsIgnoreCase(strings[13]) == true)
      {
        return;
      }
      
      if (fieldName.equalsIgnoreCase(strings[16]) == true)
      {
        return;
      }
      
      if (fieldName.equalsIgnoreCase(strings[18]) == true)
      {
        return;
      }
      
      if (fieldName.equalsIgnoreCase(strings[12]) == true)
      {
        return;
      }
      
      Checks.apply(fieldName, -9999999, amount, ClipMode.NotUsed);
      
      appSession.refreshAll();
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }

    // Kept in its own try so the cursor is restored even after the first block logs an exception,
    // such as a null selection failing in equalsIgnoreCase.
    try 
    {
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }
  
  
  /**
   * Returns null when the lookup throws; callers here then fail inside their own try, so one
   * failure is logged twice.
   */
  protected Project getBackend()
  {
    try 
    {
      return AppContext2.current().project();
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
    
    return null;
  }
  
  
  /**
   * Item-list change notifications land here and have no effect.
   */
  public void call(Object first, Object second)
  {
    
  }

  
  @Override
  public void actionPerformed(ActionEvent ev)
  {
    try
    {
      // OK commits before disposing; commit only logs its failures, so the dialog closes either
      // way.
      if (ev.getSource() == okButton)
      {
        commit();
        dispose();
        return;
      }

      // Events from any other source are ignored, so only Cancel reaches the plain dispose.
      if (ev.getSource() != cancelButton)
      {
        return;
      }
      
      dispose();
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }
  
}
