/*
 * Reads and writes one image record in a RandomAccessFile: a magic number, a type code, the
 * dimensions and origin, optional scale and second origin, and then a run of floats. The injected
 * config supplies both the expected magic number and how many floats read allocates and reads.
 * read accepts types 1000, 1001 and 1002, but write always emits type 1002, so anything this class
 * writes carries every header field.
 */
import java.io.RandomAccessFile;

/*
 * Record file layout:
 *
 *  magic (int)
 *  type (int)
 *  width, height (int)
 *  originX (double)
 *  scale (double, types 1001 and 1002)
 *  originY (double, type 1002)
 *  values (one float each)
 */
public class ImageRecord
{
  public int width;

  public int height;

  public float[] values;

  public float baseline;

  public double originX;

  public double originY;

  public double scale;

  /**
   * Read-only settings: the magic number checked and written, and the float count used when
   * reading.
   */
  final DebugFlags2 config;

  public ImageRecord(DebugFlags2 config)
  {
    this.config = config;
    // Types 1000 and 1001 never read originY, and type 1000 never reads scale, so these defaults
    // stand only in a fresh record; a reused record keeps the values from its previous read.
    baseline = -9999f;
    originY = 0.0;
    scale = 1.0;
  }

  public void read(RandomAccessFile file) throws Exception
  {
    boolean g = DebugFlags2.flag;

    try
    {
      int format = file.readInt();
      // A mismatch throws before any field is touched, so the record keeps its earlier contents.
      if (format != config.magic)
      {
        throw new Exception(strings[1]);
      }

      int type = file.readInt();
      if (type == 1000)
      {
        width = file.readInt();
        height = file.readInt();
        originX = file.readDouble();

        // The array length comes from config.valueCount, not from width times height or anything
        // stored in the file.
        values = new float[config.valueCount];

        int i = 0;
        while (i < config.valueCount)
        {
          values[i] = file.readFloat();
          i++;
          if (g)
          {
            AppContext2.flag = !AppContext2.flag;
            break;
          }
        }
        if (!g)
          return;
      }
      if (type == 1001)
      {
        width = file.readInt();
        height = file.readInt();
        originX = file.readDouble();
        scale = file.readDouble();

        values = new float[config.valueCount];
        int i1 = 0;
        while (i1 < config.valueCount)
        {
          values[i1] = file.readFloat();
          i1++;
          if (g)
            break;
        }
        if (!g)
          return;
      }
      if (type == 1002)
      {
        width = file.readInt();
        height = file.readInt();
        originX = file.readDouble();
        scale = file.readDouble();
        originY = file.readDouble();

        values = new float[config.valueCount];
        int i2 = 0;
        while (i2 < config.valueCount)
        {
          values[i2] = file.readFloat();
          i2++;
          if (g)
            break;
        }
        if (!g)
          return;
      }
      // Reached for any type code other than 1000, 1001 or 1002.
      throw new Exception(strings[0]);
    }
    catch (Exception ex)
    {
      // The exception is logged and then rethrown, so callers still see the failure, including an
      // EOFException from a file that ends early.
      ErrorLog.log(ex);
      throw ex;
    }
  }

  public void write(RandomAccessFile file) throws Exception
  {
    boolean g = DebugFlags2.flag;

    try
    {
      file.writeInt(config.magic);

      // Because type is fixed at 1002, only the last branch runs, writing width, height, originX,
      // scale and originY.
      int type = 1002;

      file.writeInt(type);

      if (type == 1000)
      {
        file.writeInt(width);
        file.writeInt(height);
        file.writeDouble(originX);

        int i = 0;
        while (i < values.length)
        {
          file.writeFloat(values[i]);
          i++;
          if (g)
            break;
        }
      }
      if (type == 1001)
      {
        file.writeInt(width);
        file.writeInt(height);
        file.writeDouble(originX);
        file.writeDouble(scale);

        int i1 = 0;
        while (i1 < values.length)
        {
          file.writeFloat(values[i1]);
          i1++;
          if (g)
            break;
        }
      }
      if (type == 1002)
      {
        file.writeInt(width);
        file.writeInt(height);
        file.writeDouble(originX);
        file.writeDouble(scale);
        file.writeDouble(originY);

        int i2 = 0;
        // This writes values.length floats, while read expects config.valueCount, so a record
        // reads back correctly only when the two are equal.
        while (i2 < values.length)
        {
          file.writeFloat(values[i2]);
          i2++;
          if (g)
            break;
        }
      }
    }
    catch (Exception ex)
    {
      ErrorLog.log(ex);
      throw ex;
    }
  }

  private static final String[] strings;

  // Decodes the obfuscated string table
  static
  {
    // Each character is XORed with a key character chosen by its position modulo 5, cycling
    // through five key characters, and the result is interned.
    String[] encoded = {"", ""};
    String[] decoded = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++)
    {
      char[] chars = encoded[n].toCharArray();
      int i = 0;
      while (i < chars.length)
      {
        char ckey;
        switch (i % 5)
        {
        case 0: ckey = 'p';
          break;
        case 1: ckey = 'm';
          break;
        case 2: ckey = '4';
          break;
        case 3: ckey = '$';
          break;
        default:
          ckey = '~';
        }

        chars[i] = (char) (chars[i] ^ ckey);
        i++;
      }

      decoded[n] = (new String(chars)).intern();
    }
    strings = decoded;
  }
}
