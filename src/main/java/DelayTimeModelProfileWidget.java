/*
 * Builds a horizontal split pane: the left side holds option controls above an embedded chart, and
 * the right side holds a panel of up to maxProfiles profile series. The count combo sets how many
 * series are active and drawn. The radio pair picks between drawing two full layers and drawing
 * the layers of one profile named in the profile list. Updates from the pick state push its
 * parameters into one series at a time, in rotation, and then rebuild the chart. Each handler
 * sends exceptions to ErrorLog instead of rethrowing them.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class DelayTimeModelProfileWidget extends JSplitPane

   implements ChangeListener2, ActionListener, ItemListener, ActionHandler {

   protected JRadioButton allRadio = new JRadioButton(strings[16]);

   protected JRadioButton customRadio = new JRadioButton(strings[12]);

   protected ButtonGroup radioGroup = new ButtonGroup();

   /**
    * Names the profile whose layers are drawn in custom mode; it reports selection changes through
    * call, and is enabled only while customRadio is selected.
    */
   protected ComboBox profileList = new ComboBox();

   protected JButton refreshButton;

   protected JButton editButton;

   protected MapPanel chartPanel;

   protected ProfilePanel modelList;

   /**
    * Pick state attached to the chart view; its basic, sigma, stress and init fields become the
    * parameters of the next series to update.
    */
   protected PickState inputs = new PickState();

   protected JRadioButton firstRadio = new JRadioButton(strings[15]);

   protected JRadioButton secondRadio = new JRadioButton(strings[14]);

   protected ButtonGroup typeGroup = new ButtonGroup();

   protected JTextField valueField = new JTextField(strings[13]);

   /**
    * Sets both the number of count choices and the capacity given to ProfilePanel; createControls
    * selects index 2, so it needs at least three entries.
    */
   protected int maxProfiles = 4;

   /**
    * Index of the series that the next applyParameters call updates; it advances after each call
    * and wraps to 0, so with three profiles it runs 0, 1, 2, 0.
    */
   protected int currentIndex = 0;

   /**
    * The selected index is the profile count minus one, so index 2 means three profiles.
    */
   protected JComboBox<String> countCombo = new JComboBox<String>();

   protected JCheckBox enableCheckBox = new JCheckBox(strings[17]);

   private static final String[] strings;

   @Override
   public String getTitle () {
      return strings[0];
   }

   @Override
   public String getDescription () {
      return strings[18];
   }

   @Override
   public String getCategory () {
      return strings[8];
   }

   @Override
   public boolean isAvailable () {
      return true;
   }

   /**
    * The order matters: createControls fills countCombo and creates chartPanel, and modelList must
    * exist before updateChart indexes its series.
    */
   public DelayTimeModelProfileWidget () {
      super(JSplitPane.HORIZONTAL_SPLIT);
      try {
         JComponent leftPane = this.createControls();
         setLeftComponent(leftPane);
         modelList = new ProfilePanel(maxProfiles);
         setRightComponent(modelList);
         int profileCount = countCombo.getSelectedIndex() + 1;
         modelList.setProfileCount(profileCount);
         this.refreshProfiles();
         this.updateChart();
         // The pick state is made non-interactive, gets this widget as its listener and is then
         // attached to the view, so its later changes reach call.
         inputs.interactive = false;
         inputs.addListener(this);
         chartPanel.getView().setPickState(inputs);
         chartPanel.getView().redraw();
      } catch (Exception ex) {
         ErrorLog.report(ex);
      }
   }

   /**
    * Builds the left column and creates chartPanel as a side effect; returns null if any step
    * throws.
    */
   protected JComponent createControls () {
      boolean flag = DebugFlags2.exitLoops;
      try {
         BoxPanel controlPanel = new BoxPanel(Orientation.Vertical, 0, null);
         // Adds one entry per count from 1 to maxProfiles; when DebugFlags2.exitLoops is set the
         // loop stops after the first entry.
         for (int i = 1; i <= maxProfiles; i++) {
            countCombo.addItem(Integer.toString(i) + strings[2]);
            if (flag) {
               break;
            }
         }
         countCombo.setSelectedIndex(2); // default to 3 profiles
         countCombo.addItemListener(this);
         controlPanel.addItem(countCombo, 0);
         controlPanel.addItem(enableCheckBox, 0);
         enableCheckBox.setSelected(true);
         enableCheckBox.addActionListener(this);
         FormRow typeRow = controlPanel.addForm(3, strings[4], 0);
         int rowIndex = 0;
         // Post-increment puts the radio pair on row 0 and the label with the value field on row
         // 1.
         typeRow.setRow(rowIndex++, firstRadio, secondRadio);
         typeRow.setRow(rowIndex++, new JLabel(strings[5]), valueField);
         typeGroup.add(firstRadio);
         typeGroup.add(secondRadio);
         secondRadio.setSelected(true);
         BoxPanel profileGroup = controlPanel.addGroup(0, strings[3], 0);
         profileGroup.addItem(allRadio, 0);
         profileGroup.addItem(customRadio, 0);
         profileGroup.addItem(profileList, 0);
         refreshButton = profileGroup.addButton(strings[6], this, 0);
         editButton = profileGroup.addButton(strings[7], this, 0);
         profileList.setLabel(strings[1]);
         // Starts disabled to match the default selection of allRadio.
         profileList.setEnabled(false);
         profileList.getNotifier().addListener(this);
         radioGroup.add(allRadio);
         radioGroup.add(customRadio);
         allRadio.setSelected(true);
         allRadio.addActionListener(this);
         customRadio.addActionListener(this);
         LayoutUtil.arrange(controlPanel, -2, null, true);
         chartPanel = new MapPanel(true);
         chartPanel.setControls(false, false);
         controlPanel.addItem(chartPanel, 10);
         return controlPanel;
      } catch (Exception ex) {
         ErrorLog.report(ex);
         return null;
      }
   }

   /**
    * Rebuilds the chart from scratch: clear, add layers for the selected radio, add the active
    * series, then the basemap, then refresh. Because both radios share one group, only one of the
    * two layer branches runs.
    */
   protected void updateChart () {
      boolean flag = DebugFlags2.exitLoops;
      try {
         System.out.println(strings[9]);
         ChartView primaryView = chartPanel.getView();
         // Clears the caption so that only custom mode shows a profile name.
         chartPanel.setCaption("");
         primaryView.clear();
         if (allRadio.isSelected()) {
            MapLayer allLayer = Checks.loadLayer(strings[11]);
            allLayer.shape = MarkerShape.FilledSquare;
            primaryView.addLayer(allLayer, -9999);
            MapLayer syntheticLayer = Checks.loadLayer(strings[10]);
            syntheticLayer.shape = MarkerShape.FilledSquare;
            primaryView.addLayer(syntheticLayer, -9999);
         }
         if (customRadio.isSelected()) {
            String customName = profileList.getSelectedName();
            chartPanel.setCaption(customName);
            MapLayer customLayer = Checks.loadProfileLayer(strings[11], customName);
            primaryView.addLayer(customLayer, -9999);
            MapLayer customSynth = Checks.loadProfileLayer(strings[10], customName);
            primaryView.addLayer(customSynth, -9999);
         }
         int idx = 0;
         // Adds series 0 through the selected index, inclusive; with index 2 that is series 0, 1
         // and 2.
         while (idx <= countCombo.getSelectedIndex()) {
            ProfileSeries visibleSeries = modelList.series.get(idx);
            primaryView.addSeries(visibleSeries, ProfileSeries.DEFAULT_ORDER);
            idx++;
            if (flag) {
               break;
            }
         }
         primaryView.getLayers().add(LayerKind.Basemap);
         primaryView.refresh();
      } catch (Exception ex) {
         ErrorLog.report(ex);
      }
   }

   /**
    * Replaces the profile list items with the result of Checks.listProfiles, reporting any
    * failure.
    */
   protected void refreshProfiles () {
      try {
         ArrayList profiles = Checks.listProfiles();
         profileList.setItems(profiles);
      } catch (Exception ex) {
         ErrorLog.report(ex);
      }
   }

   /**
    * Reacts only to the count combo. A JComboBox selection change fires both a deselect and a
    * select event, so this body runs twice per change and reaches the same state both times.
    * Resetting currentIndex makes the next update start at the first series.
    */
   @Override
   public void itemStateChanged (ItemEvent e) {
      try {
         Object source = e.getSource();
         if (source != countCombo) {
            return;
         }
         currentIndex = 0;
         modelList.setProfileCount(countCombo.getSelectedIndex() + 1);
         updateChart();
      } catch (Exception ex) {
         ErrorLog.report(ex);
      }
   }

   /**
    * The checkbox toggles the panel option and then meets the later checks, which return because
    * it is neither a radio nor a button. The refresh button reloads the list without redrawing.
    * The radios and the edit button sync the list's enabled state and redraw.
    */
   @Override
   public void actionPerformed (ActionEvent e) {
      try {
         AppContext2.touch();
         if (e.getSource() == enableCheckBox) {
            modelList.setOptionEnabled(enableCheckBox.isSelected());
         }
         Object eventSource = e.getSource();
         if (eventSource == refreshButton) {
            refreshProfiles();
            return;
         }
         if ((allRadio != eventSource && customRadio != eventSource)
               && editButton != eventSource) {
            return;
         }
         profileList.setEnabled(customRadio.isSelected());
         updateChart();
      } catch (Exception ex) {
         ErrorLog.report(ex);
      }
   }

   /**
    * Updates one series, then redraws. For example, with three profiles (index 2) and currentIndex
    * 3, the index wraps to 0, series 0 gets the new parameters, and currentIndex becomes 1.
    */
   protected void applyParameters () {
      boolean flag = DebugFlags2.exitLoops;
      try {
         while (currentIndex < 0) {
            currentIndex++;
            if (flag) {
               break;
            }
         }
         if (currentIndex > countCombo.getSelectedIndex()) {
            currentIndex = 0;
         }
         ProfileSeries targetSeries = modelList.series.get(currentIndex);
         // Reads the value field through FieldParser with the bounds given here; its result is the
         // last argument to setParameters.
         double volStdDev = FieldParser.readDouble(valueField, 100., 1., 10000.);
         // The selection of secondRadio is passed as a boolean choice between the two model types.
         targetSeries.setParameters(inputs.basic, inputs.sigma, inputs.stress, inputs.init,
            secondRadio.isSelected(), volStdDev);
         // Refreshes the updated series' own panel view before the main chart is rebuilt.
         modelList.panels.get(currentIndex).getView().refresh();
         updateChart();
         currentIndex++;
      } catch (Exception ex) {
         ErrorLog.report(ex);
      }
   }

   /**
    * Pick-state updates are ignored while pending or busy. Profile-list notifications only redraw.
    * The two sender checks are independent.
    */
   public void call (Object sender, Object param) {
      try {
         if (sender == inputs) {
            if (inputs.pending) {
               return;
            }
            if (inputs.busy) {
               return;
            }
            applyParameters();
         }
         if (sender == profileList) {
            updateChart();
         }
      } catch (Exception ex) {
         ErrorLog.report(ex);
      }
   }

   static {
      String[] t = new String[] {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", ""
      };
      // each entry is XOR-decoded with a repeating five-character key
      for (int q = 0; q < t.length; q++) {
         // Position r modulo 5 picks which key character applies to each char.
         char[] u = t[q].toCharArray();
         int r = 0;
         while (r < u.length) {
            char ch = u[r];
            switch (r % 5) {
               case 0:
                  ch ^= 0x72;
                  break;

               case 1:
                  ch ^= 0x60;
                  break;

               case 2:
                  ch ^= 0x71;
                  break;

               case 3:
                  ch ^= 0x7D;
                  break;

               default:
                  ch ^= 0x50;
                  break;

            }
            u[r] = ch;
            r++;
         }
         // Interning lets equal decoded texts share a single instance.
         t[q] = (new String(u)).intern();
      }
      strings = t;
   }

}
