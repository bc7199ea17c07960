public class DepthStepExporter extends ElementItem
{
	public double startDepth = 0;
	public double endDepth = 0;
	public double depthStep = 0;
	public String outputName = "";

	private static final String[] decodedStrings;

	static
	{
		String[] t = new String[6];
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
								w = 96;

								break;
							case 1:
								w = 45;

								break;
							case 2:
								w = 31;

								break;
							case 3:
								w = 68;

								break;
							default:
								w = 83;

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
							c = t;
							i = 2;
							k = "";
							m = 1;

							continue label;
						case 1:
							c[i] = k;
							c = t;
							i = 3;
							k = "";
							m = 2;

							continue label;
						case 2:
							c[i] = k;
							c = t;
							i = 4;
							k = "";
							m = 3;

							continue label;
						case 3:
							c[i] = k;
							c = t;
							i = 5;
							k = "";
							m = 4;

							continue label;
						case 4:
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

	public DepthStepExporter()
	{
		locked = true;
		name = decodedStrings[0];
		hidden = false;
		maxSize = 512;
	}

	@Override
	protected void afterLoad()
	{
	}

	@Override
	public boolean matches(ProgressListener2 pl)
	{
		boolean p = DebugFlags.enabled;

		try
		{
			GridSpec gs = AppContext2.getInstance().getGrid();
			int cnas = (int)(0.5 + (startDepth - endDepth) / depthStep);
			LayerWriter w = new LayerWriter();

			w.label = outputName;
			w.step = (float)depthStep;
			w.count = cnas;

			float[] trailer = new float[cnas];

			w.schema = new FieldSchema();
			w.schema.addField(decodedStrings[5], decodedStrings[4], ColumnType.Int, ColumnType.Int, 200, FieldFlag.None, 1);
			w.schema.addField(decodedStrings[5], decodedStrings[2], ColumnType.Int, ColumnType.Int, 204, FieldFlag.None, 1);
			w.schema.addField(decodedStrings[5], decodedStrings[1], ColumnType.Float, ColumnType.Float, 228, FieldFlag.None, 1);
			w.schema.addField(decodedStrings[5], decodedStrings[3], ColumnType.Float, ColumnType.Float, 216, FieldFlag.None, 1);
			w.writeHeader();

			float[][][] traceValues = gs.getTraceValues();
			float[][] depT = gs.getDepths();
			double dz = gs.getSampleInterval();
			double at0 = gs.getFirstSample();
			int depthToDepth = 0;

			while (depthToDepth < gs.getInlineCount())
			{
				weight = 100.0D * depthToDepth / gs.getInlineCount();

				AudioTrackList rs = new AudioTrackList();
				int inl = rs.getSchema().indexOf(decodedStrings[5], decodedStrings[4], ColumnType.Int);
				int cropLine = rs.getSchema().indexOf(decodedStrings[5], decodedStrings[2], ColumnType.Int);
				int depth = rs.getSchema().indexOf(decodedStrings[5], decodedStrings[3], ColumnType.Float);
				int inLine = rs.getSchema().indexOf(decodedStrings[5], decodedStrings[1], ColumnType.Float);
				int crossLine = 0;

				while (crossLine < gs.getCrosslineCount())
				{
					Record rc = rs.addRecord();

					gs.moveTo(depthToDepth, crossLine, 0);

					float tar = depT[depthToDepth][crossLine];

					rc.getHeader().set(inl, gs.inlineNumber);
					rc.getHeader().set(cropLine, gs.crosslineNumber);
					rc.getHeader().set(depth, (double)tar);
					rc.getHeader().set(inLine, startDepth);

					float[] thisTime = traceValues[depthToDepth][crossLine];
					int cv = (int)(0.1D + (tar - at0) / dz);

					if (cv >= gs.getSampleCount())
					{
						cv = gs.getSampleCount() - 1;
					}

					cv = Math.max(cv, 0);

					float firstTrailer = 1000.0F / thisTime[cv];
					int outsideTrace = 0;

					while (outsideTrace < cnas)
					{
						float fd = (float)startDepth - outsideTrace * (float)depthStep;
						boolean maxDepth = false;

						if (fd >= tar)
						{
							trailer[outsideTrace] = firstTrailer;
							maxDepth = true;
						}

						if (fd <= gs.getFirstSample())
						{
							trailer[outsideTrace] = 1000.0F / thisTime[0];
							maxDepth = true;
						}

						if (!maxDepth)
						{
							// Linear interpolation between the two neighbouring samples
							float i1 = (float)((fd - at0) / dz);
							int i0 = (int)i1;
							float wa = i1 - i0;

							trailer[outsideTrace] = 1000.0F / ((1.0F - wa) * thisTime[i0] + wa * thisTime[(i0 + 1)]);
						}

						outsideTrace++;

						if (p)
						{
							break;
						}
					}

					Spectrum ftvs = rc.getSpectrum();

					ftvs.setInterval((float)depthStep);
					ftvs.setValues(trailer, cnas);
					crossLine++;

					if (p)
					{
						break;
					}
				}

				w.write(rs, false);
				depthToDepth++;

				if (p)
				{
					return true;
				}
			}

			return true;
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}

		return false;
	}
}
