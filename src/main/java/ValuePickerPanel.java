/*
 * Lets the user type a value in a column chosen from a combo box, and converts it to the value in
 * the model's default column. currentValue and getValue always hold that default-column value.
 * setModel offers only columns whose integer values are all distinct, and restores the column and
 * value last used for that model name. rebuildMappings pairs the selected and default column row
 * by row in two lookup maps. Typed text is clamped to the selected column's range and snapped to
 * the nearest present value before conversion. ignoreEvents suppresses combo-box callbacks while
 * the list is rebuilt or selected from code.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

// panel that lets the user enter a value in terms of a selectable
// column of a table; the value is kept in terms of the default column

public class ValuePickerPanel extends BoxPanel
  implements ItemListener, ActionListener
{
  protected JComboBox<String> choiceBox;
  protected JTextField inputField;
  protected JButton applyButton;

  /**
   * While true, itemStateChanged returns at once; it starts true and becomes false only after a
   * non-empty fill or a selectItem call.
   */
  protected boolean ignoreEvents;

  protected ChangeNotifier notifier;

  protected DataTable model;

  protected String defaultKey;
  /**
   * Set in setModel when the default column name is among the offered columns.
   */
  protected boolean defaultFound;

  protected boolean selectedIsDefault;

  /**
   * Always a value from the default column; 1000 is both the start value and the fallback.
   */
  protected int currentValue;

  protected Index forwardMap; // maps aux value to default value
  protected Index inverseMap; // maps default value to aux value

  // cached map data (for clamping)

  protected int maxSelected;
  /**
   * Ranges of the selected column (Selected) and default column (Current) from the last rebuild;
   * they start at opposite extremes so the first row sets both.
   */
  protected int minSelected;
  protected int maxCurrent;
  protected int minCurrent;

  /**
   * Keyed by model name, these remember the chosen column and the last default-column value, so
   * returning to a model restores both.
   */
  protected HashMap<String, String> selectedByModel;
  protected HashMap<String, Integer> valuesByModel;

  public ChangeNotifier getNotifier()
  {
    return notifier;
  }

  public ValuePickerPanel()
  {
    super(Orientation.Horizontal, 0, null);

    choiceBox = new JComboBox<>();
    inputField = new JTextField();

    notifier = new ChangeNotifier();

    model = null;

    defaultKey = null;
    defaultFound = false;

    selectedIsDefault = false;

    currentValue = 1000;

    forwardMap = new Index();
    inverseMap = new Index();

    maxSelected = Integer.MIN_VALUE;
    minSelected = Integer.MAX_VALUE;

    maxCurrent = Integer.MIN_VALUE;
    minCurrent = Integer.MAX_VALUE;

    selectedByModel = new HashMap<>();
    valuesByModel = new HashMap<>();

    ignoreEvents = true;

    try
    {
      choiceBox.addItemListener(this);
      choiceBox.setEditable(false);

      inputField.addActionListener(this);
      
      addComponent(choiceBox, 10);
      addComponent(inputField, 10);
      applyButton = addButton(strings[2], this, 10);

      // Fixes the field's preferred and minimum width at 100 pixels.
      inputField.setPreferredSize(new Dimension(100,
        inputField.getSize().height));
      inputField.setMinimumSize(new Dimension(100,
        inputField.getSize().height));
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  public void setFieldColor(Color c)
  {
    try
    {
      inputField.setBackground(c);
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  protected void rebuildMappings()
  {
    try
    {
      // Fresh maps on each rebuild, so no pairs from the previous column or model remain.
      forwardMap = new Index();
      inverseMap = new Index();

      maxSelected = Integer.MIN_VALUE;
      minSelected = Integer.MAX_VALUE;

      maxCurrent = Integer.MIN_VALUE;
      minCurrent = Integer.MAX_VALUE;

      String s = (String)choiceBox.getSelectedItem();

      selectedByModel.put(model.getName(), s);

      selectedIsDefault = s.equalsIgnoreCase(defaultKey);

      int defaultColumn = model.getColumnIndex(defaultKey);
      int selectedColumn = model.getColumnIndex(s);

      for(int r=0; r<model.getRowCount(); r++)
      {
        int defaultValue = model.getInt(r, defaultColumn);
        int selectedValue = model.getInt(r, selectedColumn);

        maxCurrent = Math.max(maxCurrent, defaultValue);
        minCurrent = Math.min(minCurrent, defaultValue);

        maxSelected = Math.max(maxSelected, selectedValue);
        minSelected = Math.min(minSelected, selectedValue);

        // For example, default values 100, 200 and 300 against selected values 1, 2 and 3 give
        // forwardMap 1→100, 2→200, 3→300 and a selected range of 1 to 3. If the default column
        // repeats a value, inverseMap keeps the pair from the later row.
        forwardMap.put(selectedValue, defaultValue);
        inverseMap.put(defaultValue, selectedValue);
      }
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  protected void commitText()
  {
    try
    {
      // Without mapped rows there is nothing to clamp or convert to.
      if(inverseMap.size() < 1)
      {
        return; // do nothing when no values to match to
      }

      int v = FieldParser.readInt(inputField, 0, -2000000000, 2000000000);

      // clamp to selected map

      v = Math.min(Math.max(v, minSelected), maxSelected);
    
      // search the nearest value present in the map

      if(!forwardMap.contains(v))
      {
        // Distances grow from 1, and the upward neighbour is tested before the downward one, so
        // ties go up: with values 10 and 20, a typed 15 becomes 20. Setting k to the limit ends
        // the loop. Because v was already clamped into the map's range, a match is found within
        // that range's width.
        int step = 1;
        int searchLimit = 100000000;

        for(int k=1; k<searchLimit; k++)
        {
          if(forwardMap.contains(v + k*step))
          {
            v += k*step;
            k = searchLimit;
          }
          if(forwardMap.contains(v - k*step))
          {
            v -= k*step;
            k = searchLimit;
          }
        }
      }
      
      // Converts the selected-column value to its default-column value and stores it.
      setCurrentValue(forwardMap.get(v));
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  public int getValue()
  {
    try
    {
      // Pending text is committed first, so a value typed without pressing Enter is still
      // returned.
      commitText();

      return currentValue;
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }

    return 1000;
  }
  
  /**
   * Takes a default-column value; if it is present, the field shows the matching selected-column
   * value, otherwise the field shows a fixed text and currentValue stays unchanged.
   */
  public void setCurrentValue(int v)
  {
    try
    {
      // set input value and current value

      if(inverseMap.contains(v))
      {
        currentValue = v;
        
        valuesByModel.put(model.getName(), currentValue);

        inputField.setText(Integer.toString(inverseMap.get(v)));
      }
      else
      {
        inputField.setText(strings[1]);
      }
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  public void setModel(DataTable mdl)
  {
    try
    {
      // Filling with an empty list leaves ignoreEvents true, so no selection events run while the
      // new model is set up.
      fillItems(new ArrayList<String>());

      // The controls stay disabled unless the model has at least one column.
      setEnabled(false);

      applyButton.setEnabled(false);
      choiceBox.setEnabled(false);
      inputField.setEnabled(false);

      model = mdl;

      if(model == null)
      {
        ignoreEvents = true;
        choiceBox.removeAllItems();
        inputField.setText("");
        return;
      }

      if(model.getColumnCount() < 1)
      {
        return; // no data
      }

      applyButton.setEnabled(true);
      choiceBox.setEnabled(true);
      inputField.setEnabled(true);

      // name of the default column

      defaultKey = model.getName() + strings[0];

      defaultFound = false;

      ArrayList<String> acceptableKeys = new ArrayList<>();
      
      for(int k=0; k<model.getColumnCount(); k++)
      {
        String s = model.getColumnName(k);

        // A column whose name resolves to a different index is not offered for this position.
        boolean skip = model.getColumnIndex(s) != k;

        Index ix = new Index();

        boolean duplicate = false;

        // Index serves as a set here; the scan stops at the first repeat, so values 5, 7, 5 mark
        // the column as duplicate at the third row.
        datafind:
        for(int r=0; duplicate == false && r<model.getRowCount(); r++)
        {
          int m = model.getInt(r, k);

          if(ix.contains(m))
          {
            duplicate = true;
            continue datafind;
          }
          else
          {
            // first occurrence of m

            ix.put(m, m);
          }
        }

        // only columns without repeated values can be offered
        skip = skip || duplicate;

        // if default label for model, remember that found

        if(skip == false)
        {
          acceptableKeys.add(s);
          
          if(defaultFound == false)
          {
            if(defaultKey.equalsIgnoreCase(s))
            {
              defaultFound = true;
            }
          }
        }
      }
      
      // Sorted in case-sensitive string order.
      Collections.sort(acceptableKeys);

      fillItems(acceptableKeys);
      
      // The column is selected before rebuildMappings runs, and the maps exist before
      // setCurrentValue runs, because that method checks against inverseMap.
      String modelName = model.getName();
      
      if(selectedByModel.containsKey(modelName))
      {
        selectItem(selectedByModel.get(modelName));
      }
      else
      {
        selectItem(defaultKey);
      }

      // create forward/inverse maps

      rebuildMappings();
      
      // recall current input value for current model

      if(valuesByModel.containsKey(modelName))
      {
        setCurrentValue(valuesByModel.get(modelName));
      }
      else
      {
        // If 1000 is not a default-column value, the field shows the fixed text instead.
        setCurrentValue(1000);
      }
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  protected void selectItem(String value)
  {
    try
    {
      if(choiceBox.getItemCount() < 1)
      {
        return;
      }

      // Set before setSelectedIndex, so the resulting item event does not rebuild the maps.
      ignoreEvents = true;

      for(int k=0; k<choiceBox.getItemCount(); k++)
      {
        String v = choiceBox.getItemAt(k);

        if(v.equalsIgnoreCase(value))
        {
          choiceBox.setSelectedIndex(k);
          ignoreEvents = false;
          return;
        }
      }

      // If no item matches ignoring case, the current selection is left as it is.
      ignoreEvents = false;
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  protected void fillItems(ArrayList<String> choices)
  {
    try
    {
      ignoreEvents = true;
      
      choiceBox.removeAllItems();

      if(choices == null)
      {
        return;
      }

      if(choices.size() < 1)
      {
        return;
      }
      
      for(int k=0; k<choices.size(); k++)
      {
        choiceBox.addItem(choices.get(k));
      }

      ignoreEvents = false;
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  /**
   * Reached both by Enter in the field and by the button.
   */
  @Override
  public void actionPerformed(ActionEvent aev)
  {
    try
    {
      commitText();

      notifier.notifyListeners(this, null);
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent iev)
  {
    try
    {
      if(ignoreEvents)
      {
        return;
      }

      // The combo box reports a deselection as well as the new selection; only the selection is
      // handled.
      if(iev.getStateChange() != ItemEvent.SELECTED)
      {
        return;
      }

      if(choiceBox.getItemCount() < 1)
      {
        return;
      }

      rebuildMappings();

      // Re-applies the stored default-column value so the field shows it in the newly chosen
      // column; for example, 200 is shown as 2 after switching to a column holding 2 in that row.
      setCurrentValue(currentValue);
    }
    catch(Exception ex)
    {
      ErrorLog.log(ex);
    }
  }
  
  private static final String[] strings = 
  {
    "!eblmu", // [0]
    "Peo!od!mpi", // [1]
    "Nozhu", // [2]
  }; // strings
}
