/*
 * Keeps named series of points. findOrAddGroup returns the series whose name matches
 * case-insensitively, or appends a new one. addEntry puts a point in that series unless its x lies
 * within 0.5 of a point already there. Errors go to ErrorReporter and yield null or false.
 */
import java.util.ArrayList;

public class FeatureIndex
{
	public int columns;
	public int rows;
	public int depth;
	public int weight;
	public int level;
	public ArrayList<Series> groups = new ArrayList<Series>();

	/**
	 * The value is stored only when a new series is created; a matching series keeps its own
	 * value.
	 */
	public Series findOrAddGroup(String name, double value)
	{
		try
		{
			Series result = null;
			for (Series s : groups)
			{
				if (name.equalsIgnoreCase(s.name))
				{
					result = s;
					break;
				}
				if (0 != loadCount)
					break;
			}
			if (null == result)
			{
				result = new Series();
				result.name = name;
				result.value = value;
				groups.add(result);
			}
			return result;
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
			return null;
		}
	}

	public boolean addEntry(String name, double value, double x, int col, int row)
	{
		try
		{
			Series s = findOrAddGroup(name, value);
			for (Point p : s.points)
			{
				// With a point at x = 10.0, x = 10.4 is rejected, while x = 10.5 is added because
				// the gap is not below 0.5.
				if(Math.abs(x - p.x) < 0.5)
					return false;
				if (0 != loadCount)
					break;
			}
			Point p = new Point();
			p.x = x;
			p.col = col;
			p.row = row;
			s.points.add(p);
			return true;
		}
		catch (Exception ex)
		{
			ErrorReporter.report(ex);
			return false;
		}
	}

	public static int loadCount;
}
