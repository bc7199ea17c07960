import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A feature comparison interface that compares pairs of data files that are in the same project directory.
 *
 */
public class ComparePane extends JSplitPane implements Refreshable, ActionListener, ItemListener, ChangeListener2
{
    /** Button used to refresh the display */
    protected JButton refreshButton;

    /** List of all of the available files in the directory */
    protected ComboBox leftList = new ComboBox();

    /** List of all of the available files in the directory */
    protected ComboBox rightList = new ComboBox();

    /** Indicates the directory currently being used for comparisons */
    protected JLabel titleLabel = new JLabel(  strings[16], SwingConstants.CENTER);

    /** The view setting slider affects both panels */
    protected PaletteSource scaleSlider;

    /** Enables filtering of the loaded data */
    protected JCheckBox optionCheckBox;

    /** Parameter entry for the filter */
    protected JTextField filterField;

    /** Filters the data loaded into the panels */
    protected FeatureFilter matcher = new FeatureFilter();

    /** Selects the toggle view */
    protected JRadioButton unifiedRadio = new JRadioButton(strings[14]);

    /** Selects the side-by-side view */
    protected JRadioButton sideBySideRadio = new JRadioButton(strings[15]);

    /** Manages selection of comparison view modes */
    protected ButtonGroup modeGroup = new ButtonGroup();

    /** Switches the left/right order */
    protected JButton swapButton = new JButton(strings[1]);

    /** The project being displayed in the interface */
    protected Transect project = null;

    /** Order with which the toggle view shows the left file */
    public static final int SHOW_LEFT = 0;

    /** Order with which the toggle view shows the right file */
    public static final int SHOW_RIGHT = 1;

    /** The comparison display used to overlay two charts */
    protected DiffPanel diffPanel;

    public Transect getProject()
    {
        return project;
    }

