/*
 * Holds a list of item paths and a status label, and keeps only the items that load as valid data.
 * Every change notification from the list, and every refresh, runs checkInput. That method loads
 * each item, shows an error dialog for each invalid one, rewrites the list with the valid ones and
 * sums their sizes into total. saveSettings copies the current list into the config.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

// panel listing the items to process; only items that load
// as valid data are kept

public class SelectionPanel extends BoxPanel
  implements Configurable2, ChangeListener2
{
  protected AppConfig config;

  protected ItemList itemList;
  protected JLabel statusLabel;

  /**
   * Sum of getSize over the items kept by the last filtering pass; it is reset to zero at the
   * start of each pass.
   */
  protected double total;

  public SelectionPanel(AppConfig cf)
  {
    super(Orientation.Vertical, 3, null);

    itemList = new ItemList(strings[3]);

    statusLabel = new JLabel(" ");

    total = 0.0;

    try
    {
      config = cf;

      addComponent(itemList, 10);
      addComponent(statusLabel, 0);

      // Registering here makes each list change go through call and then checkInput.
      itemList.getNotifier().addListener(this);
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  @Override
  public void reset()
  {
  }

  @Override
  public ChangeNotifier getNotifier()
  {
    // This panel exposes no notifier, so callers receive null.
    return null;
  }

  public void call(Object source, Object extra)
  {
    try
    {
      checkInput();
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  protected void collectValidItems() // remove if not valid
  {
    try
    {
      total = 0.0;

      ArrayList<String> filteredFiles = new ArrayList<>();

      for(String s : itemList.getItems())
      {
        DataSource ds = new DataSource();

        ds.load(s);

        if(!ds.isValid())
        {
          // Each invalid item gets its own dialog, so a list with three bad entries shows three
          // dialogs in turn.
          JOptionPane.showMessageDialog(null, s + strings[0], " ",
            JOptionPane.ERROR_MESSAGE);
        }
        else
        {
          filteredFiles.add(s);

          total = total + ds.getSize();
        }
      }

      // The surviving items keep their original relative order.
      itemList.setItems(filteredFiles, false);
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  @Override
  public boolean checkInput()
  {
    try
    {
      collectValidItems();

      // A list that ends up empty after filtering counts as invalid input.
      if(itemList.getItems().size() < 1)
      {
        statusLabel.setForeground(Color.red);
        statusLabel.setText(strings[1]);

        return false;
      }

      statusLabel.setForeground(Color.blue);
      statusLabel.setText(strings[2]);
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);

      // An exception during validation is treated as failure.
      return false;
    }

    return true;
  }

  @Override
  public void saveSettings()
  {
    try
    {
      // The list stored is the one left after the most recent filtering.
      config.files = itemList.getItems();
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  } // saveSettings

  @Override
  public void refresh()
  {
    try
    {
      checkInput();
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  private static final String[] strings = 
  {
    "/!kvn!obh!efr|e!ljpmdupstkup", // [0]
    "Uiqufdt!/!mfur!1!vi|~ofn!kvcjt", // [1]
    "Oqjmlj!tsrj!olsofojb", // [2]
    "Tkskkeljfms!hsj", // [3]
  }; // strings 
}
