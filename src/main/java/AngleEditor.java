/*
 * Swing panel for editing an azimuth and elevation pair in whole degrees, each through a text
 * field paired with a slider, plus a check box that enables the angle controls and a flip check
 * box. Slider moves are copied into the fields, and field entries are normalized and pushed back
 * into the sliders; the updating flag stops those programmatic slider moves from echoing back.
 * Every user edit is rebroadcast through notifier. applyAngles reads the fields, converts them to
 * radians, configures angleModel and the compass indicator, then sets each record's selection by
 * testing its angle column against the model.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AngleEditor extends BoxPanel implements ComponentListener, ActionListener, ChangeListener, ChangeListener2
{
  /**
   * Listeners on this notifier receive a change from stateChanged, actionPerformed and call,
   * always with this editor as the source and null as the extra argument.
   */
  protected ChangeNotifier notifier = new ChangeNotifier();

  protected JCheckBox activeCheck = new JCheckBox(strings[3]);
  protected JCheckBox flipCheck = new JCheckBox(strings[5]);

  protected JSlider azimuthSlider = new JSlider();
  protected JSlider elevationSlider = new JSlider();
  protected JTextField azimuthField = new JTextField("");
  protected JTextField elevationField = new JTextField(strings[1]);
  /**
   * applyAngles sets this indicator's start and sweep angles, in degrees, and whether it draws a
   * second arc.
   */
  protected ArcIndicatorPanel compassView = new ArcIndicatorPanel(this);

  protected BoxPanel azimuthRow, elevationRow;
  /**
   * Holds the radian angles and flip state set in applyAngles, and decides per record through
   * accepts.
   */
  protected AngleModel angleModel = new AngleModel();

  /**
   * True only while setAzimuth, setElevation or actionPerformed move a slider from code, so
   * stateChanged ignores that event instead of rewriting the field and rebroadcasting.
   */
  protected boolean updating = false;

  public ChangeNotifier getNotifier() { return notifier; }

  public AngleEditor()
  {
    // The whole layout and wiring sit inside one try, so an exception is reported and leaves the
    // panel partly built rather than failing construction.
    super(Orientation.Vertical, 3, strings[0]);

    try
    {
      // directional options
      BoxPanel optionsBox = addBox(3, null, 0);
      optionsBox.addItem(activeCheck, 1);
      optionsBox.addItem(flipCheck, 1);

      BoxPanel anglesBox = addBox(3, null, 10);

      // azimuth editor
      azimuthRow = anglesBox.addGroup(0, "", 5);
      azimuthRow.addItem(new JLabel(strings[2]), 0);
      azimuthRow.addItem(azimuthField, 0);
      azimuthRow.addItem(azimuthSlider, 0);
      azimuthRow.addSpacing(10);

      // elevation editor
      elevationRow = anglesBox.addGroup(0, "", 5);
      elevationRow.addItem(new JLabel(strings[4]), 0);
      elevationRow.addItem(elevationField, 0);
      elevationRow.addItem(elevationSlider, 0);
      elevationRow.addSpacing(10);

      // compass view
      compassView.backgroundColor = new JLabel("").getBackground();
      anglesBox.addItem(compassView, 5);
      final int compassSize = 70;
      compassView.setMinimumSize(new Dimension(compassSize, compassSize));
      compassView.setPreferredSize(new Dimension(compassSize, compassSize));

      // configure sliders
      azimuthSlider.setMinimum(0);
      azimuthSlider.setMaximum(359);
      azimuthSlider.setValue(0);
      elevationSlider.setMinimum(0);
      elevationSlider.setMaximum(180);
      elevationSlider.setValue(45);


      // listen for widget changes
      azimuthSlider.addChangeListener(this);
      elevationSlider.addChangeListener(this);
      activeCheck.addActionListener(this);
      flipCheck.addActionListener(this);
      azimuthField.addActionListener(this);
      elevationField.addActionListener(this);

      // disable controls
      activeCheck.setSelected(false);
      azimuthField.setEnabled(activeCheck.isSelected());
      azimuthSlider.setEnabled(activeCheck.isSelected());
      elevationField.setEnabled(activeCheck.isSelected());
      elevationSlider.setEnabled(activeCheck.isSelected());

      // All four component callbacks are empty, so this registration has no effect on behaviour.
      addComponentListener(this);
    }
    catch (Exception e) { ErrorLog.report(e); }
  }

  /**
   * Built once at class load; indices 0 to 5 are widget labels and 6 and 7 are the keys of the
   * angle column read by applyAngles.
   */
  static final private String[] strings =
    decode(new String[]{"", "", "", "", "", "", "", ""});

  // XOR-decodes the obfuscated string table
  private static String[] decode(String[] values)
  {
    String[] result = new String[values.length];
    for (int i = 0; i < values.length; ++i)
    {
      char[] cs = values[i].toCharArray();
      for (int j = 0; j < cs.length; ++j)
      {
        int mask;
        switch (j % 5)
        {
          case 0: mask = 69; break;
          case 1: mask = 51; break;
          case 2: mask = 33; break;
          case 3: mask = 49; break;
          default: mask = 45; break;
        }
        cs[j] = (char)(cs[j] ^ mask);
      }
      result[i] = new String(cs).intern();
    }
    return result;
  }

  /**
   * Every record is first marked selected, so when the editor is inactive or the angle column is
   * missing, all records end up selected and no flags change.
   */
  public void applyAngles(AudioTrackList atl, boolean preserveFlags)
  {
    // When breakLoops is set, each loop in this method stops after its first record.
    boolean b = LoopFlags.breakLoops;

    try
    {
      if (atl == null)
        return;

      for (int i = 0; i < atl.getCount(); ++i)
      {
        atl.getRecord(i).selected = true;
        if (b) break;
      }

      if (!activeCheck.isSelected())
        return;

      if (!atl.getSchema().hasColumn(strings[7], strings[6]))
        return;

      // Both fields are parsed as degrees with a default and bounds (azimuth default 0 within -720
      // to 720, elevation default 45 within 0 to 180), then converted to radians; 90 becomes PI/2.
      double az = Math.PI *  FieldParser.parse(azimuthField, 0, -720, 720) / 180.0;
      double el = Math.PI *  FieldParser.parse(elevationField, 45, 0, 180) / 180.0;
      angleModel.setAngles(az, el, flipCheck.isSelected());

      // show on compass
      compassView.sweepAngle = 180.0 * el / Math.PI;
      compassView.startAngle = 180.0 * az / Math.PI;
      compassView.showSecondArc = flipCheck.isSelected();
      compassView.repaint();

      // apply
      int angleColumn = atl.getSchema().getColumnIndex(strings[7], strings[6]);

      for (int i = 0; i < atl.getCount(); ++i)
      {
        Record r = atl.getRecord(i);

        double angle = r.getChannel().getDouble(angleColumn);

        // Selection is replaced by the model's verdict. With preserveFlags, a flag survives only
        // on a record that is still selected; this loop never sets a flag.
        r.selected = angleModel.accepts(angle);

        if (preserveFlags)
          r.flagged = r.flagged && r.selected;

        if (b) break;
      }
    }
    catch (Exception e) { ErrorLog.report(e); }
  }

  // event handler

  @Override
  public void stateChanged(ChangeEvent e)
  {
    try
    {
      // Ignores events raised by code that moves a slider, so only user drags update the text and
      // rebroadcast.
      if (updating)
        return;

      // update fields from sliders
      if (e.getSource() == azimuthSlider)
        azimuthField.setText(Integer.toString(azimuthSlider.getValue()));
      if (e.getSource() == elevationSlider)
        elevationField.setText(Integer.toString(elevationSlider.getValue()));

      // rebroadcast
      notifier.notifyChange(this, null);
    }

    catch (Exception ex) { ErrorLog.report(ex); }
  }

  public void setActive(boolean b)
  {
    activeCheck.setSelected(b);
    azimuthField.setEnabled(activeCheck.isSelected());
    azimuthSlider.setEnabled(activeCheck.isSelected());
    elevationField.setEnabled(activeCheck.isSelected());
    elevationSlider.setEnabled(activeCheck.isSelected());
  }

  public boolean isActive()
  {
    return activeCheck.isSelected();
  }

  /**
   * Radians from the azimuth field, parsed with default 0 and bounds of -360 to 360.
   */
  public double getAzimuth()
  {
    return Math.PI * FieldParser.parse(azimuthField, 0, -360, 360) / 180.0;
  }

  public void setAzimuth(double az)
  {
    try
    {
      // Rounds radians to whole degrees, so PI/4 gives 45. The field is written first, then the
      // slider is moved with updating raised so that no change is broadcast.
      int azi = (int)Math.round(az * 180.0 / Math.PI);
      azimuthField.setText(Integer.toString(azi));
      updating = true;
      azimuthSlider.setValue(azi);
      updating = false;
    }
    catch (Exception e) { ErrorLog.report(e); }
  }

  public double getElevation()
  {
    return Math.PI * FieldParser.parse(elevationField, 45, 0, 180) / 180.0;
  }

  public void setElevation(double el)
  {
    try
    {
      // Same conversion as setAzimuth; 0.5 radians rounds to 29 degrees.
      int elev = (int)Math.round(el * 180.0 / Math.PI);
      elevationField.setText(Integer.toString(elev));
      updating = true;
      elevationSlider.setValue(elev);
      updating = false;
    }
    catch (Exception e) { ErrorLog.report(e); }
  }


  @Override
  public void actionPerformed(ActionEvent actionEvent)
  {
    boolean b = LoopFlags.breakLoops;

    try
    {
      // Elevation entry: the parsed value is truncated to an int and held within 0 to 180 by the
      // max and min before it moves the slider.
      if (elevationField == actionEvent.getSource())
      {
        // write to slider
        int val = Math.max((int)FieldParser.parse(elevationField, 45.0, 0.0, 180.0), 0);
        val = Math.min(val, 180);

        updating = true;
        elevationSlider.setValue(val);
        updating = false;
      }

      // Azimuth entry is wrapped into 0 to 359 by adding or subtracting 360, so -90 becomes 270
      // and 400 becomes 40. The field then shows the wrapped value.
      if (azimuthField == actionEvent.getSource())
      {
        // hack up the azimuth value in the text field to make it legal
        int az = (int)FieldParser.parse(azimuthField, 0.0, -720.0, 720.0);
        while (az < 0)
        {
          az += 360;
          if (b) break;
        }
        while (az >= 360)
        {
          az -= 360;
          if (b) break;
        }
        azimuthField.setText(Integer.toString(az));

        // write to slider
        updating = true;
        azimuthSlider.setValue(az);
        updating = false;
      }

      // enable + disable controls
      azimuthField.setEnabled(activeCheck.isSelected());
      azimuthSlider.setEnabled(activeCheck.isSelected());
      elevationField.setEnabled(activeCheck.isSelected());
      elevationSlider.setEnabled(activeCheck.isSelected());

      // rebroadcast
      notifier.notifyChange(this, null);
    }

    catch (Exception e) { ErrorLog.report(e); }
  }

  /**
   * Forwards any incoming notification as this editor's own change; source and extra are ignored.
   */
  public void call(Object source, Object extra)
  {
    try
    {
      notifier.notifyChange(this, null);
    }
    catch (Exception e) { ErrorLog.report(e); }
  }

  @Override
  public void componentHidden(ComponentEvent componentEvent)
  {

  }

  @Override
  public void componentShown(ComponentEvent componentEvent)
  {

  }

  @Override
  public void componentMoved(ComponentEvent componentEvent)
  {

  }

  @Override
  public void componentResized(ComponentEvent componentEvent)
  {

  }



}
