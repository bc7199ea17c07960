/**
 * Computes a vertical travel-time integral for each row of a profile's primary and secondary
 * tables and writes it into the result column named by columnName. The integral runs through a
 * stack of layers whose top elevations and speeds come from per-layer columns. compute drives the
 * whole path: it writes a starting surface into the base column, integrates from the first layer's
 * top down to that base with integrateDepth, writes an anchor surface, adds a scaled
 * surface-minus-base term with accumulateVelocity, and finally removes the mean or ties it to
 * another column. Each per-table step first calls bindColumns, which stores that table's column
 * indices in shared fields, and loadLayerValues, which copies one row into the layer arrays that
 * the integrators read. The constructor and reset fill the elevation and velocity tables from the
 * profile's axes, and the describe methods turn the mode settings into text.
 */
public class TravelTimeCalculator 
{
	
	// Computes travel times through the layered velocity model and
	// writes them to a column of the profile tables.
	
	public String columnName = "";
	
	/**
	 * Selects which velocity column bindColumns uses for layer 0: the normal layer column, or an
	 * alternate fast or slow column when the table has one.
	 */
	public AnisotropyMode anisotropy = AnisotropyMode.Normal;
	
	/**
	 * Holds one text column and two double columns per row; fillElevationTable fills it from the
	 * profile's reference axis and the layers' elevation axes.
	 */
	public DataTable elevationTable = new DataTableImpl();
	/**
	 * Holds one row per layer with the start and end of that layer's velocity axis;
	 * fillVelocityTable fills it.
	 */
	public DataTable velocityTable = new DataTableImpl();

	/**
	 * Chooses how compute fills the base column, which is the elevation the integration stops at.
	 * Modes other than FixedDepth, Surface and LayerSurface fall through to a constant
	 * fixedElevation.
	 */
	public SurfaceMode surfaceMode = SurfaceMode.FixedElevation;
	
	public double fixedElevation = 0;
	public double fixedDepth = 0;
	
	public int layerIndex = 0;
	public boolean hasLayerRange = false;
	/**
	 * Used only when hasLayerRange is set. applyLayerLimits passes it to clipColumn, raised to at
	 * least 1.0, and layerOffset is then subtracted from every base value.
	 */
	public double layerTopElevation = 2000.0;
	public double layerOffset = 0;
	
	/**
	 * In Surface mode, applySurfaceLimits passes surfaceTop to clipColumn, raised to at least 1.0,
	 * and then subtracts surfaceBottom from every base value.
	 */
	public double surfaceTop = 2000.0;
	public double surfaceBottom = 1000.0;
	
	/**
	 * Chooses how compute writes the surface column. FixedElevation writes anchorElevation to each
	 * row, and every other mode writes layer 0's top elevation minus anchorDepth.
	 */
	public AnchorMode anchorMode = AnchorMode.FixedElevation;
	public double anchorElevation = 0;
	public double anchorDepth = 0;
	/**
	 * Values above 3.0 make compute clip the surface column at this limit and make describeAnchor
	 * mention it; values of 3.0 or less disable the limit.
	 */
	public double anchorDepthLimit = 0;
	
	/**
	 * Divisor in accumulateVelocity: the surface-minus-base difference is multiplied by 1000 and
	 * divided by this value.
	 */
	public double scaleFactor = 1000.0;
	public MeanMode meanMode = MeanMode.None;
	public String tieName = "";
	
	/**
	 * Running sum and count of result values from unflagged rows, filled by accumulateVelocity.
	 * The count starts at a tiny positive value so that meanValue = weightedSum / weightTotal
	 * stays finite, and equal to 0, when no row is counted.
	 */
	public double weightedSum = 0;
	public double weightTotal = 1.e-20;
	public double meanValue = 0;
	
	/**
	 * Source of the layer count, the layer definitions, the per-layer column names and the two
	 * tables that compute processes.
	 */
	DebugFlags profile;
	
	/**
	 * Column names and format strings, indexed by position throughout the class.
	 */
	private static final String[] STRINGS;
	
