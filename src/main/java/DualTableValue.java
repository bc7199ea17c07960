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
	int primaryColIndex;
	int secondaryColIndex;
	int primaryNameIndex;
	int secondaryNameIndex;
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

	public DualTableValue(FieldDef fd, TableSource ba, Layer pb)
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
			owner = fd;
			meta = pb;
			provider = ba;

			AppContext2 agc = AppContext2.getInstance();
			DataTable vs = agc.getSecondaryTable();
			DataTable sp = agc.getPrimaryTable();

			try
			{
				if (sp != null && vs != null)
				{
					values = new double[sp.getRowCount()];
					secondaryValues = new double[vs.getRowCount()];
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

	public DualTableValue(FieldDef fd, TableSource da, Layer pb, int m)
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
			sourceIndex = m;
			owner = fd;
			meta = pb;
			provider = da;
			secondaryTable = da.getSecondaryTable();
			primaryTable = da.getPrimaryTable();
			key = da.getColumnName(sourceIndex, owner);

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
					String column = da.getColumnName(sourceIndex, owner);

					try
					{
						if (!primaryTable.hasColumn(column) || !secondaryTable.hasColumn(column))
						{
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
						double f = primaryTable.getDouble(i2, primaryCol);

						values[i2] = f;
						i2++;

						if (p)
						{
							break;
						}
					}

					int j = 0;

					do
					{
						if (j >= secondaryRows)
						{
							break;
						}

						double f = secondaryTable.getDouble(j, secondaryCol);

						secondaryValues[j] = f;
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

	public Sampler a()
	{
		return sampler;
	}

	public String b()
	{
		return key;
	}

	public Reading c() throws Exception
	{
		boolean p = TableSource.enabled;
		Reading ab = new Reading();
		int l = provider.getPrimaryCount();
		int n = provider.getSecondaryCount();
		int i = 0;

		while (i < l)
		{
			ab.add(b(i));
			i++;

			if (p)
			{
				break;
			}
		}

		int j = 0;

		while (j < n)
		{
			ab.add(d(j));
			j++;

			if (p)
			{
				break;
			}
		}

		return ab;
	}

	public int a(int sp) throws Exception
	{
		if (primaryColIndex < 0 && !TableSource.enabled)
		{
			return sp;
		}
		else
		{
			return primaryTable.getInt(sp, primaryNameIndex);
		}
	}

	public double b(int d) throws Exception
	{
		double f = 0.0D;

		if (primaryColIndex < 0 && !TableSource.enabled)
		{
			return values[d];
		}
		else
		{
			f = primaryTable.getDouble(d, primaryColIndex);

			return f;
		}
	}

	public int c(int sp) throws Exception
	{
		if (secondaryColIndex < 0 && !TableSource.enabled)
		{
			return sp;
		}
		else
		{
			return secondaryTable.getInt(sp, secondaryNameIndex);
		}
	}

	public double d(int dp) throws Exception
	{
		double f = 0.0D;

		if (secondaryColIndex < 0 && !TableSource.enabled)
		{
			return secondaryValues[dp];
		}
		else
		{
			f = secondaryTable.getDouble(dp, secondaryColIndex);

			return f;
		}
	}

	public void a(int t, double n) throws Exception
	{
		try
		{
			if (primaryColIndex >= 0)
			{
				primaryTable.setDouble(t, primaryColIndex, n);
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		try
		{
			if (values != null)
			{
				values[t] = n;
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		dirty = true;
	}

	public void b(int v, double o) throws Exception
	{
		try
		{
			if (secondaryColIndex >= 0)
			{
				secondaryTable.setDouble(v, secondaryColIndex, o);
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
				secondaryValues[v] = o;
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		dirty = true;
	}

	public Boolean d()
	{
		return dirty;
	}

	public void a(Boolean pb)
	{
		dirty = pb;
	}

	public Layer e()
	{
		return meta;
	}

	@Override
	public String toString()
	{
		return owner.toString();
	}

	public Boolean f()
	{
		return enabled;
	}

	public void b(Boolean rt)
	{
		enabled = rt;
	}

	public double[] g()
	{
		return values;
	}

	public double[] h()
	{
		return secondaryValues;
	}

	public ValueBuffer i()
	{
		return buffer;
	}

	public void a(ValueBuffer er)
	{
		buffer = er;
	}

	public FieldDef j()
	{
		return owner;
	}

	public FieldDef getFieldType() { return j(); }

	public Layer getLayer() { return e(); }

	public Layer getMeta() { return e(); }

	public String getKey() { return b(); }

	public Sampler getAxis() { return a(); }
}
