/**
 * Runs a per-point analysis over a Transect. For each point it loads that point's traces, runs the
 * app's gather loading and processing, and looks up the matching gather in gatherLookup. It then
 * loads that gather into the shared GatherCache and has AnalysisParams compute over it. Two public
 * flags pick the outputs: a per-point profile stored on the dataset axis, and an optional grid of
 * one row per point that goes to the dataset at the end. dataset and gatherLookup must be set
 * before run, and offsets too when hvaEnabled is on.
 */
public class HvaComputer extends ElementItem
{
	public GatherCache cache ;
	public AnalysisParams transform ;
	public Transect dataset ;
	public DataSource2 gatherLookup ;
	
	public HvaComputer()
	{
		super() ;
		
		cache    = new GatherCache() ;
		// transform is built on the same cache that run loads each gather into, so each compute
		// call works on the current point's gather.
		transform = new AnalysisParams( cache ) ;
		
		locked = true ;
		name = defaultKey ;
		hidden = false ;
		maxSize = 512 ;
		
		// When instanceCount is non-zero, construction flips the shared MainApp.toggle flag that
		// other classes read.
		if ( instanceCount != 0 ) MainApp.toggle = !MainApp.toggle;
	}
	
	@Override
	protected void afterLoad() 
	{
		
	}
	
	@Override
	public boolean run( ProgressListener2 listener ) 
	{
		int flag = instanceCount ;
		
		try 
		{
			MainApp app = MainApp.getInstance() ;
			AudioTrackList tracks = new AudioTrackList() ;
			
			try
			{
				transform.init( dataset.getPointCount(), dataset.getAxis() ) ;
				
				if ( hvaEnabled )
				{
					// Allocated only after transform.init, with one row per dataset point and
					// getColumnCount columns each.
					hvaGrid = new float[ dataset.getPointCount() ][ transform.getColumnCount() ] ;
				}
			}
			catch( Exception e ) { throw e ; } 
			
			for( int ix = 0; ix < dataset.getPointCount(); ix++ )
			{
				// One list is reused for every point, so it is emptied before each load.
				tracks.clear( false ) ;
				dataset.loadPointInto( ix, tracks ) ;
				
				app.loadGather( tracks , true, true) ;
				app.applyProcessing( tracks ) ;
				
				AudioTrackList gather = gatherLookup.find( tracks.getKey() ) ;
				
				try
				{
					cache.load( gather, true ) ;
					
					int offsetCount = 80 ;
					int timeCount = 8 ;
					
					transform.compute( offsetCount, timeCount ) ;
					
					if ( profileEnabled ) transform.storeProfile( ix, dataset.getAxis() ) ;
				}
				catch( Exception e ) { throw e ; } 
				
				try
				{
					if ( hvaEnabled ) 
					{
						// Row ix is filled using offsets[ix], so offsets needs at least as many
						// entries as the dataset has points.
						transform.fillRow( offsets[ix], hvaGrid[ix] ) ;
					}
				}
				catch( Exception e ) { throw e ; } 
				
				// Reported before the point counts as done, so with 4 points the last report is
				// 75.0.
				listener.setProgress ( 100.0 * ix / dataset.getPointCount() ) ;
				
				if( flag != 0 )break ;
			}
			
			try
			{
				if ( profileEnabled )
				{
					dataset.getAxis().update() ;
				}
			}
			catch( Exception e ) { throw e ; } 
			
			try
			{
				if ( profileEnabled ) EventBus.post( AppEvent.ProfileSemblanceRecomputed, null, null ) ;
			}
			catch( Exception e ) { throw e ; } 
			
			try
			{
				if ( hvaEnabled )
				{
					// The dataset receives the grid, gap and weight only after the loop ends, then
					// HvaComputed is posted with this component as source.
					dataset.values = hvaGrid ;
					dataset.gap = transform.getGap() ;
					dataset.weight = transform.getWeight() ;
					
					EventBus.post( AppEvent.HvaComputed, this, null ) ;
				}
			}
			catch( Exception e ) { throw e ; } 
			
			return true ;
		}
		catch ( Exception e ) 
		{
			// Any failure is logged, its message becomes description, and run reports false
			// instead of throwing.
			ErrorLog.report( e ) ;
			description = e.getMessage() ;
			enabled = true ;
			return false ;
		}
	}
	
	public float[][] getHvaGrid()
	{
		return hvaGrid ;
	}
	
	public      boolean profileEnabled = true ;
	public      boolean hvaEnabled = false ;
	protected   float[][] hvaGrid ;
	
	public double[] offsets ;
	
	public static int instanceCount ;
	private static final String defaultKey ;
	static
	{
		// the string is stored XOR-encoded with a rotating five-value key
		char[] c = "".toCharArray() ;
		
		for ( int i = 0; i < c.length; i++ )
		{
			switch (i % 5)
			{
				case 0 : c[ i ] ^= 30 ; break ;
				case 1 : c[ i ] ^= 24 ; break ;
				case 2 : c[ i ] ^= 84 ; break ;
				case 3 : c[ i ] ^= 58 ; break ;
				default: c[ i ] ^= 10;
			}
		}
		
		defaultKey = new String (c).intern() ;
	}
}
