/*
 * Reads and writes a fixed 28-byte binary header at a RandomAccessFile's current pointer. The
 * layout is a magic int, a version int, three int dimensions and a long position. write emits the
 * same layout the reading constructor checks, so a header written at an offset reads back from
 * that offset.
 */
import java.io.RandomAccessFile;

public class FileHeader
{
	/**
	 * Written first and checked first on read; a file whose leading int differs is rejected before
	 * anything else is read.
	 */
	protected int magic = 9101444 ;

	public int nx ;
	public int ny ;
	public int nz = 0 ;
	
	/**
	 * Stays -9999 for headers built from dimensions until the caller sets it.
	 */
	public  long position = -9999 ;
	
	public FileHeader( int nx, int ny )
	{
		this.nx = nx ;
		this.ny = ny ;
	}
	
	public FileHeader( RandomAccessFile raf ) throws Exception
	{
		int previousLoadCount = loadCount ;
		
		try
		{			
			int fileMagic = raf.readInt() ;
			
			if ( fileMagic != magic ) 
			{
				throw new Exception( messages[1] ) ;
			}
			
			int version = 1000 ;
			
			int fileVersion = raf.readInt() ;
			
			// Only version 1000 is understood; any other value throws before the dimension fields
			// are read.
			if ( fileVersion == version ) 
			{
				nx = raf.readInt() ;
				ny = raf.readInt() ;
				nz = raf.readInt() ;
				position = raf.readLong() ;
			}
			else
			{
				throw new Exception( messages[0] ) ;
			}
		}
		catch( Exception e ) 
		{ 
			// Failures are logged and rethrown, so the caller still sees the exception, with the
			// file pointer past whatever was already read.
			ErrorLog.report( e ) ;
			throw e ; 
		}
		
		// loadCount advances only after every field was read without throwing, and only while
		// MainApp.toggle is set.
		if( MainApp.toggle ) loadCount = previousLoadCount + 1 ;
	}
	
	public void write( RandomAccessFile raf ) throws Exception
	{
		try
		{
			int version = 1000 ;
			
			raf.writeInt( magic ) ;
			raf.writeInt( version ) ;
			
			// Always true here; the branch mirrors the version check in the reading constructor.
			if ( version == 1000 )
			{
				raf.writeInt( nx ) ;
				raf.writeInt( ny ) ;
				raf.writeInt( nz ) ;
				raf.writeLong( position ) ;
			}
		}
		catch( Exception e ) { ErrorLog.report( e ) ; throw e ; }
	}
	
	public static int loadCount = 0 ;
	private static final String[] messages = new String[2] ;
	static
	{
		// strings are stored XOR-encoded with a rotating five-value key
		String[] encoded = { "", "" } ;
		
		for ( int n = 0; n < encoded.length; n++ )
		{
			char[] c = encoded[n].toCharArray() ;
			
			for ( int i = 0; i < c.length; i++ )
			{
				switch (i % 5)
				{
					case 0 : c[ i ] ^= 68 ; break ;
					case 1 : c[ i ] ^= 112 ; break ;
					case 2 : c[ i ] ^= 106 ; break ;
					case 3 : c[ i ] ^= 87 ; break ;
					default: c[ i ] ^= 20;
				}
			}
			
			messages[ n ] = new String (c).intern() ;
		}
	}
}
