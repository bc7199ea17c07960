/**
 * Holds one field's values drawn from a primary and a secondary table by column name, keeping
 * double arrays that mirror each column along with the column indexes in both tables. The
 * four-argument constructor resolves the column name from the TableSource, finds that column and
 * an id column in each table, and copies both columns into the arrays when both tables have the
 * column. The three-argument constructor only sizes the arrays. Getters read the arrays when the
 * column index is -1 and TableSource.enabled is false, and read the table otherwise. Setters
 * update both the table and the array and set dirty.
 */
public class DualTableValue
{
	FieldDef owner;
	ValueBuffer buffer;
	Layer meta;
	double[] values;
	double[] secondaryValues;
	Boolean enabled;
	int sourceIndex;
	DataTable secondaryTable;
	DataTable primaryTable;
	String key;
	/**
	 * -1 means the primary table lacks the column, so getPrimaryValue falls back to the values
	 * array.
	 */
	int primaryColIndex;
	int secondaryColIndex;
	/**
	 * Index of the id column read by getPrimaryRowId; it stays -1 when that column is missing.
	 */
	int primaryNameIndex;
	int secondaryNameIndex;
	/**
	 * Set by both setters and cleared only through setDirty.
	 */
	Boolean dirty;
	TableSource provider;
	Sampler sampler;

	private static final String[] decodedStrings;

	static
	{
		String[] t = new String[2];
		String[] c = t;
		int i = 0;
		String k = "";
		int m = -1;

		// Each entry is unmasked in place with a repeating five-value XOR key
		label :
		while (true)
		{
			int j = m;
			char[] d = k.toCharArray();
			int p = d.length;
			int s = 0;
			int q = p;
			boolean b = p != 1;

			while (true)
			{
				if (!b)
				{
					char[] z = d;
					int x = s;

					while (true)
					{
						int w;
						char a = z[x];
						int v = s % 5;

						switch (v)
						{
							case 0:
								w = 38;

								break;
							case 1:
								w = 24;

								break;
							case 2:
								w = 115;

								break;
							case 3:
								w = 2;

								break;
							default:
								w = 22;

								break;
						}

						z[x] = (char)(a ^ w);
						s++;

						if (q != 0)
						{
							break;
						}

						z = d;
						x = q;
					}

					b = true;

					continue;
				}

				if (q <= s)
				{
					k = new String(d).intern();

					// Only two entries exist: the first pass fills slot 0, and the second fills
					// slot 1 and leaves the loop.
					switch (j)
					{
						case 0:
							c[i] = k;

							break label;
						default:
							c[i] = k;
							c = t;
							i = 1;
							k = "";
							m = 0;

							continue label;
					}
				}

				b = false;
			}
		}

		decodedStrings = t;
	}

