/*
 * Adapts a DataTable2 to Swing's table model. Cell and column lookups that throw are reported and
 * shown as errorValue, and a null source gives zero rows and columns.
 */
import javax.swing.table.AbstractTableModel;

public class ResultTableModel2 extends AbstractTableModel
{
  // fields

  protected DataTable2 source;

  /**
   * Returned for any header or cell whose lookup throws.
   */
  static private final String errorValue = decode("");

  // XOR-decodes an obfuscated string
  private static String decode(String value)
  {
    char[] cs = value.toCharArray();
    for (int j = 0; j < cs.length; ++j)
    {
      int mask;
      switch (j % 5)
      {
        case 0: mask = 116; break;
        case 1: mask = 114; break;
        case 2: mask = 82; break;
        case 3: mask = 40; break;
        default: mask = 56; break;
      }
      cs[j] = (char)(cs[j] ^ mask);
    }
    return new String(cs).intern();
  }

  // methods

  public ResultTableModel2(DataTable2 table)
  {
    super();
    source = table;
  }

  @Override
  public String getColumnName(int i)
  {
    try
    {
      return source.getColumnName(i);
    }
    catch (Exception e) { ErrorLog.report(e); return errorValue; }
  }

  @Override
  public int getRowCount()
  {
    try
    {
      // lock max table size
      if (source == null)
        return 0;

      // Caps rows so that rows times (columns + 1) stays within 1e9; with 9 columns the cap is 1e8
      // rows.
      double maxCells = 1e9;
      double maxRows = maxCells / (1 + source.getColumnCount());

      return Math.min(source.getRowCount(), (int)maxRows);
    }
    catch (Exception e) { return 0; }
  }

  @Override
  public int getColumnCount()
  {
    // Unlike the other methods, an exception from the source here is not caught.
    if (source == null)
      return 0;
    return source.getColumnCount();
  }

  @Override
  public Object getValueAt(int row, int column)
  {
    try
    {
      // No null check on source here; the resulting exception would be reported and errorValue
      // returned.
      return source.getCell(row, column);
    }

    catch (Exception e) { ErrorLog.report(e); }

    return errorValue;
  }
}
