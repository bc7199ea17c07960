/*
 * Searches for the position that maximizes a distance-weighted sum of a per-trace value over a
 * gather. compute reads a start position from the first trace, then runs a coarse-to-fine grid
 * search. For each trial, semblanceAt writes the position into every trace header, refreshes the
 * gather, runs the app analyzer and sums the weighted results. Afterwards the start position is
 * written back, and the best position, angle and distance are stored on the gather. analyze wraps
 * compute, and the gather is kept as the single output.
 */
import javax.swing.JComponent;

public class VelocityPicker extends BasePanel implements Configurable
{
	protected AudioTrackList gather = null ;
	/**
	 * xKey/yKey are the header columns rewritten during the search; xKeyAlt/yKeyAlt are where each
	 * trace's own position is read. Which schema group fills each pair depends on the offset index
	 * GatherUtils finds.
	 */
	protected int xKey, yKey, xKeyAlt, yKeyAlt ;
	protected double startX, startY, bestX, bestY ;
	protected double maxSemblance, initialSemblance ;
	/**
	 * compute overwrites decayScale and searchStep on every run, so these initial values matter
	 * only before the first run.
	 */
	protected double decayScale = 100.0 ;
	protected double searchStep = 1000.0 ;
	protected String velocityKey = s[11] ;
	protected float timeWindow = 30.0f ;
	protected double minVelocity = 0 ;
	protected double maxVelocity = 3000.0 ;
	
	public VelocityPicker()
	{
		try
		{
			displayName = s[12] ;
			category = s[14] ;
			tooltip = s[13] ;
			active = true ;
		}
		catch ( Exception e )
		{
			ErrorLog.report(e); 
		}			
	}
	
	@Override
	public String getTitle() { return s[17] ; }

	public void setInput (Object input) {}

	@Override
	public void saveSettings() {}

	@Override
	public boolean isConfigurable() { return false ; }
	
	/**
	 * isConfigurable reports false, and building a panel always logs and throws.
	 */
	@Override
	public JComponent buildPanel() throws Exception
	{
		try
		{
			throw new Exception( s[18] ) ;
		}
		catch ( Exception e ) 
		{ 
			ErrorLog.report(e); throw e ; 
		}
	}
	
	/**
	 * compute catches its own exceptions and records them in success and errorMessage, so this
	 * normally just returns that flag.
	 */
	public boolean analyze( AudioTrackList gather )
	{
		try 
		{
			compute( gather ) ;
			return success ;
		}
		catch ( Exception e ) 
		{
			return false ;
		}
	}
	
	public static boolean retryFlag = false ;
	
