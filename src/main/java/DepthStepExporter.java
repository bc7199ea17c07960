/**
 * Resamples every trace of the current grid onto a regular axis that runs from startDepth down
 * toward endDepth in steps of depthStep. The results are written one record list per inline
 * through a LayerWriter whose schema holds inline, crossline, trace depth and start depth. Each
 * output sample is 1000 divided by the trace value at that depth, interpolated linearly between
 * neighbouring input samples. Depths at or past the trace's own depth are pinned to the value at
 * that depth, and depths at or above the first sample are pinned to the first value. The public
 * fields must be set before run is called, and progress is updated once per inline.
 */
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
	public boolean run(ProgressListener2 pl)
	{
		boolean p = DebugFlags.enabled;

		try
		{
			GridSpec gs = AppContext2.getInstance().getGrid();
			// Rounds (start - end) / step to the nearest whole number. For example, start 2000,
			// end 1000 and step 4 give 250 + 0.5, which truncates to 250 samples. An end well
			// above start gives a negative count, so the array allocation throws and run returns
			// false.
			int sampleCount = (int)(0.5 + (startDepth - endDepth) / depthStep);
			LayerWriter writer = new LayerWriter();

			writer.label = outputName;
			writer.step = (float)depthStep;
			writer.count = sampleCount;

			// A single output buffer is reused for every trace in the grid.
			float[] outputTrace = new float[sampleCount];

			writer.schema = new FieldSchema();
			writer.schema.addField(decodedStrings[5], decodedStrings[4], ColumnType.Int, ColumnType.Int, 200, FieldFlag.None, 1);
			writer.schema.addField(decodedStrings[5], decodedStrings[2], ColumnType.Int, ColumnType.Int, 204, FieldFlag.None, 1);
			writer.schema.addField(decodedStrings[5], decodedStrings[1], ColumnType.Float, ColumnType.Float, 228, FieldFlag.None, 1);
			writer.schema.addField(decodedStrings[5], decodedStrings[3], ColumnType.Float, ColumnType.Float, 216, FieldFlag.None, 1);
			writer.writeHeader();

			float[][][] traceValues = gs.getTraceValues();
			float[][] depths = gs.getDepths();
			double dz = gs.getSampleInterval();
			double firstSample = gs.getFirstSample();
			int inlineIndex = 0;

			while (inlineIndex < gs.getInlineCount())
			{
				progress = 100.0D * inlineIndex / gs.getInlineCount();

				AudioTrackList rs = new AudioTrackList();
				// These (group, name, type) lookups must match the four fields added to the
				// writer's schema above, or the header columns will not line up.
				int inlineColumn = rs.getSchema().indexOf(decodedStrings[5], decodedStrings[4], ColumnType.Int);
				int crosslineColumn = rs.getSchema().indexOf(decodedStrings[5], decodedStrings[2], ColumnType.Int);
				int depthColumn = rs.getSchema().indexOf(decodedStrings[5], decodedStrings[3], ColumnType.Float);
				int startDepthColumn = rs.getSchema().indexOf(decodedStrings[5], decodedStrings[1], ColumnType.Float);
				int crossLine = 0;

				while (crossLine < gs.getCrosslineCount())
				{
					Record rc = rs.addRecord();

					gs.moveTo(inlineIndex, crossLine, 0);

					float traceDepth = depths[inlineIndex][crossLine];

					rc.getHeader().set(inlineColumn, gs.inlineNumber);
					rc.getHeader().set(crosslineColumn, gs.crosslineNumber);
					rc.getHeader().set(depthColumn, (double)traceDepth);
					rc.getHeader().set(startDepthColumn, startDepth);

					float[] trace = traceValues[inlineIndex][crossLine];
					// Finds the sample index of the trace's own depth, adding 0.1 before
					// truncating so a depth just under a whole step still lands on that step. For
					// example, first sample 0, dz 4 and depth 399.8 give 99.95 + 0.1, which
					// becomes 100. The index is then clamped to 0 through sampleCount - 1.
					int depthSample = (int)(0.1D + (traceDepth - firstSample) / dz);

					if (depthSample >= gs.getSampleCount())
					{
						depthSample = gs.getSampleCount() - 1;
					}

					depthSample = Math.max(depthSample, 0);

					// A zero trace value yields float infinity here, not an exception.
					float valueAtTraceDepth = 1000.0F / trace[depthSample];
					int sample = 0;

					while (sample < sampleCount)
					{
						float sampleDepth = (float)startDepth - sample * (float)depthStep;
						boolean clamped = false;

						// Both clamps are tested in order, so a depth that meets both conditions
						// ends up with the first-sample value.
						if (sampleDepth >= traceDepth)
						{
							outputTrace[sample] = valueAtTraceDepth;
							clamped = true;
						}

						if (sampleDepth <= gs.getFirstSample())
						{
							outputTrace[sample] = 1000.0F / trace[0];
							clamped = true;
						}

						if (!clamped)
						{
							// Linear interpolation between the two neighbouring samples
							float position = (float)((sampleDepth - firstSample) / dz);
							// For example, sampleDepth 10, firstSample 0 and dz 4 give position
							// 2.5, which blends trace[2] and trace[3] equally.
							int i0 = (int)position;
							float wa = position - i0;

							outputTrace[sample] = 1000.0F / ((1.0F - wa) * trace[i0] + wa * trace[(i0 + 1)]);
						}

						sample++;

						// When DebugFlags.enabled is set, this loop and the two outer loops stop
						// after their first pass, so run returns true after one sample, one trace
						// and one inline.
						if (p)
						{
							break;
						}
					}

					Spectrum spectrum = rc.getSpectrum();

					spectrum.setInterval((float)depthStep);
					spectrum.setValues(outputTrace, sampleCount);
					crossLine++;

					if (p)
					{
						break;
					}
				}

				writer.write(rs, false);
				inlineIndex++;

				if (p)
				{
					return true;
				}
			}

			return true;
		}
		catch (Exception e)
		{
			// Any failure is logged and run returns false; inlines already written are not undone
			// here.
			ErrorLog.log(e);
		}

		return false;
	}
}
