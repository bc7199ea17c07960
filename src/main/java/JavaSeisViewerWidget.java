/*
 * Shows a JavaSeis dataset in a tabbed Swing panel. The left side holds a file picker, tables for
 * the grid and axes, and a trace-property table. The right side holds three axis selectors above a
 * slice table. When the file picker calls back through call, loadDataset opens the file with
 * Seisio, fills the tables and refills the selectors, and then updateSliceTable asks the shared
 * TraceSelection for the slice the selectors point at. The suppressEvents flag ties the selectors
 * to the slice table, so combo events reach updateSliceTable only after a load has finished
 * refilling all three.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

/**
 * Listens to its own three combos and is handed to the FilePanel as its listener, so both kinds of
 * user action arrive at this one object.
 */
public class JavaSeisViewerWidget extends JTabbedPane
    implements ItemListener, Widget, SelectionListener
{
  /**
   * Assigned in createMainPanel; its path is read by both loadDataset and updateSliceTable, so
   * those must not run before the panel is built.
   */
  protected FilePanel fileSelector;
  protected JTable tracePropertyTable = new JTable();
  protected JTable gridTable = new JTable();
  protected JTable axisTable = new JTable();
  protected JTable sliceTable = new JTable();
  /**
   * Labels start with strings[35]; each load relabels them with the grid's axis label, or with
   * strings[26] when the dataset has too few dimensions for that axis.
   */
  protected JLabel axis5Label = new JLabel( strings[35], SwingConstants.RIGHT );
  protected JLabel axis4Label = new JLabel( strings[35], SwingConstants.RIGHT );
  protected JLabel axis3Label = new JLabel( strings[35], SwingConstants.RIGHT );
  /**
   * Each combo holds one entry per sample along grid axis index 4, 3 or 2, and its selected index
   * is passed straight to TraceSelection.select.
   */
  protected JComboBox<String> axis5Combo = new JComboBox<String>();
  protected JComboBox<String> axis4Combo = new JComboBox<String>();
  protected JComboBox<String> axis3Combo = new JComboBox<String>();
  /**
   * One selection object is reused across loads; updateSliceTable resets its path each time before
   * checking that it is valid.
   */
  protected TraceSelection traceSelection = new TraceSelection();
  /**
   * Starts true so that filling or clearing the combos triggers no slice update. It stays true
   * after a load that returns early or throws, so combo changes do nothing until a later load
   * completes.
   */
  protected boolean suppressEvents = true;
  
  
  @Override
  public String getTitle ()
  {
    return strings[33];
  }


  @Override
  public String getCategory ()
  {
    return strings[0];
  }


  @Override
  public String getDescription ()
  {
    return strings[0];
  }


  @Override
  public boolean isAvailable ()
  {
    return true;
  }


  /**
   * Failures while building the layout are logged rather than thrown, so construction itself
   * always completes.
   */
  public JavaSeisViewerWidget ()
  {
    try {
      addTab( strings[34], createMainPanel() );
    }
    catch (Exception ex) {
      ErrorLog.report( ex );
    }
  }


  /**
   * The file panel is created here before the parameters panel registers the combo listeners, so
   * any combo event later finds fileSelector already set.
   */
  protected JComponent createMainPanel ()
  {
    try {
      JSplitPane splitPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );

      BoxPanel leftPanel = BoxPanel.create( 0, null );
      splitPane.setLeftComponent( leftPanel );

      fileSelector = new FilePanel( true, false, 0, strings[5], this );
      leftPanel.addComponent( fileSelector, 0 );

      JTabbedPane tabs = new JTabbedPane();
      leftPanel.addComponent( tabs, 10 );
      tabs.addTab( strings[4], createTablesPanel() );
      tabs.addTab( strings[6],
          new JScrollPane( tracePropertyTable ) );

      splitPane.setRightComponent( createParametersPanel() );

      return splitPane;
    }
    catch (Exception ex) {
      ErrorLog.report( ex );
      return null;
    }
  }


  /**
   * Each axis row puts its label before its combo. The listeners are attached only after all three
   * rows exist, and the slice table takes the remaining space under them.
   */
  protected JComponent createParametersPanel ()
  {
    try {
      BoxPanel rightPanel =
          BoxPanel.create( 5, null );

      BoxPanel gridPanel =
          rightPanel.addPanel( 3, null, 0 );

      BoxPanel axis5Panel =
          gridPanel.addPanel( 3, strings[1], 10 );
      axis5Panel.addComponent( axis5Label, 0 );
      axis5Panel.addComponent( axis5Combo, 4 );

      BoxPanel axis4Panel =
          gridPanel.addPanel( 3, strings[2], 10 );
      axis4Panel.addComponent( axis4Label, 0 );
      axis4Panel.addComponent( axis4Combo, 4 );

      BoxPanel axis3Panel =
          gridPanel.addPanel( 3, strings[3], 10 );
      axis3Panel.addComponent( axis3Label, 0 );
      axis3Panel.addComponent( axis3Combo, 4 );

      axis5Combo.addItemListener( this );
      axis4Combo.addItemListener( this );
      axis3Combo.addItemListener( this );

      rightPanel.addComponent( new JScrollPane( sliceTable ), 10 );

      return rightPanel;
    }
    catch (Exception ex) {
      ErrorLog.report( ex );
      return null;
    }
  }


  protected JComponent createTablesPanel ()
  {
    try {
      BoxPanel outerPanel =
          BoxPanel.create( 5, null );

      outerPanel.addComponent( new JScrollPane( gridTable ), 10 );
      outerPanel.addComponent( new JScrollPane( axisTable ), 10 );

      return outerPanel;
    }
    catch (Exception ex) {
      ErrorLog.report( ex );
      return null;
    }
  }


  /**
   * Clears every table and combo first, so a path that is not a JavaSeis dataset leaves the widget
   * empty rather than showing the previous file.
   */
  protected void loadDataset ()
  {
    Seisio seisio = null;
    try {
      clearGridTable();
      axisTable.setModel( new DefaultTableModel() );
      tracePropertyTable.setModel( new DefaultTableModel() );
      suppressEvents = true;
      axis5Combo.removeAllItems();
      axis4Combo.removeAllItems();
      axis3Combo.removeAllItems();
      if (!Seisio.isJavaSeis( fileSelector.getPath() )) {
        return;
      }
      seisio = new Seisio( fileSelector.getPath() );
      seisio.open( "" );

      GridDefinition grid = seisio.getGridDefinition();
      DataDefinition data = seisio.getDataDefinition();
      long numAxes = grid.getNumDimensions();

      DataTable table = new DataTableImpl();
      int keyCol = table.addColumn( strings[21], ColumnType.Text );
      int valCol = table.addColumn( strings[17], ColumnType.Text );

      // The hypercube row appears only for four or more dimensions. A 3-D dataset gives seven grid
      // rows and a 4-D dataset gives eight.
      if (numAxes >= 4) {
        int row = table.addRow();
        table.setValue( row, keyCol, strings[28] );
        table.setValue( row, valCol, Long.toString( grid.getNumVolumesPerHypercube() ) );
      }

      int row = table.addRow();
      table.setValue( row, keyCol, strings[7] );
      table.setValue( row, valCol, Long.toString( grid.getNumFramesPerVolume() ) );

      row = table.addRow();
      table.setValue( row, keyCol, strings[18] );
      table.setValue( row, valCol, Long.toString( grid.getNumTracesPerFrame() ) );

      row = table.addRow();
      table.setValue( row, keyCol, strings[27] );
      table.setValue( row, valCol, Long.toString( grid.getNumSamplesPerTrace() ) );

      row = table.addRow();
      table.setValue( row, keyCol, strings[16] );
      table.setValue( row, valCol, Long.toString( grid.getNumDimensions() ) );

      row = table.addRow();
      table.setValue( row, keyCol, strings[19] );
      table.setValue( row, valCol, data.getByteOrderString() );

      row = table.addRow();
      table.setValue( row, keyCol, strings[23] );
      table.setValue( row, valCol, data.getDataTypeString() );

      row = table.addRow();
      table.setValue( row, keyCol, strings[9] );
      table.setValue( row, valCol, data.getTraceFormatString() );

      gridTable.setModel( new GridTableModel( table ) );

      table = new DataTableImpl();
      keyCol = table.addColumn( strings[21], ColumnType.Text );
      // One column per dimension, headed strings[30] plus its zero-based index, so a 5-D grid gets
      // columns 0 to 4 after the key column.
      int[] axCol = new int[(int)numAxes];
      for (int i = 0; i < (int)numAxes; i++) {
        axCol[i] = table.addColumn( strings[30] + Integer.toString( i ), ColumnType.Text );
      }

      row = table.addRow();
      table.setValue( row, keyCol, strings[24] );
      for (int i = 0; i < (int)numAxes; i++) {
        table.setValue( row, axCol[i], grid.getAxisDomainString( i ) );
      }

      row = table.addRow();
      table.setValue( row, keyCol, strings[14] );
      for (int i = 0; i < (int)numAxes; i++) {
        table.setValue( row, axCol[i], grid.getAxisLabelString( i ) );
      }

      row = table.addRow();
      table.setValue( row, keyCol, strings[29] );
      for (int i = 0; i < (int)numAxes; i++) {
        table.setValue( row, axCol[i], grid.getAxisUnitsString( i ) );
      }

      row = table.addRow();
      table.setValue( row, keyCol, strings[32] );
      for (int i = 0; i < (int)numAxes; i++) {
        table.setValue( row, axCol[i], Long.toString( grid.getAxisLength( i ) ) );
      }

      row = table.addRow();
      table.setValue( row, keyCol, strings[10] );
      for (int i = 0; i < (int)numAxes; i++) {
        table.setValue( row, axCol[i], Long.toString( grid.getAxisLogicalDelta( i ) ) );
      }

      row = table.addRow();
      table.setValue( row, keyCol, strings[13] );
      for (int i = 0; i < (int)numAxes; i++) {
        table.setValue( row, axCol[i], Long.toString( grid.getAxisLogicalOrigin( i ) ) );
      }

      row = table.addRow();
      table.setValue( row, keyCol, strings[25] );
      for (int i = 0; i < (int)numAxes; i++) {
        table.setValue( row, axCol[i], Double.toString( grid.getAxisPhysicalDelta( i ) ) );
      }

      row = table.addRow();
      table.setValue( row, keyCol, strings[8] );
      for (int i = 0; i < (int)numAxes; i++) {
        table.setValue( row, axCol[i], Double.toString( grid.getAxisPhysicalOrigin( i ) ) );
      }

      axisTable.setModel( new GridTableModel( table ) );

      // Combo changes are ignored while the axis selectors are being refilled
      suppressEvents = true;
      axis5Combo.removeAllItems();
      axis4Combo.removeAllItems();
      axis3Combo.removeAllItems();

      // Entry i is the logical origin plus i times the logical delta, paired with the matching
      // physical value. With logical origin 1 and delta 2, physical origin 0.0 and delta 12.5, and
      // length 3, the entries are (1, 0.0), (3, 12.5) and (5, 25.0), each formatted with
      // strings[20]. Selecting index 0 here fires no slice update, because events are still
      // suppressed.
      if (numAxes < 5) {
        axis5Label.setText( strings[26] );
        axis5Combo.setEnabled( false );
      }
      else {
        AxisDefinition axis5 = grid.getAxis( 4 );
        for (long i = 0; i < axis5.getLength(); i++) {
          long logical = axis5.getLogicalOrigin() + i * axis5.getLogicalDelta();
          double physical = axis5.getPhysicalOrigin() + i * axis5.getPhysicalDelta();
          String text = String.format( strings[20], (int)logical, (float)physical );
          axis5Combo.addItem( text );
        }
        axis5Combo.setSelectedIndex( 0 );
        axis5Label.setText( grid.getAxisLabelString( 4 ) );
        axis5Combo.setEnabled( true );
      }

      // The same fill is repeated for the fourth axis, which is grid index 3.
      if (numAxes < 4) {
        axis4Label.setText( strings[26] );
        axis4Combo.setEnabled( false );
      }
      else {
        AxisDefinition axis4 = grid.getAxis( 3 );
        for (long i = 0; i < axis4.getLength(); i++) {
          long logical = axis4.getLogicalOrigin() + i * axis4.getLogicalDelta();
          double physical = axis4.getPhysicalOrigin() + i * axis4.getPhysicalDelta();
          String text = String.format( strings[20], (int)logical, (float)physical );
          axis4Combo.addItem( text );
        }
        axis4Combo.setSelectedIndex( 0 );
        axis4Label.setText( grid.getAxisLabelString( 3 ) );
        axis4Combo.setEnabled( true );
      }

      // The same fill is repeated for the third axis, which is grid index 2.
      if (numAxes < 3) {
        axis3Label.setText( strings[26] );
        axis3Combo.setEnabled( false );
      }
      else {
        AxisDefinition axis3 = grid.getAxis( 2 );
        for (long i = 0; i < axis3.getLength(); i++) {
          long logical = axis3.getLogicalOrigin() + i * axis3.getLogicalDelta();
          double physical = axis3.getPhysicalOrigin() + i * axis3.getPhysicalDelta();
          String text = String.format( strings[20], (int)logical, (float)physical );
          axis3Combo.addItem( text );
        }
        axis3Combo.setSelectedIndex( 0 );
        axis3Label.setText( grid.getAxisLabelString( 2 ) );
        axis3Combo.setEnabled( true );
      }

      // Re-enabled only after all three combos hold their final entries. The first slice for a new
      // file is drawn by call, not by these events.
      suppressEvents = false;

      PropertyDescription[] descs = seisio.getTraceProperties().getTraceProperties();
      table = new DataTableImpl();

      keyCol = table.addColumn( strings[22], ColumnType.Text );
      int descCol = table.addColumn( strings[11], ColumnType.Text );
      int fmtCol = table.addColumn( strings[15], ColumnType.Text );
      int labCol = table.addColumn( strings[31], ColumnType.Text );
      int offCol = table.addColumn( strings[12], ColumnType.Text );
      // One row per trace property, giving its count, description, format, label and byte offset.
      for (int i = 0; i < descs.length; i++) {
        row = table.addRow();
        table.setValue( row, keyCol, descs[i].getCount() );
        table.setValue( row, descCol, descs[i].getDescription() );
        table.setValue( row, fmtCol, descs[i].getFormatString() );
        table.setValue( row, labCol, descs[i].getLabel() );
        table.setValue( row, offCol, descs[i].getOffset() );
      }

      tracePropertyTable.setModel( new GridTableModel( table ) );

      // Closed on the normal path here, and again in the catch block if any step after opening
      // throws.
      seisio.close();
    }
    catch (Exception ex) {
      ErrorLog.report( ex );
      try {
        if (seisio != null) {
          seisio.close();
        }
      }
      catch (Exception e) {
        ErrorLog.report( e );
      }
    }
  }


  /**
   * Clears the slice table first, so a dataset that is invalid or not five-dimensional ends with
   * an empty slice view.
   */
  protected void updateSliceTable ()
  {
    try {
      sliceTable.setModel( new DefaultTableModel() );

      traceSelection.setPath( fileSelector.getPath() );
      if (!traceSelection.isValid()) {
        return;
      }

      if (traceSelection.getNumDimensions() == 5) {

        // The combo indices start at the axis's first sample, matching the 0-based positions that
        // select expects.
        int i5 = axis5Combo.getSelectedIndex();
        int i4 = axis4Combo.getSelectedIndex();
        int i3 = axis3Combo.getSelectedIndex();
        traceSelection.select( i5, i4, i3 );

        sliceTable.setModel( new GridTableModel( traceSelection.getTable() ) );
      }
    }
    catch (Exception ex) {
      ErrorLog.report( ex );
    }
  }


  /**
   * Swing fires one item event for the deselected entry and one for the selected entry, so a
   * single pick can rebuild the slice table twice.
   */
  @Override
  public void itemStateChanged (ItemEvent ev)
  {
    try {
      if (suppressEvents) {
        return;
      }
      updateSliceTable();
    }
    catch (Exception ex) {
      ErrorLog.report( ex );
    }
  }


  /**
   * Installs an empty model; any failure is logged, so loadDataset carries on with the other
   * tables.
   */
  protected void clearGridTable ()
  {
    try {
      gridTable.setModel( new DefaultTableModel() );
    }
    catch (Exception ex) {
      ErrorLog.report( ex );
    }
  }


  /**
   * Ignores callbacks from any source other than the file panel. The load runs before the slice
   * update so that the combos already describe the new file when their indices are read.
   */
  public void call (Object obj, Object arg)
  {
    try {
      if (obj != fileSelector) {
        return;
      }
      loadDataset();
      updateSliceTable();
    }
    catch (Exception ex) {
      ErrorLog.report( ex );
    }
  }

  /**
   * Filled by a static initializer, so the table is ready before any instance field, such as the
   * axis labels, reads from it.
   */
  private static final String[] strings = new String[36];
  static {
    String[] table = strings;
    // Each of the 36 entries is built by XOR-ing every character with one of five keys chosen by
    // its position modulo 5, then interned.
    for (int i = 0; i < 36; i++) {
      char[] s = "".toCharArray();
      for (int j = 0, n = s.length; j < n; j++) {
        switch (j % 5) {
          case 0: s[j] ^= 102; break;
          case 1: s[j] ^= 45; break;
          case 2: s[j] ^= 14; break;
          case 3: s[j] ^= 115; break;
          default: s[j] ^= 105; break;
        }
      }
      table[i] = (new String( s )).intern();
    }
  }
}