	protected void compute( AudioTrackList gather ) throws Exception
	{
		boolean flag = retryFlag ;
		
		try
		{
			success = false ;
			gather.picked = false ;
			
			this.gather = gather ;
			
			// An empty gather fails before any header is read or written.
			if ( this.gather.getTraceCount() < 1 )
			{
				success = false ;
				errorMessage = s[6] ;
				return ;
			}
			
			if ( !GatherUtils.refresh( this.gather ) )
			{
				success = false ;
				errorMessage = s[4] ;
				return ;
			}
			
			GatherUtils.prepare( this.gather, s[1], 200.0f ) ;
			
			int localOffsetIndex = GatherUtils.localOffsetIndex(this.gather) ;
			int globalOffsetIndex = GatherUtils.globalOffsetIndex(this.gather) ;
			
			// With a global offset index, xKey/yKey come from the s[10] group and the alternates
			// from s[9]. With only a local index the groups swap, and with neither compute fails.
			if ( globalOffsetIndex >= 0 )
			{
				xKey = this.gather.getSchema().indexOf( s[10], s[7] ) ;
				yKey = this.gather.getSchema().indexOf( s[10], s[0] ) ;
				xKeyAlt = this.gather.getSchema().indexOf( s[9], s[7] ) ;
				yKeyAlt = this.gather.getSchema().indexOf( s[9], s[0] ) ;
			}
			else if ( localOffsetIndex >= 0 )
			{
				xKeyAlt = this.gather.getSchema().indexOf( s[10], s[7] ) ;
				yKeyAlt = this.gather.getSchema().indexOf( s[10], s[0] ) ;
				xKey = this.gather.getSchema().indexOf( s[9], s[7] ) ;
				yKey = this.gather.getSchema().indexOf( s[9], s[0] ) ;
			}
			else
			{
				success = false ;
				
				errorMessage = s[2] ;
				return ;
			}
			
			// Only the first trace's header defines the start; every trace is reset to this
			// position after the search.
			startX = this.gather.getTrace(0).getHeader().getDouble(xKey) ;
			startY = this.gather.getTrace(0).getHeader().getDouble(yKey) ;
			
			bestX = startX ;
			bestY = startY ;
			
			// The start's score seeds the maximum, so the search moves only if some trial strictly
			// beats it.
			initialSemblance = semblanceAt( this.gather, startX, startY ) ;
			maxSemblance = initialSemblance ;
			
			System.out.println( s[5]+Double.toString(maxSemblance) ) ;
			
			MainApp mainApp = MainApp.getInstance() ; 
			double defaultRadius = 5000.0 ;
			// Large-scale mode uses radius 6000, step 400 and decay 200 unless retryFlag was set
			// at entry. In that case, as in normal mode, it uses radius 2000, step 100 and decay
			// 10.
			if ( mainApp.isLargeScale() ) 
			{
				defaultRadius = 6000.0 ;
				decayScale = 200.0 ;
				searchStep = 400 ;
				
				if( flag )
				{
					defaultRadius = 2000.0 ;
					decayScale = 10.0 ;
					searchStep = 100.0 ;
				}
			}
			else
			{
				defaultRadius = 2000.0 ;
				decayScale = 10.0 ;
				searchStep = 100.0 ;
			}
			
			// Half-width of the grid in steps, rounded: 2000/100 gives 20, so each pass scores
			// 41×41 = 1681 positions, while 6000/400 gives 15, or 31×31 = 961.
			int stepCount = (int)(0.5 + defaultRadius / searchStep) ;
			
			double bestIterX = bestX ;
			double bestIterY = bestY ;
			
			// coarse-to-fine grid search around the current best position, shrinking the step each pass
			for( int i = 0; i < 6; i++ ) 
			{
				// The grid is centred on bestX/bestY, which stay fixed during a pass; improvements
				// go to bestIterX/Y and become the centre only when the pass ends.
				for( int ix=-stepCount; ix <= stepCount; ix++ ) 
				{
					for( int iy=-stepCount; iy <= stepCount; iy++ ) 
					{
						double x = bestX + ix * searchStep ;
						double y = bestY + iy * searchStep ;
						double semblance = semblanceAt( this.gather, x, y ) ;
						
						if ( semblance > maxSemblance ) 
						{
							maxSemblance = semblance ;
							
							bestIterX = x ;
							bestIterY = y ;
						}
						
						if( flag ) break ;
					}
					
					if( flag ) break ;
				}
				
				System.out.println (String.format (s[3], i, (float) searchStep, (float) maxSemblance));
				
				bestX = bestIterX ;
				bestY = bestIterY ;
				
				// The step shrinks while stepCount stays the same, so the grid contracts: 100, 60,
				// 36, 21.6, 12.96, 7.776 over six passes.
				searchStep *= 0.6 ;
				
				if( flag ) break ;
			}
			
			double offsetXProcessed = bestX - startX ;
			double offsetYProcessed = bestY - startY ;
			
			// The 1e-6 under the root keeps the distance at least 0.001 when the best position
			// equals the start.
			double offsetDistance = Math.sqrt (offsetXProcessed * offsetXProcessed + offsetYProcessed * offsetYProcessed + 1.0e-6) ;
			double offsetAngle = Math.atan2 (offsetYProcessed, offsetXProcessed) ;
			
			System.err.println (String.format (s[8], (float) offsetDistance)) ;
			
			// semblanceAt left the last trial position in the headers, so the traces are restored
			// to the start before the final refresh.
			for (int i = 0; i < gather.getTraceCount(); i++)
			{
				Record trace = gather.getTrace (i) ;
				trace.getHeader().setDouble (xKey, startX) ;
				trace.getHeader().setDouble (yKey, startY) ;
				
				if( flag ) break ;
			}
			
			GatherUtils.refresh (gather) ;
			gather.picked = true ;
			// In radians from atan2, measured from the x axis, in the range (-π, π].
			gather.pickAngle = offsetAngle ;
			gather.pickDistance = offsetDistance ;
			gather.pickX = bestX ;
			gather.pickY = bestY ;
			
			success = true ;
		}
		
		catch ( Exception e )
		{
			ErrorLog.report(e) ;
			
			success = false ;
			errorMessage = e.getMessage() ;
		}	
		
		// While MainApp.toggle is set, retryFlag becomes the opposite of its value at entry, so it
		// alternates between runs.
		if( MainApp.toggle )
		{
			retryFlag = !flag ;
		}
	}
	
