/*
    Data binding that writes a value looked up either from a position grid
    or from a group table into a column of the bound table
*/
public class CellBinding extends BaseBinding
{
    //grid representation
    protected KeyIndex<IntPairTable> floatGrid;

    //table rep
    protected KeyIndex<TableCell> tableGrid;

    //cached column indices, column we're going to update and its type
    protected int rowKeyIndex = -9999;
    protected int columnIndex;
    protected ColumnType valueType;
    protected int valueIndex = -9999;

    //display scaler
    protected double scale;

    //modes
    protected boolean useFloatGrid = false;
    protected boolean useTableGrid = false;

    //when false, cells already holding a value of -800 or more are left alone
    public boolean autoUpdate = true;

    //update for on demand
    @Override
    public void update( ) throws Exception
    {
        try
        {
            //skip cells already set unless auto update is on
            try
            {
                int currentValue = data.getInt( row, columnIndex );
                if ( currentValue >= -800 && !autoUpdate ) return;
            }
            catch( Exception ex ) { throw ex; }

            //work out relevant values from current position
            try
            {
                //if using a table based track...
                if ( useTableGrid )
                {
                    try
                    {
                        //cache group key index
                        if ( rowKeyIndex < 0 ) rowKeyIndex = groupTable.columnIndex( lk[ 1 ] );
                    }
                    catch( Exception ex ) { throw ex; }

                    try
                    {
                        //cache key index
                        if ( valueIndex < 0 ) valueIndex = data.columnIndex( lk[ 0 ] );
                    }
                    catch( Exception ex ) { throw ex; }

                    //get key of our limiter
                    int limitGroup = groupTable.getInt( groupRow, rowKeyIndex );

                    //get the key that limits which points we use on the trajectory
                    int selectedKey = data.getInt( row, valueIndex );

                    //select table for the selected group
                    if ( !tableGrid.contains( limitGroup ) ) return; TableCell cell = tableGrid.get( limitGroup );

                    try
                    {
                        //if the cell has a valid key we will work with..
                        if ( cell.find( selectedKey ) )
                        {
                            //float update
                            if ( valueType == ColumnType.Float ) data.setValue( row, columnIndex, cell.lastValue );

                            //integer update
                            if ( valueType == ColumnType.Int ) data.setInt( row, columnIndex, ( int )cell.lastValue );
                        }
                    }
                    catch( Exception ex ) { throw ex; }
                }
            }
            catch( Exception ex ) { throw ex; }

            //work out relevant values from current position
            try
            {
                //if using a grid based track...
                if ( !useFloatGrid ) return;

                //calculate keys for the x, y position
                int kx1 = ( int )( 0.5 + ( scale * x ) );
                int ky1 = ( int )( 0.5 + ( scale * y ) );
            
                //calculate the key for the height
                int kz = ( int )( 0.5 + ( scale * z ) );
                int kt = ( int )( 0.5 + ( scale * t ) );

                //select table for the position
                if ( !floatGrid.contains( kx1, ky1 ) ) return; IntPairTable pairs = floatGrid.get( kx1, ky1 );

                try
                {
                    //if the cell has a valid key we will work with..
                    if ( !pairs.lookup( kz, kt ) ) return;

                    //now extract the value
                    try
                    {
                        //float update
                        if ( valueType == ColumnType.Float ) data.setValue( row, columnIndex, pairs.lastWeight );

                        //integer update
                        if ( valueType == ColumnType.Int ) data.setInt( row, columnIndex, ( int )pairs.lastWeight );
                    }
                    catch( Exception ex ) { throw ex; }
                }
                catch( Exception ex ) { throw ex; }
            }
            catch( Exception ex ) { throw ex; }
        }
        catch( Exception ex ) { ErrorLog.log( ex ); throw ex; }
    }

    //update for idle, no update
    @Override
    public void updateIdle( ) throws Exception { }

    //bind to a position grid
    public CellBinding( ProgressListener progress, double displayScale, DataTable2 table, KeyIndex<IntPairTable> heightGrid, String column )
    {
        try
        {
            //flag
            useFloatGrid = true;

            //store the progress indicator
            this.progress = progress;

            //store display scale
            scale = displayScale;

            //store in grid
            floatGrid = heightGrid;

            //get column index and type of the updated column
            columnIndex = table.columnIndex( column );
            valueType = table.columnType( columnIndex );
        }
        catch( Exception ex ) { ErrorLog.log( ex ); }
    }

    //bind to a group table
    public CellBinding( ProgressListener progress, DataTable2 table, KeyIndex<TableCell> cache, String column )
    {
        try
        {
            //flag
            useTableGrid = true;

            //store the progress indicator
            this.progress = progress;

            //store in table  values
            tableGrid = cache;

            //get column index and type of the updated column
            columnIndex = table.columnIndex( column );
            valueType = table.columnType( columnIndex );
        }
        catch( Exception ex ) { ErrorLog.log( ex ); }
    }






    private static final String[] lk = new String[ 2 ];

    static
    {
        String[] encoded = { "", "" };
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
                case 0: key = 37; break;
                case 1: key = 2; break;
                case 2: key = 3; break;
                case 3: key = 68; break;
                default: key = 31;
            }
            chars[ p ] = ( char )( chars[ p ] ^ key );
        }
        return new String( chars ).intern();
    }
}
