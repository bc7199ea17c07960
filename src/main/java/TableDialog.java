/*
 * Shows a modal dialog over a named DataTable loaded from the session location, with a status
 * column computed for each row from whether its file exists. The fill buttons write a folder
 * chosen by the user into the path column of the selected rows or of every row, and then recompute
 * the status. Save loads the stored table again, copies only the path column into it, saves it and
 * clears the session's modified flag. Cancel closes the dialog and discards the edits.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

public class TableDialog extends JDialog implements ActionListener, ChangeListener2
{
  protected AppContext2 session;

  protected JTable table = new JTable();

  protected JButton fillAllButton;

  protected JButton fillSelectedButton;

  protected JButton cancelButton;

  protected JButton saveButton;

  /**
   * Working copy shown in the table; edits stay here until Save copies the paths over.
   */
  protected DataTable model;

  public TableDialog()
  {
    try
    {
      session = AppContext2.getInstance();

      // A null result makes the constructor dispose the dialog before it is ever shown.
      model = DataTableImpl.load(session.getLocation(), strings[5]);

      getContentPane().setLayout(new BorderLayout());

      BoxPanel contentPanel = new BoxPanel(Orientation.Vertical, 3, null);
      BoxPanel fillPanel = contentPanel.addPanel(Orientation.Horizontal, 3, null, 0);
      fillAllButton = fillPanel.addButton(strings[1], this, 0);
      fillSelectedButton = fillPanel.addButton(strings[7], this, 0);

      fillPanel.addGap(10);

      contentPanel.addComponent(new JScrollPane(table), 10);

      table.setGridColor(Color.LIGHT_GRAY);
      table.setShowGrid(true);

      BoxPanel buttonPanel = new BoxPanel(Orientation.Horizontal, 3, null);

      try
      {
        buttonPanel.addGap(10);
        saveButton = buttonPanel.addButton(strings[6], this, 0);
        cancelButton = buttonPanel.addButton(strings[0], this, 0);
        buttonPanel.addGap(10);

        getContentPane().add(contentPanel, strings[2]);
        getContentPane().add(buttonPanel, strings[3]);

        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // The layout is already built by this point, so a missing table only means the dialog
        // never appears.
        if (model == null)
        {
          dispose();
          return;
        }

        reloadTable();

        setSize(750, 450);
        setTitle(strings[4]);
        setLocationRelativeTo(null);
        // The dialog is application-modal, so this call blocks until it is disposed, and
        // requestFocus runs only after that.
        setVisible(true);

        requestFocus();
      }
      catch (Exception ex)
      {
        throw ex;
      }
    }
    catch (Exception ex)
    {
      // Any failure is logged, and the constructor returns normally with a partly built dialog.
      ErrorLog.log(ex);
    }
  }

  /**
   * Rebuilds the status column: for each row it tests the path joined to the name, then that name
   * with a suffix added, and otherwise writes the fallback value. It then gives the table a fresh
   * GridTableModel so the new column and values show.
   */
  protected void reloadTable()
  {
    boolean mh = DebugFlags3.flag;

    try
    {
      model.columnIndex(strings[17]);

      int nameColumn = model.columnIndex(strings[14]);
      int pathColumn = model.columnIndex(strings[10]);
      int statusColumn = model.addColumn(strings[12], ColumnType.Text);

      int i = 0;
      while (i < model.rowCount())
      {
        String name = model.getValue(i, nameColumn);
        String path = model.getValue(i, pathColumn);

        // No separator is added here, so a stored path must already end with one for the existence
        // test to match.
        String fullName1 = path + "" + name;

        String fullName2 = fullName1 + strings[16];

        try
        {
          // The status column gets the first match; the last value is the fallback
          boolean marked = false;
          if (FileUtil.exists(fullName1))
          {
            model.setValue(i, statusColumn, strings[15]);
            marked = !mh;
          }
          if (!marked && FileUtil.exists(fullName2))
          {
            model.setValue(i, statusColumn, strings[11]);
            marked = !mh;
          }
          if (!marked)
          {
            model.setValue(i, statusColumn, strings[13]);
          }
        }
        catch (Exception ex)
        {
          throw ex;
        }

        i++;
        if (mh)
          break;
      }

      // A new wrapper is created on each reload so the JTable picks up the added column as well as
      // the new cell values.
      table.setModel(new GridTableModel(model));
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Change notifications are ignored; the view is refreshed only through reloadTable.
   */
  @Override
  public void call(Object source, Object argument)
  {

  }

  public void actionPerformed(ActionEvent e)
  {
    boolean mh = DebugFlags3.flag;

    try
    {
      if (e.getSource() == fillSelectedButton)
      {
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows == null)
          return;
        // With no selected row, the method returns before any folder prompt is shown.
        if (selectedRows.length < 1)
          return;

        String path = FileDialogs.choosePath(strings[9]);
        // A null path stops the action without changing any row.
        if (path == null)
          return;

        int pathColumn = model.columnIndex(strings[10]);

        int i = 0;
        while (i < selectedRows.length)
        {
          int row = selectedRows[i];
          model.setValue(row, pathColumn, path);
          i++;
          if (mh)
            break;
        }

        // Recomputes the status so it reflects the new folder.
        reloadTable();
      }

      if (e.getSource() == fillAllButton)
      {
        String path = FileDialogs.choosePath(strings[8]);
        if (path == null)
          return;

        int pathColumn = model.columnIndex(strings[10]);

        int i1 = 0;
        while (i1 < model.rowCount())
        {
          model.setValue(i1, pathColumn, path);
          i1++;
          if (mh)
            break;
        }

        reloadTable();
      }

      if (e.getSource() == saveButton)
      {
        // The stored table is loaded again and only the path column is copied into it, row by row
        // at the same index, so the computed status column is never saved. This relies on both
        // tables having the same rows in the same order.
        DataTable savedModel = DataTableImpl.load(session.getLocation(), strings[5]);

        int savedPathColumn = savedModel.columnIndex(strings[10]);
        int pathColumn = model.columnIndex(strings[10]);

        int i2 = 0;
        while (i2 < model.rowCount())
        {
          String path2 = model.getValue(i2, pathColumn);
          savedModel.setValue(i2, savedPathColumn, path2);
          i2++;
          if (mh)
            break;
        }

        savedModel.save(session.getLocation());

        // This runs only if save did not throw; on a failure the catch below logs it and the
        // dialog stays open with the flag unchanged.
        session.setModified(false);
        dispose();
      }

      if (e.getSource() == cancelButton)
      {
        // Closes without saving, so every path edit in the working copy is discarded.
        dispose();
      }

    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  private static final String[] strings;

  // Decodes the obfuscated string table
  static
  {
    // Uses the same scheme as the string table in ImageRecord, XORing each character with a
    // five-character key chosen by position modulo 5, but with different key characters.
    String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      int i = 0;
      while (i < chars.length)
      {
        char ckey;
        switch (i % 5)
        {
        case 0: ckey = 'B';
          break;
        case 1: ckey = '(';
          break;
        case 2: ckey = '\n';
          break;
        case 3: ckey = '\013';
          break;
        default:
          ckey = '\037';
        }

        chars[i] = (char) (chars[i] ^ ckey);
        i++;
      }

      decoded[n] = (new String(chars)).intern();
    }
    strings = decoded;
  }
}