	static
	{
		// Encoded string table, decoded once when the class is loaded.
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		STRINGS = new String[encoded.length];
		for(int index = 0; index < encoded.length; ++index)
		{
			char[] chars = encoded[index].toCharArray();
			for(int pos = 0; pos < chars.length; ++pos)
			{
				int mask;
				// Each character is XORed with one of five mask values picked by its position
				// modulo 5, so the sixth character reuses the first mask.
				switch(pos % 5)
				{
					case 0:
						mask = 76;
						break;
					case 1:
						mask = 8;
						break;
					case 2:
						mask = 106;
						break;
					case 3:
						mask = 87;
						break;
					default:
						mask = 51;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ mask);
			}
			// Interned, so each entry equal to another string shares that instance.
			STRINGS[index] = new String(chars).intern();
		}
	}
	
	/**
	 * Defines the three columns of each model table, then fills both from the profile. An
	 * exception is only logged, so the object is still constructed with whatever rows were added
	 * before the failure.
	 */
	public TravelTimeCalculator(DebugFlags profile)
	{
		try
		{
			this.profile = profile;
			elevationTable.addColumn(STRINGS[21], ColumnType.Text);
			elevationTable.addColumn(STRINGS[18], ColumnType.Double);
			elevationTable.addColumn(STRINGS[20], ColumnType.Double);
			velocityTable.addColumn(STRINGS[11], ColumnType.Text);
			velocityTable.addColumn(STRINGS[13], ColumnType.Double);
			velocityTable.addColumn(STRINGS[12], ColumnType.Double);
			fillElevationTable();
			fillVelocityTable();
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	/**
	 * Sized for 20 layers; a profile with more layers makes bindColumns and loadLayerValues throw
	 * an index exception.
	 */
	protected int[] elevationColumns = new int[20];   // column of each layer's top elevation
	protected int[] velocityColumns = new int[20];
	/**
	 * bottomColumn and topColumn are -9999 when the table lacks the column, and loadLayerValues
	 * then uses 0 for that value.
	 */
	protected int bottomColumn;
	protected int topColumn;
	/**
	 * Index of the result column in the table most recently passed to bindColumns; each table has
	 * its own indices, so bindColumns must run again before working on the other table.
	 */
	protected int cumulativeColumn;
	protected int baseColumn;
	protected int surfaceColumn;
	
	// These variables describe a vertical slice through the layered model.
	protected double[] layerElevations = new double[20];  // top elevation of each layer
	protected double[] layerSpeeds = new double[20];  // speed within each layer
	
	/**
	 * Non-negative offset below layer 0's top at which integration starts: loadLayerValues sets
	 * currentElevation to layerElevations[0] minus this value.
	 */
	protected double bottomValue;
	/**
	 * Thickness above the first boundary crossed at surfaceSpeed when it is at least 1.0; clamped
	 * to zero or more.
	 */
	protected double topValue;
	protected double surfaceSpeed;           // velocity used above the top layer
	protected double currentElevation;       // vertical integration starts here
	protected double baseValue;              // values will be integrated up to this level
	protected double surfaceValue;
	
	protected int spareIndexA;               // leftovers
	protected int spareIndexB;
	
	//---------------------------------------------------------------------------------------------
	
	public String describeSurface()
	{
		// Generate a string describing the selected starting surface.
		try
		{
			// Starts from the mode's own description, and only the four listed modes add anything
			// to it.
			String result = surfaceMode.Description;
			
			if(surfaceMode == SurfaceMode.FixedElevation)
			{
				result += STRINGS[7] + Double.toString(fixedElevation);
			}
			else if(surfaceMode == SurfaceMode.FixedDepth)
			{
				result += STRINGS[7] + Double.toString(fixedDepth);
			}
			else if(surfaceMode == SurfaceMode.LayerSurface)
			{
				if(hasLayerRange)
				{
					// With a layer range, the whole string is rebuilt from the description, the
					// layer index and the range bounds cast to float.
					result = String.format(STRINGS[6], 
							surfaceMode.Description, layerIndex, 
							(float) layerTopElevation, (float) layerOffset);
				}
				else
				{
					result = String.format(STRINGS[5], surfaceMode.Description, layerIndex);
				}
			}
			else if(surfaceMode == SurfaceMode.Surface)
			{
				result = String.format(STRINGS[3], 
						surfaceMode.Description, 
						(float) surfaceTop, (float) surfaceBottom);
			}
			
			return result;
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			// On any failure the caller gets a fixed fallback text instead of an exception.
			return STRINGS[4];
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public String describeScale()
	{
		try
		{
			// Formats scaleFactor as a float; a formatting failure is logged and a fixed fallback
			// text is returned.
			return String.format(STRINGS[9], (float) scaleFactor);
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			return STRINGS[8];
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public String describeAnchor()
	{
		try
		{
			String result = anchorMode.Description;
			
			if(anchorMode == AnchorMode.FixedElevation)
			{
				result += STRINGS[7] + Double.toString(anchorElevation);
			}
			else if(anchorMode == AnchorMode.FixedDepth)
			{
				// Uses the same 3.0 threshold as compute: the depth limit is shown only when
				// compute would actually clip with it.
				if(anchorDepthLimit <= 3.0)
				{
					result += STRINGS[7] + Double.toString(anchorDepth) + STRINGS[17];
				}
				else
				{
					result += STRINGS[7] + Double.toString(anchorDepth) + STRINGS[16] + Double.toString(anchorDepthLimit);
				}
			}
			return result;
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			return STRINGS[15];
		}
	}
	
	
	//---------------------------------------------------------------------------------------------
	
	public DebugFlags getProfile()
	{
		return profile;
	}
	
	/**
	 * Adds one row per layer, holding the layer's name and, when that layer's velocity axis is
	 * defined, the axis start and end. A layer with an undefined axis still gets a row, with its
	 * value columns left unset.
	 */
	public void fillVelocityTable()
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			int nLayer = profile.getLayerCount();
			int layerColumn = velocityTable.getColumnIndex(STRINGS[11]);
			int dataColumn = velocityTable.getColumnIndex(STRINGS[13]);
			int scaleColumn = velocityTable.getColumnIndex(STRINGS[12]);
			velocityTable.setBatchMode( true);
			for(int iLayer = 0; iLayer < nLayer; ++iLayer)
			{
				// Rows are appended, so calling this twice without clearRows duplicates every
				// layer; reset clears the rows first.
				int iRow = velocityTable.addRow();
				Layer layer = profile.getLayer(iLayer);
				String layerName = layer.getName();
				velocityTable.setText( iRow, layerColumn, layerName);
				Taxis taxis = layer.getField(FieldDef.Velocity).getAxis();
				try
				{
					if(taxis.isDefined())
					{
						velocityTable.setValue( iRow, dataColumn, taxis.getStart());
						velocityTable.setValue( iRow, scaleColumn, taxis.getEnd());
					}
				}
				catch(Exception err)
				{
					throw err;
				}
				if(ctInit)
				{
					return;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void fillElevationTable()
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			int nLayer = profile.getLayerCount();;
			int layerColumn = elevationTable.getColumnIndex(STRINGS[21]);
			int dataColumn = elevationTable.getColumnIndex(STRINGS[18]);
			int scaleColumn = elevationTable.getColumnIndex(STRINGS[20]);
			elevationTable.setBatchMode( true);
			for(int iLayer = -1; iLayer < nLayer - 1; ++iLayer)
			{
				int iRow = elevationTable.addRow();
				Taxis taxis;
				if(iLayer == -1)
				{
					String layerName = STRINGS[19];
					elevationTable.setText( iRow, layerColumn, layerName);
					taxis = profile.getReferenceAxis();
				}
				else
				{
					Layer layer = profile.getLayer(iLayer);
					String layerName = layer.getName();
					elevationTable.setText( iRow, layerColumn, layerName);
					taxis = layer.getField(FieldDef.Elevation).getAxis();
				}
				elevationTable.setValue( iRow, dataColumn, taxis.getStart());
				elevationTable.setValue( iRow, scaleColumn, taxis.getEnd());
				if(ctInit)
				{
					return;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	protected void bindColumns(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			int numberLayers = profile.getLayerCount();
			
			try
			{
				cumulativeColumn = table.getColumnIndex(columnName);
				baseColumn = table.getColumnIndex(STRINGS[0]);
				surfaceColumn = table.getColumnIndex(STRINGS[14]);
				
				// -9999 marks the column as absent; loadLayerValues tests for a negative index
				// before reading.
				topColumn = -9999;
				if(table.hasColumn(STRINGS[24]))
				{
					topColumn = table.getColumnIndex(STRINGS[24]);
				}

				try
				{
					topColumn = -9999;
					if(table.hasColumn(STRINGS[24]))
					{
						topColumn = table.getColumnIndex(STRINGS[24]);
					}
				}
				catch(Exception err)
				{
					throw err;
				}

				try
				{
					bottomColumn = -9999;
					if(table.hasColumn(STRINGS[23]))
					{
						bottomColumn = table.getColumnIndex(STRINGS[23]);
					}
				}
				catch(Exception err)
				{
					throw err;
				}

				for(int iLayer = 0; iLayer < numberLayers; iLayer++)
				{
					String elevationColumnName = null;
				
					// Layer 0's top elevation comes from a fixed column name. Layer i above 0 uses
					// the elevation column the profile gives for layer i-1, so each layer's top is
					// the column defined for the layer before it.
					if(iLayer == 0)
					{
						elevationColumnName = STRINGS[10];
						if(ctInit)
						{
							elevationColumnName = profile.getLayerColumn(iLayer - 1, FieldDef.Elevation);
						}
					}
					else
					{
						elevationColumnName = profile.getLayerColumn(iLayer - 1, FieldDef.Elevation);
					}

					String velocityColumnName = profile.getLayerColumn(iLayer, FieldDef.Velocity);
					elevationColumns[iLayer] = table.getColumnIndex(elevationColumnName);
					velocityColumns[iLayer] = table.getColumnIndex(velocityColumnName);
					if(ctInit)
					{
						break;
					}
				}

				try
				{
					// The anisotropic modes only replace layer 0's velocity column, and only when
					// the alternate column exists; otherwise the normal column bound above stays.
					if(anisotropy == AnisotropyMode.AnisotropicFast)
					{
						try
						{
							if(table.hasColumn(STRINGS[22]))
							{
								velocityColumns[0] = table.getColumnIndex(STRINGS[22]);
							}
						}
						catch(Exception err)
						{
							throw err;
						}
					}

					try
					{
						if(anisotropy == AnisotropyMode.AnisotropicSlow)
						{
							try
							{
								if(table.hasColumn(STRINGS[25]))
								{
									velocityColumns[0] = table.getColumnIndex(STRINGS[25]);
								}
							}
							catch(Exception err)
							{
								throw err;
							}
						}
					}
					catch(Exception err)
					{
						throw err;
					}
				}
				catch (Exception err)
				{
					throw err;
				}
			}
			catch(Exception err)
			{
				throw err;
			}

		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

	//---------------------------------------------------------------------------------------------
	
	protected void loadLayerValues(DataTable table, int iRow) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			int numberLayers = profile.getLayerCount();

			for(int iLayer = 0; iLayer < numberLayers; ++iLayer)
			{
				layerElevations[iLayer] = table.getDouble(iRow, elevationColumns[iLayer]);
				layerSpeeds[iLayer] = table.getDouble(iRow, velocityColumns[iLayer]);
				if(ctInit)
				{
					break;
				}
			}

			try
			{
				baseValue = table.getDouble(iRow, baseColumn);
				surfaceValue = table.getDouble(iRow, surfaceColumn);
				topValue = 0;
				if(topColumn >= 0)
				{
					topValue = table.getDouble(iRow, topColumn);
				}

				try
				{
					topValue = Math.max(topValue, 0.0);
					bottomValue = 0;
					if(bottomColumn >= 0)
					{
						bottomValue = table.getDouble(iRow, bottomColumn);
					}

					try
					{
						bottomValue = Math.max(bottomValue, 0.0);
						topValue = 0;
						if(topColumn >= 0)
						{
							topValue = table.getDouble(iRow, topColumn);
						}
					}
					catch(Exception err)
					{
						throw err;
					}
				}
				catch(Exception err)
				{
					throw err;
				}

				topValue = Math.max(topValue, 0.0);
				// Every integration starts here, a distance bottomValue below the first layer's
				// top.
				currentElevation = layerElevations[0] - bottomValue;
			}
			catch (Exception err)
			{
				throw err;
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

	//---------------------------------------------------------------------------------------------


	protected void initColumn(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			int column = table.addColumn(columnName, ColumnType.Float);
			for(int j = 0; j < table.getRowCount(); ++j)
			{
				table.setValue(j, column, 0.0f);
				if(ctInit)
				{
					break;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}
	
	//---------------------------------------------------------------------------------------------

	protected int findLayerIndex(double elevation) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			// Find the layer that contains (or lies just above) the specified elevation,
			// return that layer index.
			int nLayers = profile.getLayerCount();
			int lastLayer = nLayers - 1;

			if(elevation >= layerElevations[1])
			{
				return 0;
			}
			else if(elevation <= layerElevations[lastLayer])
			{
				return lastLayer;
			}

			for(int index = 1; index < nLayers; ++index)
			{
				if(elevation >= layerElevations[index])
				{
					return index - 1;
				}
				if(ctInit)
				{
					break;
				}
			}

			return lastLayer;
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

	//---------------------------------------------------------------------------------------------

	protected float integrateDepth(double targetElevation) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			int nLayers = profile.getLayerCount();
			int lastLayer = nLayers - 1;
			// A start already inside the last layer uses that layer's speed alone; this branch
			// returns the unnegated value, which is negative for a deeper target.
			if(currentElevation <= layerElevations[lastLayer])
			{
				return (float) (1000.0 * (targetElevation - currentElevation) / layerSpeeds[lastLayer]);
			}
			double currentElev = currentElevation;
			float tt = 0;
			// When topValue is at least 1.0, the part of the path above layerElevations[0] -
			// topValue is crossed at surfaceSpeed, and the loop continues from that elevation.
			if(topValue >= 1.0)
			{
				double elevDif = layerElevations[0] - topValue;
				if(currentElev > elevDif)
				{
					tt = (float) (1000.0 * (currentElev - elevDif) / surfaceSpeed);
					currentElev = elevDif;
				}
			}
			double sum = 0;
			// Each boundary still below the running elevation adds the stretch down to it at the
			// speed of the layer above it, then moves the running elevation onto that boundary.
			for(int index = 1; index <= lastLayer; ++index)
			{
				if(currentElev > layerElevations[index])
				{
					sum += 1000.0 * (currentElev - layerElevations[index]) / layerSpeeds[index - 1];
					currentElev = layerElevations[index];
				}
				if(ctInit)
				{
					break;
				}
			}
			sum += tt; // Add the contribution from topping layer if necessary.
			// The last term assumes the path ends in the last layer: it spans from that layer's
			// top down to the target at the last layer's speed.
			return -(float) (sum + 1000.0 * (layerElevations[lastLayer] - targetElevation) / layerSpeeds[lastLayer]);
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

// ---------------------------------------------------------------------------------------------

	protected float integrateLayers(double targetElevation) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		float _topLayerTT = 0, _fromLayerTT = 0, _toLayerTT = 0, _midLayersTT = 0, _tt = 0;
		try
		{
			// Integration runs from currentElevation to targetElevation;
			// upward integration returns a negative time.
			
			double currentElev = currentElevation;
			// The top segment ends at layerElevations[0] - topValue. Its time uses surfaceSpeed
			// when the start lies above that level and layer 0's speed when it does not, in which
			// case the time is negative.
			if(topValue >= 1.0)
			{
				double elevDif = layerElevations[0] - topValue;
				if(currentElev > elevDif)
				{
					if(ctInit)
					{
						_topLayerTT = (float) (1000.0 * (currentElev - elevDif) / layerSpeeds[0]);
					}
					else
					{
						_topLayerTT = (float) (1000.0 * (currentElev - elevDif) / surfaceSpeed);
					}
				}
				else
				{
					_topLayerTT = (float) (1000.0 * (currentElev - elevDif) / layerSpeeds[0]);
				}
				currentElev = elevDif;
				currentElevation = elevDif;
			}
			int currentLayerIndex = findLayerIndex(currentElev);
			int stopLayerIndex = findLayerIndex(targetElevation);
			_tt = 0;
			// Special case:
			//   if starting and ending in the same layer, integrate the velocity over
			//   the distance from the start to targetElevation
			if(currentLayerIndex == stopLayerIndex)
			{
				_tt = (float) (1000.0 * (targetElevation - currentElev) / layerSpeeds[stopLayerIndex]);
				return _tt;
			}
			if(currentLayerIndex <= stopLayerIndex)  // integration is up the layers
			{
				// integrate from targetElevation to top of layer stopLayer
				_toLayerTT = (float) (1000.0 * (layerElevations[stopLayerIndex] - targetElevation) / layerSpeeds[stopLayerIndex]);
				// integrate from currentElevation to bottom of layer currentLayer
				_fromLayerTT = (float) (1000.0 * (currentElev - layerElevations[currentLayerIndex + 1]) / layerSpeeds[currentLayerIndex]);
				// integrate layers in between
				_midLayersTT = 0;
				for(int index = currentLayerIndex + 1; index < stopLayerIndex; ++index)
				{
					_midLayersTT += (float) (1000.0 * (layerElevations[index] - layerElevations[index + 1]) / layerSpeeds[index]);
					if(ctInit)
					{
						break;
					}
				}
				_tt = -(_fromLayerTT + _midLayersTT + _toLayerTT + _topLayerTT);
			}
			else  // downward integration through layers
			{
				_fromLayerTT = (float) (1000.0 * (layerElevations[currentLayerIndex] - currentElev) / layerSpeeds[currentLayerIndex]);
				// integrate layers in between
				_midLayersTT = 0;
				for(int index = stopLayerIndex + 1; index < currentLayerIndex; ++index)
				{
					_midLayersTT += (float) (1000.0 * (layerElevations[index] - layerElevations[index + 1]) / layerSpeeds[index]);
					if(ctInit)
					{
						break;
					}
				}
				_toLayerTT = (float) (1000.0 * (targetElevation - layerElevations[stopLayerIndex + 1]) / layerSpeeds[stopLayerIndex]);
				_tt = _fromLayerTT + _midLayersTT + _toLayerTT;
			}
			return _tt;
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

	//---------------------------------------------------------------------------------------------
	
	public void compute() throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			AppContext2 app = AppContext2.getInstance();

			surfaceSpeed = app.getSurfaceSpeed();

			// -999999 is written to every row of the surface and base columns before any mode
			// writes real values.
			profile.fillColumn(STRINGS[14], -999999.0);

			profile.fillColumn(STRINGS[0], -999999.0);
			initColumn(profile.getSecondaryTable());
			initColumn(profile.getPrimaryTable());

			// Set once the starting surface has been written; the remaining modes are then skipped.
			boolean surfaceDone = false;
			if(surfaceMode == SurfaceMode.FixedDepth)
			{
				applyDepthShift(profile.getSecondaryTable());
				applyDepthShift(profile.getPrimaryTable());
				if(ctInit)
				{
					AppContext2.debugToggle = AppContext2.debugToggle == false;
				}
				else
				{
					surfaceDone = true;
				}
			}
			if(!surfaceDone)
			{
				if(surfaceMode == SurfaceMode.Surface)
				{
					applySurfaceLimits();
					surfaceDone = !ctInit;
				}
				if(!surfaceDone && surfaceMode == SurfaceMode.LayerSurface)
				{
					// Without a range the base is a straight copy of the selected layer column;
					// with a range applyLayerLimits makes that copy itself before clipping and
					// shifting.
					if(hasLayerRange == false)
					{
						copyDepth(profile.getSecondaryTable());
						copyDepth(profile.getPrimaryTable());
						surfaceDone = !ctInit;
					}
					if(!surfaceDone)
					{
						applyLayerLimits();
						surfaceDone = !ctInit;
					}
				}
				if(!surfaceDone)
				{
					profile.fillColumn(STRINGS[0], fixedElevation);
				}
			}
			profile.getViewer().refresh(profile.getPrimaryTable(), STRINGS[0]);
			profile.getViewer().refresh(profile.getSecondaryTable(), STRINGS[0]);

			// Overwrites the zeros from initColumn with the travel time from each row's start down
			// to its base value.
			convertToDepth(profile.getPrimaryTable());
			convertToDepth(profile.getSecondaryTable());
			weightedSum = 0.0;
			// Reset here because accumulateVelocity only adds to these fields; the tiny positive
			// count keeps the later division finite when no row is counted.
			weightTotal = 1.e-40;
			if(anchorMode == AnchorMode.FixedElevation)
			{
				applyAnchorElevation(profile.getSecondaryTable());
				applyAnchorElevation(profile.getPrimaryTable());
			}
			if(anchorMode != AnchorMode.FixedElevation || ctInit)
			{
				applyAnchorDepth(profile.getSecondaryTable());
				applyAnchorDepth(profile.getPrimaryTable());
				if(anchorDepthLimit > 3.0)
				{
					profile.clipColumn(STRINGS[14], -9.9999999E7, anchorDepthLimit, ClipMode.NotUsed);
				}
			}

			profile.getViewer().refresh(profile.getPrimaryTable(), STRINGS[14]);
			profile.getViewer().refresh(profile.getSecondaryTable(), STRINGS[14]);
			accumulateVelocity(profile.getSecondaryTable());
			accumulateVelocity(profile.getPrimaryTable());
			// Mean of the result column over rows whose flag column is false in either table.
			meanValue = weightedSum / weightTotal;
			if(meanMode == MeanMode.ZeroMean)
			{
				subtractMean(profile.getSecondaryTable());
				subtractMean(profile.getPrimaryTable());
			}
			if(meanMode == MeanMode.TieToAnother)
			{
				if(profile.getPrimaryTable().hasColumn(tieName))
				{
					// The tied column's value is taken from the profile, and the result column is
					// shifted by the gap between that value and the mean. Example: tied value 12
					// and mean 10 add 2 to every row.
					double tiedValue = profile.getColumnValue(tieName, -1.e20, 1.e20);
					double delta = tiedValue - meanValue;
					addOffset(profile.getPrimaryTable(), (float) (delta));
					addOffset(profile.getSecondaryTable(), (float) (delta));
				}
			}
			profile.getViewer().refresh(profile.getSecondaryTable(), columnName);
			profile.getViewer().refresh(profile.getPrimaryTable(), columnName);
		}
		catch (Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void applyAnchorElevation(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			bindColumns(table);
			for(int j = 0; j < table.getRowCount(); ++j)
			{
				table.setValue(j, surfaceColumn, anchorElevation);
				if(ctInit)
				{
					break;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void applyAnchorDepth(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			bindColumns(table);
			for(int j = 0; j < table.getRowCount(); ++j)
			{
				loadLayerValues(table, j);
				surfaceValue = table.getDouble(j, elevationColumns[0]) - anchorDepth;
				table.setValue(j, surfaceColumn, surfaceValue);
				if(ctInit)
				{
					break;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void accumulateVelocity(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			bindColumns(table);
			float maxvalue = -1000000.0f;
			float minvalue = 1000000.0f;
			int numclipped1 = 0;
			int flagColumnIndex = table.getColumnIndex(STRINGS[1]);
			for(int iRow = 0; iRow < table.getRowCount(); iRow++)
			{
				loadLayerValues(table, iRow);
				double value = surfaceValue - baseValue;
				value *= 1000.0;
				value /= scaleFactor;
				float currentValue = table.getFloat(iRow, cumulativeColumn);
				currentValue += (float) value;
				try
				{
					if(table.getBoolean(iRow, flagColumnIndex) == false)
					{
						weightedSum += currentValue;
						weightTotal += 1;
					}
				}
				catch(Exception err)
				{
					throw err;
				}

				table.setValue(iRow, cumulativeColumn, currentValue);
				if(ctInit)
				{
					break;
				}
			}
			System.out.println(String.format(STRINGS[2], minvalue, maxvalue, numclipped1));
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void addOffset(DataTable table, float offset) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			bindColumns(table);
			for(int j = 0; j < table.getRowCount(); ++j)
			{
				float currentValue = table.getFloat(j, cumulativeColumn);
				currentValue += offset;
				table.setValue(j, cumulativeColumn, currentValue);
				if(ctInit)
				{
					return;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void subtractMean(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			bindColumns(table);
			for(int j = 0; j < table.getRowCount(); ++j)
			{
				float currentValue = table.getFloat(j, cumulativeColumn);
				currentValue -= (float) meanValue;
				table.setValue(j, cumulativeColumn, currentValue);
				if(ctInit)
				{
					return;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

	//---------------------------------------------------------------------------------------------
	
	public void applyLayerLimits() throws Exception
	{
		try
		{
			// These two tables come from the application context, while the clip and shift go
			// through the profile.
			AppContext2 app = AppContext2.getInstance();

			copyDepth(app.getSecondaryTable());
			copyDepth(app.getPrimaryTable());
			double zTop = Math.max(layerTopElevation, 1.0);
			profile.clipColumn(STRINGS[0], -9.9999999E7, zTop, ClipMode.NotUsed);
			profile.shiftColumn(STRINGS[0], -layerOffset);
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

	//---------------------------------------------------------------------------------------------
	
	public void applySurfaceLimits() throws Exception
	{
		try
		{
			AppContext2 app = AppContext2.getInstance();
			copyLayerElevations(app.getSecondaryTable());
			copyLayerElevations(app.getPrimaryTable());
			double zTop = Math.max(surfaceTop, 1.0);
			profile.clipColumn(STRINGS[0], -9.9999999E7, zTop, ClipMode.NotUsed);
			profile.shiftColumn(STRINGS[0], -surfaceBottom);
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

	//---------------------------------------------------------------------------------------------
	
	public void copyLayerElevations(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			int baseColumn = table.getColumnIndex(STRINGS[0]);
			int elevationColumn = table.getColumnIndex(STRINGS[10]);
			for(int iRow = 0; iRow < table.getRowCount(); iRow++)
			{
				table.setValue(iRow, baseColumn, table.getDouble(iRow, elevationColumn));
				if(ctInit)
				{
					return;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void copyDepth(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			int baseColumn = table.getColumnIndex(STRINGS[0]);
			int layerColumn = table.getColumnIndex(ColumnNames.layerColumn(layerIndex));
			for(int iRow = 0; iRow < table.getRowCount(); ++iRow)
			{
				table.setValue(iRow, baseColumn, table.getDouble(iRow, layerColumn));
				if(ctInit)
				{
					return;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

	//---------------------------------------------------------------------------------------------
	
	public void convertToDepth(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			bindColumns(table);
			for(int j = 0; j < table.getRowCount(); ++j)
			{
				loadLayerValues(table, j);
				float timeIntegral = integrateDepth(baseValue);
				table.setValue(j, cumulativeColumn, timeIntegral);
				if(ctInit)
				{
					break;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}
	
	//---------------------------------------------------------------------------------------------
	
	public void applyDepthShift(DataTable table) throws Exception
	{
		boolean ctInit = DebugFlags.debugMode;
		try
		{
			bindColumns(table);
			int baseColumn = table.getColumnIndex(STRINGS[0]);
			int layerColumn1 = table.getColumnIndex(ColumnNames.layerColumn(0));
			for(int j = 0; j < table.getRowCount(); ++j)
			{
				table.setValue(j, baseColumn, table.getDouble(j, layerColumn1) - fixedDepth);
				if(ctInit)
				{
					break;
				}
			}
		}
		catch(Exception err)
		{
			ErrorLog.log(err);
			throw err;
		}
	}

	public String getSummary() { return describeSurface(); }

	public String getDetails() { return describeScale(); }

	public String getStatistics() { return describeAnchor(); }

	public void apply() throws Exception { compute(); }

	// Fills the model's tables again from the profile, as it is now.
	public void reset() throws Exception
	{
		elevationTable.clearRows();
		velocityTable.clearRows();
		fillElevationTable();
		fillVelocityTable();
	}

	/**
	 * Restores the mean fields to their initial values, keeping the tiny positive count that
	 * prevents division by zero.
	 */
	public void clearResults()
	{
		weightedSum = 0;
		weightTotal = 1.e-20;
		meanValue = 0;
	}
}
