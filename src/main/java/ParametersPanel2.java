/*
 * Builds a vertical settings panel for a TravelTimeCalculator: grids for its elevation and
 * velocity tables, an AnchorMode combo that swaps a card between depth and elevation inputs, and a
 * length field. Widget values reach the model only when saveSettings runs, either directly or
 * through commitChanges, which then applies a fixed range through Checks. refresh and reset
 * rebuild the grid models from the model's current tables. Labels, default texts and a list key
 * come from the strings table, which the static initializer fills before the field initializers
 * run.
 */
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class ParametersPanel2 extends BoxPanel
        implements ItemListener, ActionListener, Configurable2
{
  
  /**
   * Ten entries, indexed 0 to 9, each filled by a fixed step of the chain below.
   */
  private static final String[] strings;

  // Decodes the string table when the class is loaded.
  static
  {
    // The size of 10 matches the highest slot, 9, which step 8 fills just before the array is
    // published.
    String[] decoded = new String[10];
    String[] target = decoded;
    int slot = 0;
    String encoded = "";
    // The chain starts at -1 so that the default branch fills slot 0; steps 0 through 8 then fill
    // slots 1 through 9 in order.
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
            // The key repeats every five characters, and positions 1 and 2 share a key; position 6
            // uses the case for 6 % 5 = 1.
            switch (position % 5)
            {
              case 0:
                key = 50;
                break;
              case 1:
                key = 114;
                break;
              case 2:
                key = 114;
                break;
              case 3:
                key = 92;
                break;
              default:
                key = 97;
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
        if ((limit = limit) <= position)
        {
          // Interned so that equal entries share one instance.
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
   * The calculator whose tables the grids show and whose anchor and scale fields saveSettings
   * writes.
   */
  protected TravelTimeCalculator model;
  protected JComboBox<String> typeCombo;
  protected JPanel cardPanel = new JPanel();
  protected CardLayout cardLayout = new CardLayout();
  protected JTextField lengthField;
  protected BoxPanel depthPanel;
  /**
   * The constructor replaces these initial fields with the ones addField returns, so saveSettings
   * reads the replacements.
   */
  protected JTextField depthField = new JTextField(strings[7]);
  protected JTextField depthLimitField = new JTextField("");
  protected BoxPanel elevationPanel;
  protected JTextField elevationField = new JTextField(strings[5]);
  protected JTable topTable = new JTable();
  protected JTable bottomTable = new JTable();

  
  public ParametersPanel2(TravelTimeCalculator model)
  {
    super(Orientation.Vertical, 0, null);
    
    // With the debug flag set, the combo offers only the first AnchorMode.
    boolean debug = DebugFlags.debug;
    
    try 
    {
      this.model = model;
      
      addComponent(new JLabel(strings[8]), 0);
      
      topTable.setShowGrid(true);
      topTable.setGridColor(Color.LIGHT_GRAY);
      // Each grid wraps the table the calculator holds right now; refresh and reset swap in new
      // models to pick up later changes.
      topTable.setModel(new GridTableModel(this.model.elevationTable));
      addComponent(new JScrollPane(topTable), 11);
      
      addComponent(new JLabel(strings[2]), 0);
      
      bottomTable.setShowGrid(true);
      bottomTable.setGridColor(Color.LIGHT_GRAY);
      bottomTable.setModel(new GridTableModel(this.model.velocityTable));
      addComponent(new JScrollPane(bottomTable), 11);
      
      cardPanel.setLayout(cardLayout);
      
      depthPanel = new BoxPanel(Orientation.Vertical, 0, null);
      
      elevationPanel = new BoxPanel(Orientation.Vertical, 0, null);
      
      depthField = depthPanel.addField(strings[6], strings[7], 
                                           null);
      
      depthLimitField = depthPanel.addField(strings[4], "", null);
      
      depthPanel.addSpacing(10);
      
      elevationField = elevationPanel.addField(strings[9], "", null);
      
      elevationPanel.addSpacing(10);
      
      addGap(14);
      typeCombo = addCombo(strings[3], this);
      
      // Items go in in enum declaration order, which saveSettings relies on when it maps the
      // selected index back through AnchorMode.values().
      for (AnchorMode option : AnchorMode.values())
      {
        typeCombo.addItem(option.Description);
        
        if (debug)
        {
          break;
        }
      }
      
      typeCombo.setSelectedIndex(0);
      
      // Card names are the mode descriptions, the same text as the combo items, so the selected
      // item can go straight to CardLayout.show; a mode with no card leaves the current card
      // showing, because show ignores names it does not know.
      cardPanel.add(elevationPanel, AnchorMode.FixedElevation.Description);
      cardPanel.add(depthPanel, AnchorMode.FixedDepth.Description);
      addComponent(cardPanel, 10);
      
      lengthField = addField(strings[1], strings[5], null);

      addGap(14);
      
      AppContext2.current();
      
      // Brings the shown card into line with the initial selection, since index 0 was selected
      // before any card existed.
      cardLayout.show(cardPanel, (String)typeCombo.getSelectedItem());
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }

  
  @Override
  public void refresh() 
  {
    // Only the elevation grid is rebuilt here; the velocity grid keeps its model until reset.
    try 
    {
      topTable.setModel(new GridTableModel(model.elevationTable));
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }
  
  
  /**
   * Writes the widgets into the model, then applies the range -888 to 888 to the model's column
   * name; saveSettings logs its own failures, so the range is applied even after a parse fails.
   */
  protected void commitChanges() 
  {
    try 
    {
      saveSettings();
      
      Checks.applyRange(model.columnName, -888, 888);
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }

  
  @Override
  public void itemStateChanged(ItemEvent ev)
  {
    try 
    {
      // Runs for both the deselect and the select event of a change; each shows the currently
      // selected item, so the repeat is harmless.
      cardLayout.show(cardPanel, (String)typeCombo.getSelectedItem());
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }

  
  @Override
  public ChangeNotifier getNotifier()
  {
    // The panel has no notifier of its own to supply.
    return null;
  }

  
  @Override
  public boolean checkInput()
  {
    // Input is never rejected at this stage; range handling is left to FieldParser.parse in
    // saveSettings.
    return true;
  }

  
  @Override
  public void saveSettings()
  {
    try 
    {
      int typeIndex = typeCombo.getSelectedIndex();
      // A selected index of -1 makes this array access throw, and the catch logs it before any
      // model field is written.
      model.anchorMode = AnchorMode.values()[typeIndex];

      // The same three locals are reused for each parse; an exception in one parse stops the rest,
      // so later model fields keep their previous values.
      double bound1, bound2, bound3;
      bound1 = 200;
      bound2 = 10;
      bound3 = 999999.0f;

      // Each parse gets a default and then lower and upper bounds: scale defaults to 200 within 10
      // to 999999, depth to 200 within ±999999, depth limit to 0 within 0 to 999999, and elevation
      // to 0 within ±999999.
      model.scaleFactor = FieldParser.parse(lengthField, bound1, 
                                            bound2, bound3);

      bound1 = 200.0f;
      bound2 = -999999.0f;
      bound3 = 999999.0f;

      model.anchorDepth = FieldParser.parse(depthField, bound1, 
                                            bound2, bound3);

      bound1 = 0;
      bound2 = 0;
      bound3 = 999999.0f;

      model.anchorDepthLimit = FieldParser.parse(depthLimitField, bound1, 
                                                 bound2, bound3);

      bound1 = 0.0f;
      bound2 = -999999.0f;
      bound3 = 999999.0f;

      model.anchorElevation = FieldParser.parse(elevationField, bound1, 
                                                bound2, bound3);
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }

  
  @Override
  public void reset() 
  {
    try 
    {
      topTable.setModel(new GridTableModel(model.elevationTable));
      bottomTable.setModel(new GridTableModel(model.velocityTable));
      
      // Sorts the list for entry 0 in place by its elements' natural order.
      Collections.sort(Checks.getList(strings[0]));
    } 
    catch (Exception ex) 
    {
      ErrorLog.log(ex);
    }
  }
  
  
  /**
   * Action events have no effect here; card switching happens in itemStateChanged.
   */
  @Override
  public void actionPerformed(ActionEvent ev)
  {
  }

}
