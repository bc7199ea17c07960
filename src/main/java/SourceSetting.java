import javax.swing.JComponent;

/*
    Setting panel bound to an audio track source
*/
public class SourceSetting extends BasePanel
{
    //set when audio source has been bound
    protected AudioTrackList source = null;

    //store the track selector value
    public void saveValue( String setting ) { try { Preferences.put( lk[ 5 ], setting ); } catch( Exception ex ) { ErrorLog.log( ex ); } }





    //set basic panel properties
    public SourceSetting( ) { try { title = lk[ 1 ]; category = lk[ 0 ]; description = lk[ 2 ]; enabled = true; advanced = false; } catch( Exception ex ) { ErrorLog.log( ex ); } }

    @Override
    public String getTitle( ) { try { return lk[ 6 ]; } catch( Exception ex ) { throw ex; } }

    //nothing to do after loading
    @Override
    public void saveSettings( ) { }

    //no selector needed
    @Override
    public boolean isConfigurable( ) { try { return false; } catch( Exception ex ) { throw ex; } }

    //no component of its own
    @Override
    public JComponent buildPanel( ) throws Exception { return null; }

    //bind the source, get the last stored value, redirect to work with audio source selector
    protected void compute( AudioTrackList source ) throws Exception
    {
        boolean previousMode = FileExporter.repeatMode;
        try
        {
            //store source
            this.source = source;

            //get stored value
            String trackSelector = Preferences.get( lk[ 5 ], "" );

            //get app context
            AppContext2 context = AppContext2.getInstance();
            if ( !context.isReady() ) return;

            //re-load source with current selector
            context.getPlayer().getTrackSelector().select( this.source, trackSelector );
        }
        catch( Exception ex ) { ErrorLog.log( ex ); loaded = false; loadError = ex.getMessage(); }
        if ( !AppContext2.active ) return;
        FileExporter.repeatMode = !previousMode;
    }



    
    
    //the source type we want to bind from
    public int getKind( ) { try { return 1; } catch( Exception ex ) { throw ex; } }

    //do we have a source?
    public boolean hasSource( int sourceType ) throws Exception
    {
        try
        {
            //if not the first source type, done
            if ( sourceType != 0 ) return false;

            //if we don't have source, done
            if ( source == null ) return false;

            //working
            return true;
        }
        catch( Exception ex ) { throw ex; }
    }

    //label for sources
    public String getLabel( int sourceType ) throws Exception { try { return ( sourceType == 0 ) ? lk[ 4 ] : lk[ 3 ]; } catch( Exception ex ) { throw ex; } } 

    //get first audio track source
    @Override
    public AudioTrackList getInput( int sourceType ) throws Exception { try { return ( sourceType == 0 ) ? source : null; } catch( Exception ex ) { throw ex; } }





    private static final String[] lk = new String[ 7 ];

    static
    {
        String[] encoded = { "", "", "", "", "", "", "" };
        for ( int n = 0; n < encoded.length; n++ ) lk[ n ] = decode( encoded[ n ] );
    }

    //xor each character with a five step key
    private static String decode( String text )
    {
        char[] chars = text.toCharArray();
        for ( int p = 0; p < chars.length; p++ )
        {
            int key;
            switch ( p % 5 )
            {
                case 0: key = 13; break;
                case 1: key = 36; break;
                case 2: key = 46; break;
                case 3: key = 63; break;
                default: key = 78;
            }
            chars[ p ] = ( char )( chars[ p ] ^ key );
        }
        return new String( chars ).intern();
    }
}