	/**
	 * Scores one trial position and leaves the headers holding that position, which compute later
	 * resets. Any failure is logged and scores 0.0.
	 */
	protected double semblanceAt( AudioTrackList gather, double x, double y )
	{
		boolean flag = retryFlag ;
		
		try
		{
			for ( int i = 0; i < gather.getTraceCount(); i++ )
			{
				Record trace = gather.getTrace(i) ;
				trace.getHeader().setDouble( xKey, x ) ;
				trace.getHeader().setDouble( yKey, y ) ;
				
				if( flag ) break ;
			}
			
			GatherUtils.refresh(gather) ;
			MainApp.getInstance().getAnalyzer().compute( gather, velocityKey, false ) ;
			
			double semblanceSum = 0.0 ;
			
			int valueKey = gather.getSchema().add( s[20], s[1], ColumnType.Double ) ;
			int velocityKey2 = gather.getSchema().indexOf( s[20], velocityKey ) ;
			int velocityFlagKey = gather.getSchema().indexOf( s[20], s[19] ) ;
			int excludedXKey = gather.getSchema().indexOf( s[9], s[21] ) ;
			int excludedYKey = gather.getSchema().indexOf( s[10], s[21] ) ;
			
			int excludedFlag = -9999 ;
			// When the s[20]/s[21] column exists, its index replaces the flag key found just
			// above.
			if ( gather.getSchema().contains(s[20],s[21]) ) 
				velocityFlagKey = gather.getSchema().indexOf(s[20],s[21]) ;
			
			for( int j = 0; j < gather.getTraceCount(); j++ )
			{	
				Record trace = gather.getTrace(j) ;
				
				// Dead, muted or killed traces, and any with an exclusion header set in either
				// group, add nothing to the sum.
				if( trace.dead || trace.muted || trace.killed ||
				    trace.getHeader().isSet(excludedXKey) || 
				    trace.getHeader().isSet(excludedYKey) )
				{
					if( flag ) break ;
					continue ;
				}
				
				// Distance is measured from each trace's own position in the alternate columns,
				// not from the columns rewritten above.
				double offsetX = x - trace.getHeader().getDouble(xKeyAlt) ;
				double offsetY = y - trace.getHeader().getDouble(yKeyAlt) ;
				
				double offsetDistance = Math.sqrt (0.0001 + offsetX * offsetX + offsetY * offsetY) ;
				
				// traces farther from the trial position contribute less
				double decayFactor = decayScale / (decayScale + offsetDistance) ;
				
				semblanceSum += decayFactor * trace.getHeader().getDouble(valueKey) ;
				
				if( flag ) break ;
			}
			
			return semblanceSum ;
		}
		
		catch ( Exception e )
		{
			ErrorLog.report(e);
			return 0.0 ; 
		}
	}
	
	public int getNumOutputs() { return 1 ; }
	/**
	 * Only output 0 exists, and it is available once a gather has been passed to compute.
	 */
	public boolean hasGather( int i ) throws Exception 
	{
		try
		{
			if ( i != 0 ) return false ;
			
			return ( gather != null ) ;
		}
		catch ( Exception e ) { throw e ; }
	}
	
	public String getOutputName( int i ) throws Exception 
	{ 
		try
		{
			// Index 0 gets its own name; every other index gets the s[15] fallback.
			if ( i == 0 ) return s[16] ;
		}
		catch ( Exception e ) { throw e ; }
		
		return s[15] ; 
	}
	
	@Override
	public AudioTrackList getInput(int i) throws Exception 
	{
		try
		{
			// Returns the gather last passed to compute, or null for any other index.
			if ( i == 0 ) return this.gather ;
			
			return null ;
		}
		catch ( Exception e ) { throw e ; }
	}
	
	private static final String[] s = new String[22] ;
	static
	{
		// strings are stored XOR-encoded with a rotating five-value key
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "",
		                     "", "", "", "", "", "", "", "", "", "", "" } ;
		
		for ( int n = 0; n < encoded.length; n++ )
		{
			char[] c = encoded[n].toCharArray() ;
			
			for ( int i = 0; i < c.length; i++ )
			{
				switch (i % 5)
				{
					case 0 : c[ i ] ^= 119 ; break ;
					case 1 : c[ i ] ^= 83 ; break ;
					case 2 : c[ i ] ^= 112 ; break ;
					case 3 : c[ i ] ^= 92 ; break ;
					default: c[ i ] ^= 111;
				}
			}
			
			s[ n ] = new String (c).intern() ;
		}
	}
}
