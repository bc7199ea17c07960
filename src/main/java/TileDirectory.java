/*
 * Manages a folder of tile files that bin imported samples into a square grid of cells tileSize
 * wide. configure wipes the folder and sets the cell size and search radius. importPoints then
 * buffers qualifying entries as records in their cell's tile. trimCache flushes buffers once 20000
 * records are pending, and saveAll flushes the rest, rewrites headers and rescans the folder. The
 * selection methods reload one tile's file with its records and draw it into a DataSink, tracking
 * its list position in selectedIndex.
 */
import java.io.File;
import java.util.ArrayList;

public class TileDirectory
{
	private static final String[] strings;

	// Each string is stored XOR-ed with a repeating five-value key
	static
	{
		final String[] t = { "", "", "", "", "", "", "", "", "", "", "" };
		for (int i = 0; i < t.length; i++)
		{
			char[] chars = t[i].toCharArray();
			for (int x = 0; x < chars.length; x++)
				chars[x] ^= x % 5 == 0 ? 94 : x % 5 == 1 ? 15 : x % 5 == 2 ? 55 : x % 5 == 3 ? 75 : 42;
			t[i] = new String(chars).intern();
		}
		strings = t;
	}

	protected String directory;
	protected double tileSize;
	protected double searchRadius;

	/**
	 * Entries whose value falls outside this inclusive range are skipped on import.
	 */
	public double minValue = 0;
	public double maxValue = 20000;
	/**
	 * Passed to each new Record. divisionCount is recomputed from the first imported sample length
	 * while needsRecount is set.
	 */
	protected int divisionCount = 10;
	protected int divisionSize = 10;
	protected int maxSamples = 200;
	protected boolean needsRecount = true;
	protected ArrayList<Tile> tiles = new ArrayList<Tile>();

	/**
	 * Holds the tile last drawn, reloaded from disk with its records. It is cleared whenever a
	 * selection starts, fails or the folder is rewritten.
	 */
	public Tile selectedTile = null;
	public double selectedX;
	public double selectedY;
	public int selectedIndex = 0;