	public DualTableValue(FieldDef field, TableSource source, Layer layer)
	{
		buffer = new ValueBuffer();
		enabled = false;
		sourceIndex = -1;
		primaryColIndex = -1;
		primaryNameIndex = -1;
		secondaryNameIndex = -1;
		secondaryColIndex = -1;
		dirty = false;

		try
		{
			owner = field;
			meta = layer;
			provider = source;

			AppContext2 context = AppContext2.getInstance();
			DataTable secondary = context.getSecondaryTable();
			DataTable primary = context.getPrimaryTable();

			try
			{
				// If either table is absent the arrays stay null, but the sampler is still
				// created.
				if (primary != null && secondary != null)
				{
					values = new double[primary.getRowCount()];
					secondaryValues = new double[secondary.getRowCount()];
				}
			}
			catch (Exception e)
			{
				// Rethrown to the outer handler, which logs the error, so the sampler is not
				// created and stays null.
				throw e;
			}

			sampler = new Sampler(this, provider);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public DualTableValue(FieldDef field, TableSource source, Layer layer, int index)
	{
		boolean p = TableSource.enabled;
		buffer = new ValueBuffer();
		enabled = false;
		sourceIndex = -1;
		primaryColIndex = -1;
		secondaryColIndex = -1;
		primaryNameIndex = -1;
		secondaryNameIndex = -1;
		dirty = false;

		try
		{
			sourceIndex = index;
			owner = field;
			meta = layer;
			provider = source;
			// A null table makes the hasColumn calls below throw; the outer catch logs it and the
			// remaining steps, including creating the sampler, are skipped.
			secondaryTable = source.getSecondaryTable();
			primaryTable = source.getPrimaryTable();
			key = source.getColumnName(sourceIndex, owner);

			if (primaryTable.hasColumn(key))
			{
				primaryColIndex = primaryTable.getColumnIndex(key);
			}

			try
			{
				if (secondaryTable.hasColumn(key))
				{
					secondaryColIndex = secondaryTable.getColumnIndex(key);
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			try
			{
				if (primaryTable.hasColumn(decodedStrings[0]))
				{
					primaryNameIndex = primaryTable.getColumnIndex(decodedStrings[0]);
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			try
			{
				if (secondaryTable.hasColumn(decodedStrings[1]))
				{
					secondaryNameIndex = secondaryTable.getColumnIndex(decodedStrings[1]);
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			try
			{
				fill :
				if (primaryTable != null && secondaryTable != null)
				{
					int primaryRows = primaryTable.getRowCount();

					values = new double[primaryRows];
					int secondaryRows = secondaryTable.getRowCount();

					secondaryValues = new double[secondaryRows];
					String column = source.getColumnName(sourceIndex, owner);

					try
					{
						if (!primaryTable.hasColumn(column) || !secondaryTable.hasColumn(column))
						{
							// Unless both tables have the column, the arrays stay zero-filled at
							// the two tables' row counts.
							break fill;
						}
					}
					catch (Exception e)
					{
						throw e;
					}

					int primaryCol = primaryTable.getColumnIndex(column);
					int secondaryCol = secondaryTable.getColumnIndex(column);
					int i2 = 0;

					while (i2 < primaryRows)
					{
						values[i2] = primaryTable.getDouble(i2, primaryCol);
						i2++;

						if (p)
						{
							break;
						}
					}

					int j = 0;

					// Copies the secondary column and stops at secondaryRows, so an empty
					// secondary table copies nothing.
					do
					{
						if (j >= secondaryRows)
						{
							break;
						}

						secondaryValues[j] = secondaryTable.getDouble(j, secondaryCol);
						j++;
					}
					while (!p);
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			sampler = new Sampler(this, provider);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	public Sampler getSampler()
	{
		return sampler;
	}

	public String getColumnName()
	{
		return key;
	}

	public Reading getReading() throws Exception
	{
		boolean p = TableSource.enabled;
		Reading reading = new Reading();
		int primaryCount = provider.getPrimaryCount();
		int secondaryCount = provider.getSecondaryCount();
		int i = 0;

		while (i < primaryCount)
		{
			reading.add(getPrimaryValue(i));
			i++;

			if (p)
			{
				break;
			}
		}

		int j = 0;

		while (j < secondaryCount)
		{
			reading.add(getSecondaryValue(j));
			j++;

			if (p)
			{
				break;
			}
		}

		return reading;
	}

	public int getPrimaryRowId(int row) throws Exception
	{
		// With no primary column and TableSource.enabled false, the row index itself serves as the
		// id; otherwise the id column is read.
		if (primaryColIndex < 0 && !TableSource.enabled)
		{
			return row;
		}
		else
		{
			return primaryTable.getInt(row, primaryNameIndex);
		}
	}

	public double getPrimaryValue(int row) throws Exception
	{
		if (primaryColIndex < 0 && !TableSource.enabled)
		{
			// The array is used only when the table lacks the column, so it holds zeros or
			// whatever setPrimaryValue stored.
			return values[row];
		}
		else
		{
			return primaryTable.getDouble(row, primaryColIndex);
		}
	}

	public int getSecondaryRowId(int row) throws Exception
	{
		if (secondaryColIndex < 0 && !TableSource.enabled)
		{
			return row;
		}
		else
		{
			return secondaryTable.getInt(row, secondaryNameIndex);
		}
	}

	public double getSecondaryValue(int row) throws Exception
	{
		if (secondaryColIndex < 0 && !TableSource.enabled)
		{
			return secondaryValues[row];
		}
		else
		{
			return secondaryTable.getDouble(row, secondaryColIndex);
		}
	}

	public void setPrimaryValue(int row, double value) throws Exception
	{
		try
		{
			if (primaryColIndex >= 0)
			{
				primaryTable.setDouble(row, primaryColIndex, value);
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		try
		{
			// The array is updated even after the table write, so the two stay in step. A row past
			// the array's end throws and leaves dirty unchanged.
			if (values != null)
			{
				values[row] = value;
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		dirty = true;
	}

	public void setSecondaryValue(int row, double value) throws Exception
	{
		try
		{
			if (secondaryColIndex >= 0)
			{
				secondaryTable.setDouble(row, secondaryColIndex, value);
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		try
		{
			if (secondaryValues != null)
			{
				// As in setPrimaryValue, a row past the array's end throws before dirty is set.
				secondaryValues[row] = value;
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		dirty = true;
	}

	public Boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(Boolean value)
	{
		dirty = value;
	}

	public Layer getParentLayer()
	{
		return meta;
	}

	@Override
	public String toString()
	{
		return owner.toString();
	}

	public Boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(Boolean value)
	{
		enabled = value;
	}

	public double[] getPrimaryValues()
	{
		return values;
	}

	public double[] getSecondaryValues()
	{
		return secondaryValues;
	}

	public ValueBuffer getBuffer()
	{
		return buffer;
	}

	public void setBuffer(ValueBuffer value)
	{
		buffer = value;
	}

	public FieldDef getField()
	{
		return owner;
	}

	/**
	 * These are alternative names for the getters above, and each one delegates directly.
	 */
	public FieldDef getFieldType() { return getField(); }

	public Layer getLayer() { return getParentLayer(); }

	public Layer getMeta() { return getParentLayer(); }

	public String getKey() { return getColumnName(); }

	public Sampler getAxis() { return getSampler(); }
}
