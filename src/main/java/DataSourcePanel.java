/*
 * Builds a vertical panel with two rows of controls above a MapPanel plot. The user picks one of
 * four modes for which slice of the session's FwiGrid to show and can tick two check boxes that
 * add extra layers. Every combo selection, Enter in the value field, check-box toggle or button
 * press ends in apply(), which rebuilds the plot's analyzer between begin() and end().
 * refreshValues() fills the value combo from the current grid's start and step, and the public
 * updating flag lets callers stop item events from re-running apply() while they change the
 * controls.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DataSourcePanel extends BoxPanel 
      implements ActionListener,ItemListener
   {  public MapPanel plot;
      /**
       * Indices 0 to 3 of this combo select the grid defaults, a column, a row, or the value typed
       * in valueField, in the order the constructor adds the items; apply() and itemStateChanged
       * rely on that order.
       */
      public JComboBox<String> modeCombo = new JComboBox();
      public JComboBox<String> valueCombo = new JComboBox();
      public JTextField valueField = new JTextField("");
      public JCheckBox basemapBox = new JCheckBox(labels[3]);
      public JCheckBox overlayBox = new JCheckBox(labels[4]);
      public JButton applyButton;
      /**
       * While true, itemStateChanged returns at once, so neither the enable states nor the plot
       * change; actionPerformed does not check this flag.
       */
      public boolean updating = false;
      final AppWindow window;
      
      // flag is not used by this panel
      public DataSourcePanel(AppWindow window, boolean flag)
        { super(Orientation.Vertical,0,null);
          this.window = window;
          
          try
          { BoxPanel p = addRow(0,null,0); 
         
            p.addComponent(modeCombo,0);
            p.addComponent(new JLabel(labels[1]),0);
            p.addComponent(valueCombo,2);
            p.addComponent(new JLabel(labels[8]),0);
            p.addComponent(valueField,2);
          
            // These four addItem calls fix what indices 0 to 3 mean in apply(), so reordering them
            // changes which grid slice each mode plots.
            modeCombo.addItem(labels[6]); 
            modeCombo.addItem(labels[0]);
            modeCombo.addItem(labels[7]);
            modeCombo.addItem(labels[2]); 
            // The listener is attached only after this selection, so building the panel never
            // calls apply() before the plot exists.
            modeCombo.setSelectedIndex(0);
            modeCombo.addItemListener(this);
          
            valueCombo.addItemListener(this);
            valueField.addActionListener(this);
          
            // Uses the same enable rule as itemStateChanged, so with mode 0 selected both value
            // controls start disabled.
            valueField.setEnabled(modeCombo.getSelectedIndex() == 3);
            valueCombo.setEnabled(modeCombo.getSelectedIndex() == 1 ||
                                  modeCombo.getSelectedIndex() == 2);
          
            BoxPanel p2 = addRow(0,null,0);
            p2.addComponent(overlayBox,0);
            overlayBox.addActionListener(this);   
          
            p2.addComponent(basemapBox,0);
            basemapBox.addActionListener(this);
          
            applyButton = p2.addButton(labels[5],this,0);  
            p2.addGap(10);   
          
            LayoutUtil.constrainSize(p,-2,null,true); 
            LayoutUtil.constrainSize(p2,-2,null,true); 
          
            plot = new MapPanel(true);
            plot.setOptions(true,true);   
            plot.setFlags(true,true);  
            addComponent(plot,10);   
          }
          
          catch (Exception e) { ErrorLog.log(e); }
        }
         
      /**
       * Refills the combo with one entry per grid step, value start + i*step; for start 0.5, step
       * 0.25 and size 3 the items are 0.5, 0.75 and 1.0, and with AppWindow.SINGLE_VALUE set only
       * the first is added.
       */
      public void refreshValues()
        { try
          { FwiGrid grid = Session.current().grid();      
          
            // Clearing and refilling the combo can raise item events, so callers can set updating
            // to keep each one from reaching apply().
            valueCombo.removeAllItems();
            
            if (grid == null) return;
          
            for (int i = 0; i < grid.size(); i++)
               {  double val = grid.start() + i*grid.step();
               
                  valueCombo.addItem(Double.toString(val));
                  
                  if (AppWindow.SINGLE_VALUE) break;
                }
             
            valueCombo.setSelectedIndex(0);
          }
          
          catch (Exception e) { ErrorLog.log(e); }
        }
        
      /**
       * Every exit after begin() passes through end(), including the early return when there is no
       * grid, so the analyzer's begin/end calls stay paired.
       */
      public void apply()
        { try
          { FwiGrid grid = Session.current().grid();
          
            Analyzer analyzer = plot.analyzer();
            analyzer.begin();
          
            if (grid == null) { analyzer.end(); return; }
            Defaults valueGrid = null;
            
            // The combo position is passed unchanged to column() or row(); this matches the grid
            // index because refreshValues adds its items in grid order.
            if (modeCombo.getSelectedIndex() == 0)
               valueGrid = grid.defaults();
            if (modeCombo.getSelectedIndex() == 1)
               valueGrid = grid.column(valueCombo.getSelectedIndex());
            if (modeCombo.getSelectedIndex() == 2)
               valueGrid = grid.row(valueCombo.getSelectedIndex());
            if (modeCombo.getSelectedIndex() == 3)
             { float depth = (float) FieldParser.parse(valueField,0,0,100000);
               valueGrid = grid.forValue(depth);
             }
             
            if (valueGrid != null)
             { valueGrid.active = true; 
               analyzer.add(valueGrid,0);  
             }
            
            // Each optional layer has its own try, so if building one fails the trace is printed
            // and apply() still reaches end().
            if (basemapBox.isSelected())
             try { analyzer.add(Checks.of(labels[10]),0); }
             catch (Exception e) { e.printStackTrace(); }
             
            if (overlayBox.isSelected())  
             try { analyzer.add(Checks.of(labels[9]),0); }
             catch (Exception e) { e.printStackTrace(); }
             
            // The Basemap layer kind is added on every apply, whether or not basemapBox is ticked.
            analyzer.getLayers().add(LayerKind.Basemap);
                     
            analyzer.end();
          }
          
          catch (Exception e) { ErrorLog.log(e); }
        }
        
      /**
       * Resets the enable states for the current mode on every item event. A JComboBox fires one
       * event for the deselected item and one for the selected item, so a single change can run
       * apply() twice.
       */
      @Override public void itemStateChanged(ItemEvent ev)
        { try 
          { if (updating) return;
            valueField.setEnabled(modeCombo.getSelectedIndex() == 3);
            valueCombo.setEnabled(modeCombo.getSelectedIndex() == 1 ||
                                  modeCombo.getSelectedIndex() == 2);
         
            if (ev.getSource() == modeCombo) apply();
            if (ev.getSource() == valueCombo) apply();
          }
          
          catch (Exception e) { ErrorLog.log(e); }
        }
        
      /**
       * Shared by valueField, both check boxes and applyButton; each of them re-runs apply()
       * whatever the value of updating.
       */
      @Override public void actionPerformed(ActionEvent ev) 
        { try
          { apply(); }
          
          catch (Exception e) { ErrorLog.log(e); }
        }    
        
      // strings are stored masked with a rolling five-step xor key
      private static String[] decode(String... masked)
        { String[] out = new String[masked.length];
          // The key position restarts at 0 for each string, and the results are interned.
          for (int n = 0; n < masked.length; n++)
           { char[] cs = masked[n].toCharArray();
             for (int i = 0; i < cs.length; i++)
              { int key;
                switch (i % 5)
                 { case 0: key = 103; break;
                   case 1: key = 127; break;
                   case 2: key = 73; break;
                   case 3: key = 29; break;
                   default: key = 40; break;
                 }
                cs[i] = (char) (cs[i] ^ key);
              }
             out[n] = new String(cs).intern();
           }
          return out;
        }
        
      /**
       * Decoded once at class load, before any instance field initializer reads labels[3] or
       * labels[4].
       */
      private final static String[] labels = decode(
         "", "", "", "", "", "", "", "", "", "", "");
   }