    public TileDirectory(String folder)
    {
        try
        {
            directory = folder;
            loadTiles();
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex);
        }
    }

    public int tileCount()
    {
        try
        {
            return tiles.size();
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex);
            return 0;
        }
    }

    public double tileX(int index)
    {
        try
        {
            // An out-of-range index raises an exception that is reported, and the method returns 0
            // rather than failing.
            return tiles.get(index).originX;
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex);
            return 0;
        }
    }

    public double tileY(int index)
    {
        try
        {
            return tiles.get(index).originY;
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex);
            return 0;
        }
    }

    public boolean hasTiles()
    {
        return tiles.size() >= 1;
    }

	public boolean selectNearest(double x, double y, DataSink ds)
	{
		try
		{
			ds.setModified(false);
			selectedTile = null;
			if (tiles.size() < 1)
				return false;

			// Squared distances are compared, so no square root is needed; the large start value
			// lets the first tile win until a closer one appears.
			double minDist = 1.0e40;
			Tile nearest = null;
            selectedIndex = 0;
			for (int i = 0; i < tiles.size(); i++)
			{
				Tile t = tiles.get(i);
				double dx = t.originX - x;
				double dy = t.originY - y;
				double dd = (dx * dx) + (dy * dy);
				if (dd < minDist)
				{
					minDist = dd;
					nearest = t;
                    selectedIndex = i;
				}
				if (0 != loadCount)
					break;
			}

			String fileName = tilePath(nearest.gridX, nearest.gridY);
			// The list's tiles hold only headers, so the chosen tile is reread with logResults set
			// to load its records for drawing.
			selectedTile = new Tile(this, fileName, true);
			selectedTile.drawRecords(ds);

			selectedX = selectedTile.originX;
			selectedY = selectedTile.originY;
			return true;
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
			selectedTile = null;
			return false;
		}
	}

    public void selectNext(DataSink ds)
    {
        try
        {
            ds.setModified(false);
            selectedTile = null;
            if(tiles.size() < 1)
                return;

            // Wraps around the list: with 5 tiles, index 4 advances to 5 and resets to 0.
            selectedIndex++;
            if(selectedIndex >= tiles.size())
                selectedIndex = 0;

            Tile tile = tiles.get(selectedIndex);

            String fileName = tilePath(tile.gridX,tile.gridY);
            selectedTile = new Tile(this,fileName,true);
            selectedTile.drawRecords(ds);

            selectedX = selectedTile.originX;
            selectedY = selectedTile.originY;
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex);
            selectedTile = null;
        }
    }

    public void selectPrevious(DataSink ds)
    {
        try
        {
            ds.setModified(false);
            selectedTile = null;
            if(tiles.size() < 1)
                return;

            // With 5 tiles, index 0 steps to -1 and wraps to 4.
            selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = tiles.size() - 1;

            Tile tile = tiles.get(selectedIndex);

            String fileName = tilePath(tile.gridX,tile.gridY);
            selectedTile = new Tile(this,fileName,true);
            selectedTile.drawRecords(ds);

            selectedX = selectedTile.originX;
            selectedY = selectedTile.originY;
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex);
            selectedTile = null;
        }
    }

	public void loadTiles()
	{
		try
		{
			tiles.clear();
			File folder = new File(directory);
			// If the folder does not exist, listFiles returns null, so the loop raises an
			// exception that is reported and leaves the list empty.
			File[] files = folder.listFiles();
			for(int i=0; i < files.length; i++)
			{
				String fullPath = files[i].getAbsolutePath();
				if(files[i].isFile() && fullPath.endsWith(strings[9]))
				{
					Tile t = new Tile(this, fullPath, false);
					if(t.loaded)
						tiles.add(t);
					else
						files[i].delete();
				}
				if(0 != loadCount)
					break;
			}
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
		}
	}

	/**
	 * Returns null if formatting fails; callers pass the result straight to file operations.
	 */
	protected String tilePath(int gridX, int gridY)
	{
		try
		{
			return String.format(strings[10], directory, gridX, gridY);
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
			return null;
		}
	}

    /**
     * Every regular file in the folder is deleted, not only tiles, because cells binned with the
     * old size would not match the new one. needsRecount makes the next import recompute
     * divisionCount.
     */
    public void configure(double newTileSize, double newSearchRadius)
    {
        try
        {
            tiles.clear();
            selectedTile = null;
            needsRecount = true;
            File folder = new File(directory);
            File[] files = folder.listFiles();
            for(int i=0; i < files.length; i++)
            {
                if(files[i].isFile())
                    files[i].delete();
                if(0 != loadCount)
                    break;
            }
            tileSize = newTileSize;
            searchRadius = newSearchRadius;
        }
        catch(Exception ex)
        {
            ErrorReporter.report(ex);
        }
    }

	protected Tile getOrCreateTile(double px, double py) throws Exception
	{
		try
		{
			Tile tile = null;
			// Rounds to the nearest cell, halves upward: with tileSize 500, px 1250 gives
			// floor(3.0) = 3 and origin 1500, while px -260 gives floor(-0.02) = -1 and origin
			// -500. tileSize must be set by configure first; at 0 the division yields infinity or
			// NaN.
			int x = (int) Math.floor(0.5 + (px / tileSize));
			int y = (int) Math.floor(0.5 + (py / tileSize));
			for (Tile t : tiles)
			{
				if (t.gridX == x && t.gridY == y)
				{
					tile = t;
					break;
				}
				if (0 != loadCount)
					break;
			}
			if (null == tile)
			{
				// A tile missing from the list is created only in memory; its file appears when
				// its records are first flushed.
				tile = new Tile(this);
				tile.gridX = x;
				tile.gridY = y;
				tile.originX = tile.gridX * tileSize;
				tile.originY = tile.gridY * tileSize;
				tiles.add(tile);
			}
			return tile;
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
			throw ex;
		}
	}

	public void saveAll() throws Exception
	{
		try
		{
			selectedTile = null;
			trimCache(true);
			// Runs after trimCache(true), so each tile's header already reflects its appended
			// records. A tile that never received any records has its file deleted here.
			for (Tile t : tiles)
			{
				t.writeHeader();
				if (0 != loadCount)
					break;
			}
			// Rebuilds the list from disk, leaving header-only tiles with empty record buffers.
			loadTiles();
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
			throw ex;
		}
	}

	public void importPoints(DataSink ds) throws Exception
	{
		try
		{
			Preconditions.check(ds);
            int indexColumn = ds.schema().findColumn(strings[7], strings[0]);
            int countColumn = ds.schema().findColumn(strings[2], strings[3]);
            int valueColumn = ds.schema().findColumn(strings[6], strings[1]);
            int eastingColumn = ds.schema().findColumn(strings[6], strings[8]);
            int northingColumn = ds.schema().findColumn(strings[6], strings[5]);
            int indentColumn = ds.schema().findColumn(strings[6], strings[4]);

			float[] samples = new float[10];
			for (int i = 0; i < ds.size(); i++)
			{
				MapEntry entry = ds.get(i);
				double value = entry.attributes().getDouble(valueColumn);
				double x = entry.attributes().getDouble(eastingColumn);
				double y = entry.attributes().getDouble(northingColumn);
				Tile tile = getOrCreateTile(x, y);

				// The radius test measures from the cell's origin, which is the nearest grid
				// point. With tileSize 500 and radius 100, the point (1520, 980) falls in cell (3,
				// 2), whose origin is (1500, 1000). That gives a distance of 28.3, so the point is
				// kept.
				double dx = x - tile.originX;
				double dy = y - tile.originY;
				double dd = Math.sqrt((dx * dx) + (dy * dy));

				if (dd < searchRadius && value >= minValue && value <= maxValue)
				{
					SampleBuffer sb = entry.samples();
					if (sb.size() > 0)
					{
						// Only the first entry with samples since the last configure sets the
						// layout: 200 samples with divisionSize 10 give divisionCount 1 + 20 = 21.
						if (needsRecount)
						{
							needsRecount = false;
							maxSamples = sb.size();
							divisionCount = 1 + (maxSamples / divisionSize);
						}
						if (samples.length != sb.size())
							samples = new float[sb.size()];
						sb.copyTo(samples);
						int index = entry.attributes().getInt(indexColumn);
						int count = entry.attributes().getInt(countColumn);
						int indent = entry.attributes().getInt(indentColumn);
						Record r = new Record(index, count, indent, sb.getStart(), sb.getStep(), divisionCount,
								divisionSize, samples);
						tile.records.add(r);
					}
				}
				if (0 != loadCount)
					break;
			}
			// Flushes only if enough records are buffered, so import memory stays bounded across
			// calls.
			trimCache(false);
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
			throw ex;
		}
		if (0 != ErrorReporter.state)
			loadCount++;
	}

	public void trimCache(boolean writeAll) throws Exception
	{
		try
		{
			// Without writeAll, tiles are flushed only once at least 20000 records are buffered
			// across all tiles.
			if (!writeAll)
			{
				int recordCount = 0;
				for (Tile t : tiles)
				{
					recordCount += t.records.size();
					if (0 != loadCount)
						break;
				}
				if (recordCount < 20000)
					return;
			}
			for (Tile t : tiles)
			{
				// Append comes first so the header rewritten next carries the updated record
				// count.
				t.appendRecords();
				t.writeHeader();
				if (0 != loadCount)
					break;
			}
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
			System.gc();
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
			throw ex;
		}
	}

	public static int loadCount;
}
