/**
Tallies the rows whose marker value exceeds 0.1 per id of two
id columns and stores the tallies in the matching tables.
*/
public class TraceCellCollector extends DataTask
{
	/**
	 * When set, each constructor call flips Workspace.toggled, and both row loops stop after their
	 * first row.
	 */
	public static boolean fastMode=false;

	public TraceCellCollector()
	{
		super();

		if (fastMode) {
			Workspace.toggled= !Workspace.toggled;
		}

		this.locked= true;
		this.name= stringTable[4];
		this.hidden= false;
		this.maxSize= 512;
		this.visible= true;
	}


	protected void applyCells(IntMap<Tally> lookupTable, DataTable table) throws Exception
	{
		try {
			// The id column's name is the table's own name plus a fixed suffix, so each target
			// table is matched by name.
			int rowIndex= table.getColumnIndex(table.getName()+
					stringTable[6]);

			// Get or add the int column for the tallies
			int colorIndex= table.addColumn(stringTable[5], ColumnType.Int);

			// Write the tally of each row's id
			for(int ti=0; ti < table.getRowCount(); ti++)
			{
				int index= table.getInt(ti, rowIndex);
				int color= 0;

				// Ids that never passed the marker test get 0. For example, an id tallied 3 times
				// writes 3, and an absent id writes 0.
				if (lookupTable.containsKey(index))
				{
					color= lookupTable.get(index).count;
				}

				table.setValue(ti, colorIndex, color);

				if (fastMode) {
					break;
				}
			}

			// The renderer is asked to show the tally column only after every row has been
			// written.
			Workspace.getInstance().getRenderer().showColumn(table, stringTable[5]);
		} catch (Exception ex) {
			ErrorLog.report(ex);
			throw ex;
		}
	}



	/**
	 * The tallies are keyed by id. run fills them and nothing here clears them, so a second run on
	 * the same instance adds to the earlier counts.
	 */
	protected IntMap<Tally> primaryCells=
			new IntMap<Tally>();

	protected IntMap<Tally> secondaryCells=
			new IntMap<Tally>();

	@Override
	public boolean run(ProgressListener2 pm)
	{
		try {
		Workspace system= Workspace.getInstance();

		TraceTable t= system.getTraceSource().getTable();

		// -9999 marks a column that was not found.
		int rowIndex=-9999;
		if (t.hasColumn(stringTable[2]))
			rowIndex= t.getColumnIndex(stringTable[2]);

		int colIndex=-9999;
		if (t.hasColumn(stringTable[0]))
			colIndex= t.getColumnIndex(stringTable[0]);

		int colorIndex= t.getColumnIndex(stringTable[3]);

		pm.setMessage(stringTable[1]);

		// Count the marked rows per id
		for(long i=0; i < t.getRowCount(); i++)
		{
			float redv= t.getFloat(i, colorIndex);

			// Only values strictly above 0.1 count, so a row with exactly 0.1 is ignored.
			if (redv > 0.1f)
			{
				int val= t.getInt(i, rowIndex);
				if (!primaryCells.containsKey(val))
					primaryCells.put(
							new Tally(this, val), val);

				primaryCells.get(val).increment();

				val= t.getInt(i, colIndex);
				if (!secondaryCells.containsKey(val))
					secondaryCells.put(
							new Tally(this, val), val);

				secondaryCells.get(val).increment();
			}

			if (i % 50000 == 0)
			{
				// The percent is computed over twice the row count, so this scan reports at most
				// 50. For example, row 50000 of 200000 gives 100·50000/400000 = 12.5. Because the
				// check is i % 50000, row 0 also reports.
				pm.setPercent(100.0* i /(2*t.getRowCount()));
			}

			if (fastMode) {
				break;
			}
		}

		// The secondary table is filled before the primary one.
		applyCells(secondaryCells,
				system.getSecondaryTable());

		applyCells(primaryCells,
				system.getPrimaryTable());

		return true;
		} catch(Exception ex) {
			ErrorLog.report(ex);
			this.description= ex.getMessage();
			// On failure the task is re-enabled and the message is kept. When Workspace.toggled is
			// set, fastMode is also flipped and false is returned.
			this.enabled= true;
			if (Workspace.toggled) {
				fastMode= !fastMode;
			}
		}

		return false;
	}


	private static final String[] stringTable;

	// The strings are stored masked with a five-step XOR key
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		stringTable = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 5) {
					// The key follows the same position-modulo-5 scheme with its own five masks.
					case 0: mask = 6; break;
					case 1: mask = 48; break;
					case 2: mask = 69; break;
					case 3: mask = 127; break;
					default: mask = 19; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			stringTable[n] = new String(chars).intern();
		}
	}
}
