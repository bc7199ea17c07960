/*
 * Reads and writes one tile file: a 36-byte header (signature 838383, version 1000, record count,
 * origin X/Y doubles, grid X/Y ints) followed by serialized records. The file constructor checks
 * the header and reads records only when asked to log. appendRecords flushes the in-memory records
 * to the end of the file and raises recordCount. writeHeader then rewrites the header so it
 * carries the new count, or deletes the file when the tile is empty. drawRecords copies the loaded
 * records into a DataSink as entries with three int attributes and a sample series.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class Tile
{
	private static final String[] strings;

	// Each string is stored XOR-ed with a repeating five-value key
	static
	{
		final String[] t = { "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < t.length; i++)
		{
			char[] chars = t[i].toCharArray();
			for (int x = 0; x < chars.length; x++)
				chars[x] ^= x % 5 == 0 ? 103 : x % 5 == 1 ? 10 : x % 5 == 2 ? 93 : x % 5 == 3 ? 87 : 23;
			t[i] = new String(chars).intern();
		}
		strings = t;
	}

	/**
	 * Supplies tilePath, so every file name is built from the directory and the grid coordinates.
	 */
	final TileDirectory owner;
	public double originX;
	public double originY;
	public int gridX;
	public int gridY;
	public int recordCount;
	/**
	 * Records held in memory: on a freshly built tile they are pending writes; on one loaded from
	 * disk they are the records read back.
	 */
	public ArrayList<Record> records;
	public boolean loaded;

	/**
	 * Builds an in-memory tile with no file behind it, so it counts as loaded.
	 */
	public Tile(TileDirectory td) {
		owner = td;
		recordCount = 0;
		records = new ArrayList<Record>();
		loaded = true;
	}

    /**
     * loaded ends up true only if the whole header, and any requested records, read without error.
     * A wrong signature or version returns early with loaded false. The directory uses that to
     * delete the file.
     */
    public Tile(TileDirectory td, String filename, boolean logResults)
    {
        owner = td;
        recordCount = 0;
        records = new ArrayList<Record>();
		loaded = true;
		RandomAccessFile raf = null;
        try
        {
        	loaded = false;
			raf = new RandomAccessFile(filename, strings[1]);
			int sig = raf.readInt();
        	if(sig != 838383)
			{
				raf.close();
        		return;
			}
			int ver = raf.readInt();
        	if(ver != 1000)
			{
				raf.close();
				return;
			}
			recordCount = raf.readInt();
			originX = raf.readDouble();
			originY = raf.readDouble();
			gridX = raf.readInt();
			gridY = raf.readInt();
			// Without logResults only the header is read, leaving records empty; the directory's
			// folder scan relies on this to stay cheap.
			if (logResults)
			{
				String log = String.format(strings[3], gridX, gridY, recordCount);
				System.out.println(log);
				for (int i = 0; i < recordCount; i++)
				{
					// Stops reading at end of file, so a header count larger than the stored
					// records yields a message per missing record instead of an exception.
					if (raf.getFilePointer() < raf.length())
						records.add(new Record(raf));
					else
						System.out.println(String.format(strings[2], i, recordCount));
					if (0 != TileDirectory.loadCount)
						break;
				}
			}
			raf.close();

			loaded = true;
		}
		catch(Exception ex)
		{
			ErrorReporter.report(ex);
			loaded = false;
			try { if (raf != null) raf.close(); } catch (Exception e) { ErrorReporter.report(e); }
        }
    }

	public void drawRecords(DataSink ds)
	{
		try
		{
			ds.setModified(false);
			// Adds the three int columns that each entry below fills with a record's index, count
			// and indent.
			int indexColumn = ds.schema().addColumn(strings[5], strings[7], ColumnType.Int);
			int countColumn = ds.schema().addColumn(strings[5], strings[6], ColumnType.Int);
			int indentColumn = ds.schema().addColumn(strings[5], strings[4], ColumnType.Int);
			float[] vals = new float[10];
			for(Record r : records)
			{
				MapEntry entry = ds.newEntry();
				entry.attributes().set(indexColumn, r.index);
				entry.attributes().set(countColumn, r.count);
				entry.attributes().set(indentColumn, r.indent);
				// The buffer is reused across records and reallocated only when the sample length
				// changes; for example, a 200-sample record replaces the initial 10-slot array.
				if(r.samples.length != vals.length)
					vals = new float[r.samples.length];
				r.copyValues(vals);
				entry.samples().setValues(vals, vals.length);
				entry.samples().setStart(r.start);
				entry.samples().setStep(r.step);
				if (0 != TileDirectory.loadCount)
					break;
			}
		}
		catch(Exception ex)
		{
			ErrorReporter.report(ex);
		}
	}

	/**
	 * Writes only the header fields from the start of the file, leaving the records after them in
	 * place. It must run after appendRecords so the stored count includes the records just
	 * appended.
	 */
	public void writeHeader()
	{
		int sig = 838383;
		int ver = 1000;

		try
		{
			String filename = owner.tilePath(gridX, gridY);

			// An empty tile has no file on disk
			if (recordCount < 1)
			{
				if(FileUtil.exists(filename))
					FileUtil.delete(filename);
				return;
			}

			RandomAccessFile raf = new RandomAccessFile(filename, strings[1]);
			raf.writeInt(sig);
			raf.writeInt(ver);
			raf.writeInt(recordCount);
			raf.writeDouble(originX);
			raf.writeDouble(originY);
			raf.writeInt(gridX);
			raf.writeInt(gridY);
			raf.close();
			String s = String.format(strings[8], gridX, gridY, recordCount, records.size());
			System.out.println(s);
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
		}
	}

	public void appendRecords()
	{
		try
		{
			// Nothing to flush; the file is neither created nor touched.
			if (records.size() < 1)
				return;

			int sig = 838383;
			int ver = 1000;
			String filename = owner.tilePath(gridX, gridY);
			// A new file needs a header before any record, so the one written here carries the
			// pre-append count until writeHeader replaces it.
			if (!FileUtil.exists(filename))
			{
				RandomAccessFile head = new RandomAccessFile(filename, strings[1]);
				head.writeInt(sig);
				head.writeInt(ver);
				head.writeInt(recordCount);
				head.writeDouble(originX);
				head.writeDouble(originY);
				head.writeInt(gridX);
				head.writeInt(gridY);
				head.close();
			}
			RandomAccessFile raf = new RandomAccessFile(filename, strings[1]);
			// Seeking to the current length makes each call append after earlier flushes instead
			// of overwriting them.
			raf.seek(new File(filename).length());
			for(Record r : records)
			{
				r.write(raf);
				if (0 != TileDirectory.loadCount)
					break;
			}
			raf.close();
			// For example, 30 stored plus 12 flushed gives 42; clearing afterwards frees the
			// memory and prevents the same records from being written twice.
			recordCount += records.size();
			String s = String.format(strings[0], gridX, gridY, recordCount, records.size());
			System.out.println(s);
			records.clear();
		}
		catch(Exception ex)
		{
			ErrorReporter.report(ex);
		}
	}
}
