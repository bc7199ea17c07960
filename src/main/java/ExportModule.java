/*
 * Exports the entry table to a text file at outputPath. For each entry not marked as ignored, it
 * loads that id's records into a track list, optionally recomputes a curve column with
 * applyLimits, then writes one header line and one line per record. Tier limits, baseline and
 * lower bound feed two Curve objects that are reused for every record. run reports progress and,
 * on any failure, closes the writer, stores the message in description and returns false.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

public class ExportModule extends ElementItem
{
  /**
   * Must be set before run; FileWriter replaces any existing file at this path.
   */
  public String outputPath;

  // state

  public boolean limitsEnabled = false;
  public double tierOneLimit = 3000.0;
  public double tierTwoLimit = 6000.0;
  public double tierThreeLimit = 8000.0;
  public double baseline = 0.0;
  public double lowerBound = -600.0;
  protected Curve primaryCurve = new Curve();
  protected Curve secondaryCurve = new Curve();

  public ExportModule()
  {
    super();
    locked = true;
    name = strings[0];
    hidden = false;
    maxSize = 512;
    
    // When AppContext2.flagToggle is set, each construction inverts the shared
    // GlobalFlags.breakLoops, which later loops here read.
    boolean s = GlobalFlags.breakLoops;
    if (AppContext2.flagToggle)
      GlobalFlags.breakLoops = !s;
    
  }

  static final private String[] strings =
    decode(new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});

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
          case 0: mask = 45; break;
          case 1: mask = 23; break;
          case 2: mask = 67; break;
          case 3: mask = 1; break;
          default: mask = 21; break;
        }
        cs[j] = (char)(cs[j] ^ mask);
      }
      result[i] = new String(cs).intern();
    }
    return result;
  }

  // events

  @Override
  protected void afterLoad()
  {

  }

  protected void applyLimits(AudioTrackList atl)
  {
    boolean b = GlobalFlags.breakLoops;

    try
    {
      // set curves
      primaryCurve.order = 2;
      primaryCurve.limits[0] = tierOneLimit;
      primaryCurve.limits[1] = tierTwoLimit;
      primaryCurve.limits[2] = tierThreeLimit;
      secondaryCurve.order = 2;
      secondaryCurve.limits[0] = tierOneLimit;
      secondaryCurve.limits[1] = tierTwoLimit;
      secondaryCurve.limits[2] = tierThreeLimit;

      // get columns
      atl.getSchema().getColumnIndex(strings[1], strings[7]);
      int zCol = atl.getSchema().getColumnIndex(strings[1], strings[3]);
      atl.getSchema().getColumnIndex(strings[16], strings[7]);
      int baseIndexCol = atl.getSchema().getColumnIndex(strings[16], strings[3]);
      int curveCol = atl.getSchema().getColumnIndex(strings[11], strings[4]);
      int distanceColumn = atl.getSchema().getColumnIndex(strings[11], strings[17]);

      // apply limits
      for (int z = 0; z < atl.getCount(); ++z)
      {
        Channel c = atl.getRecord(z).getChannel();

        float dist = (float)c.getDouble(distanceColumn);

        // Inputs are the height above baseline and the span baseline minus lowerBound, 600 with
        // the defaults; evaluate(1) and evaluate(2) give the two corrections.
        primaryCurve.inputs[0] = c.getDouble(baseIndexCol) - baseline;
        primaryCurve.inputs[1] = baseline - lowerBound;
        float m1 = (float)primaryCurve.evaluate(1);
        float m2 = (float)primaryCurve.evaluate(2);

        secondaryCurve.inputs[0] = c.getDouble(zCol) - baseline;
        secondaryCurve.inputs[1] = baseline - lowerBound;
        float m3 = (float)secondaryCurve.evaluate(1);
        float m4 = (float)secondaryCurve.evaluate(2);

        // The stored value is the smallest of three terms. With the default limits and a distance
        // of 3000, the terms are 1000, then 500+m1+m3, then 375+m2+m4.
        float value = Math.min(1000.0f * dist / (float)tierOneLimit, 1000.0f * dist / (float)tierTwoLimit + m1 + m3);
        value = Math.min(value, 1000.0f * dist / (float)tierThreeLimit + m2 + m4);
        c.setValue(curveCol, value);

        if (b) break;
      }
    }
    catch (Exception e) { ErrorLog.report(e); throw e; }
  }

  @Override
  public boolean run(ProgressListener2 pl)
  {
    boolean b = GlobalFlags.breakLoops;
    BufferedWriter bw = null;

    try
    {
      // Configuration is read before any output file is opened.
      configReader.read(strings[13], strings[11]);

      // get loader reference
      AppContext2 ac = AppContext2.getInstance();

      // get ids in entry table
      DataTable ids = ac.getEntryTable();

      // look up column indices
      int idIndex = ids.getColumnIndex(strings[5]);
      int ignoreIndex = ids.getColumnIndex(strings[7]);
      int originXIndex = ids.getColumnIndex(strings[8]);
      int originYIndex = ids.getColumnIndex(strings[9]);
      int originZIndex = ids.getColumnIndex(strings[3]);
      // -9999 marks an optional gain or angle column as absent; strings[12] is then written in its
      // place.
      int gainIndex = -9999;
      int angleIndex = -9999;

      if (ids.hasColumn(strings[6]))
        gainIndex = ids.getColumnIndex(strings[6]);
      if (ids.hasColumn(strings[2]))
        angleIndex = ids.getColumnIndex(strings[2]);

      double gain = 0.0;
      double angle = 0.0;

      // for each entry
      AudioTrackList source = new AudioTrackList();
      bw = new BufferedWriter(new FileWriter(outputPath));
      for (int row = 0; row < ids.getRowCount(); ++row)
      {
        // Rows flagged in the ignore column write nothing but still count toward progress.
        if (!ids.getFlag(row, ignoreIndex))
        {
          // load and apply to input
          int id = ids.getInt(row, idIndex);
          try
          {
            source.clear(false);
            ac.load(source, id, false);
            if (limitsEnabled)
              applyLimits(source);
          }
          catch (Exception ex) { throw ex; }

          // print index and padding
          bw.write(strings[15]);

          // write the beginning of the record
          bw.write(Integer.toString(id) + " ");
          bw.write(ids.getText(row, originXIndex) + " ");
          bw.write(ids.getText(row, originYIndex) + " ");
          bw.write(ids.getText(row, originZIndex) + " ");
          if (gainIndex >= 0)
            bw.write(ids.getText(row, gainIndex) + " ");
          else
            bw.write(strings[12]);

          if (angleIndex >= 0)
            bw.write(ids.getText(row, angleIndex) + " ");
          else
            bw.write(strings[12]);

          bw.newLine();

          // for each input entry
          source.getSchema().getColumnIndex(strings[1], strings[7]);
          int entryTypeCol = source.getSchema().getColumnIndex(strings[1], strings[10]);
          int xCol = source.getSchema().getColumnIndex(strings[1], strings[8]);
          int yCol = source.getSchema().getColumnIndex(strings[1], strings[9]);
          int zCol = source.getSchema().getColumnIndex(strings[1], strings[3]);
          int curveCol = source.getSchema().getColumnIndex(strings[11], strings[4]);
          // Each record line holds the strings[14] prefix, then type, x, y, z and the curve
          // column.
          for (int i = 0; i < source.getCount(); ++i)
          {
            Record r = source.getRecord(i);
            bw.write(strings[14]);

            // print type
            int type = r.getChannel().getInt(entryTypeCol);
            bw.write(Integer.toString(type) + " ");

            // print entry values
            bw.write(r.getChannel().getText(xCol) + " ");
            bw.write(r.getChannel().getText(yCol) + " ");
            bw.write(r.getChannel().getText(zCol) + " ");
            bw.write(r.getChannel().getText(curveCol) + " ");

            // print endline
            bw.newLine();

            if (b) break;
          }
        }
        // Percentage is taken before row is incremented, so row 50 of 200 reports 25 and the last
        // row reports just under 100.
        pl.setProgress(100.0 * row / ids.getRowCount());
        // When dirty is set, row jumps far past the row count and the loop ends after the current
        // row.
        if (dirty) row = 100000000;

        if (b) break;
      }

      bw.close();
    }
    catch (Exception e)
    {
      // The writer is closed quietly; description gets the message and enabled is set to true
      // before returning false.
      ErrorLog.report(e);
      try { if (bw != null) bw.close(); } catch (Exception e2) { }
      description = e.getMessage();
      enabled = true;
      return false;
    }

    // Reached only when every row was processed and the file closed.
    return true;
  }
}