    public void setProject(Transect project)
    {
        try
        {
            this.project = project;
            updateTitle();
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    public ComparePane()
    {
        super(HORIZONTAL_SPLIT);

        try
        {
            // Create the diff panel that will show the differences
            diffPanel = new DiffPanel(this);

            // Setup controls on the left and right sides
            this.setLeftComponent(buildControls());
            setRightComponent(diffPanel);
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    protected JComponent buildControls()
    {
        try
        {
            // Create a new panel to display controls
            BoxPanel controls = new BoxPanel(Orientation.Vertical, 3, null);

            // Place the directory title into a box panel
            {
                // Add a divider
                BoxPanel panel = controls.addSection(0, strings[6], 0);
                titleLabel.setBorder(BorderFactory.createRaisedBevelBorder());
                panel.addComponent(titleLabel, 10);
            }

            FormRow form = controls.addForm(0, strings[8], 0);
            int row = 0;

            refreshButton = new JButton(strings[12]);
            refreshButton.addActionListener(this);
            form.addCell(refreshButton, row, 1, 0.0, 10.0);
            row++;

            form.addCell(new JLabel(strings[3]), row, 0, 0.0, 0.0);
            form.addCell(leftList, row, 1, 0.0, 10.0);
            row++;

            form.addCell(new JLabel(strings[9]), row, 0, 0.0, 0.0);
            form.addCell(rightList, row, 1, 0.0, 10.0);
            row++;
            leftList.getListeners().add(this);
            rightList.getListeners().add(this);

            // Create a scale slider to control the display
            scaleSlider = new PaletteSource(strings[13], strings[5]);
            scaleSlider.getListeners().add(this);
            scaleSlider.setRange(250.0, 600.0);
            controls.addComponent(scaleSlider, 0);

            optionCheckBox = new JCheckBox(strings[7]);
            optionCheckBox.addActionListener(this);

            filterField = new JTextField(strings[10]);
            filterField.addActionListener(this);
            BoxPanel panel = controls.addBox(3, strings[4], 0);
            panel.addComponent(optionCheckBox, 0);
            panel.addComponent(new JLabel(strings[11]), 0);
            panel.addComponent(filterField, 10);

            // Place the view mode controls into a box panel
            {
                // Add a divider
                BoxPanel comparisonMode = controls.addSection(0, strings[2], 0);

                comparisonMode.addComponent(unifiedRadio, 0);

                // Add the swap button
                comparisonMode.addComponent(swapButton, 0);
                comparisonMode.addGap(12);

                comparisonMode.addComponent(sideBySideRadio, 0);

                // Listen to the view buttons
                unifiedRadio.addActionListener(this);
                swapButton.addActionListener(this);
                sideBySideRadio.addActionListener(this);

                // Default to the unified view
                unifiedRadio.setSelected(true);

                // Group the view buttons
                modeGroup.add(unifiedRadio);
                modeGroup.add(sideBySideRadio);
            }

            // Listen to application events
            EventBus.getInstance().register(this);

            // Place a spacer at the bottom, so the controls don't stretch out too much
            controls.addFiller(10);

            // Adjust the layout of the controls
            LayoutUtil.adjustLayout(controls, -2, null, true);

            return controls;
        }
        catch (Exception e) { ErrorLog.report(e); return null; }
    }

    /**
     * Loads the named data file provided, while passing each load operation through a feature filter.
     * @param name The name of the data file to load
     * @return The filtered data, or null if there is no project or an error occurred */
    public AudioTrackList lookupEntry(String name)
    {
        try
        {
            // Get access to the project
            AppContext2.checkThread();
            Transect project = this.project;
            if (project == null)
                return null;

            // Load the named data
            AudioTrackList input = project.loadPrefixedData(name);

            // Filter the input if requested, and return the result
            if (input == null || !optionCheckBox.isSelected())
                return input;

            // Configure the feature
            double tau = FieldParser.readDouble(filterField, 40.0, 20.0, 1000.0);
            matcher.setTau(tau);

            // Process the input and return the result
            matcher.setInput(input);
            AudioTrackList output = matcher.getOutput(0);
            matcher.setInput(output);
            output = matcher.getOutput(0);
            return output;
        }
        catch (Exception e) { ErrorLog.report(e); return null; }
    }

    /** Update the content of all panels */
    protected void refreshPanels()
    {
        try
        {
            AppContext2.checkThread();
            if (project == null)
            {
                diffPanel.clear();
                return;
            }

            // Get the selected left item, and refresh the left panel
            String name = leftList.getSelectedName();
            diffPanel.setEntry(0, name, lookupEntry(name));

            // Get the selected right item, and refresh the right panel
            name = rightList.getSelectedName();
            diffPanel.setEntry(1, name, lookupEntry(name));

            // Force a panel repaint
            diffPanel.repaint();
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    /** Reload the file lists from the project directory */
    public void reloadLists()
    {
        try
        {
            // Get the selected project
            AppContext2.checkThread();
            Transect project = this.project;

            // Check the project
            if (project == null)
            {
                leftList.setItems(new ArrayList<String>());
                rightList.setItems(new ArrayList<String>());
                return;
            }

            // Add the files in this directory to the list of choices
            ArrayList<String> names = project.listFiles();
            leftList.setItems(names);
            rightList.setItems(names);

            // Refresh the panels
            refreshPanels();
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    /** Update the title label and reload the lists */
    public void updateTitle()
    {
        try
        {
            // Get the selected project
            AppContext2.checkThread();
            Transect project = this.project;

            // Check the project
            if (project == null)
            {
                titleLabel.setForeground(Color.red);
                titleLabel.setText(strings[17]);
                reloadLists();
                return;
            }

            // Update the title
            titleLabel.setForeground(Color.blue);
            titleLabel.setText(project.getDirectory());
            reloadLists();
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // When the refresh button is pressed, pick-up directory changes
            if (e.getSource() == refreshButton)
            {
                reloadLists();
            }

            // Switch to the toggle view
            else if (unifiedRadio == e.getSource())
            {
                swapButton.setEnabled(true);
                diffPanel.mode = CompareMode.Toggle;
                diffPanel.repaint();
            }

            // Switch to the side-by-side view
            else if (sideBySideRadio == e.getSource())
            {
                swapButton.setEnabled(false);
                diffPanel.mode = CompareMode.SideBySide;
                diffPanel.repaint();
            }

            // Handle the swap button
            else if (swapButton == e.getSource())
            {
                if (diffPanel.order == ComparePane.SHOW_LEFT)
                {
                    diffPanel.order = ComparePane.SHOW_RIGHT;
                    swapButton.setText(strings[0]);
                }
                else
                {
                    diffPanel.order = ComparePane.SHOW_LEFT;
                    swapButton.setText(strings[1]);
                }

                diffPanel.repaint();
            }

            // The other elements require a chart refresh
            else
                refreshPanels();
        }
        catch (Exception x) { ErrorLog.report(x); }
    }

    /** Responds to changes of the slider and the file lists */
    public void call(Object source, Object value)
    {
        try
        {
            // Apply the slider settings to the chart
            if (source == scaleSlider)
            {
                diffPanel.palette.configure(scaleSlider.getPalette(), scaleSlider.getMinimum(), scaleSlider.getMaximum());
                diffPanel.repaint();
                return;
            }

            refreshPanels();
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    @Override
    public void itemStateChanged(ItemEvent event)
    {
        try
        {
            refreshPanels();
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    public void onProjectEvent(AppEvent event, Object source, Object value) {}

    /** Decodes the obfuscated string table */
    private static String[] decode(String[] values)
    {
        for (int index = 0; index < values.length; index++)
        {
            char[] chars = values[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                switch (pos % 5)
                {
                    case 0: chars[pos] ^= 3; break;
                    case 1: chars[pos] ^= 119; break;
                    case 2: chars[pos] ^= 1; break;
                    case 3: chars[pos] ^= 72; break;
                    default: chars[pos] ^= 95; break;
                }
            }
            values[index] = new String(chars).intern();
        }
        return values;
    }

    private static final String[] strings = decode(new String[] {
            /* 0 */ "d.y\u00078B\u0003S",
            /* 1 */ "1;cvt",
            /* 2 */ "-Rn\u0013sTy",
            /* 3 */ "x4d\b8r<B",
            /* 4 */ "(~;\\!'",
            /* 5 */ "\f;h+e\u0000\"[L0\u0006d'.=.Q",
            /* 6 */ "(~;\\!'",
            /* 7 */ ".z$Q'!.Y\u0015",
            /* 8 */ "(~;\\!'",
            /* 9 */ "z4d\b8r<B",
            /* 10 */ "G",
            /* 11 */ "P]>U",
            /* 12 */ "=~.(b\u001a+\u000b",
            /* 13 */ "\f;h+e\u0000\"\u0006]@;\u001eV",
            /* 14 */ "/j<V,a\"\u0017",
            /* 15 */ "%d:B;|p^T",
            /* 16 */ "\r\u0000^\u0004-\u001f~M",
            /* 17 */ "x:\\\u0012*%G_,\u001a\u000e",
    });
}
