/*
    Class to compare two tables and work out relations
*/

public class TableMerger
{
    //ready to use?
    protected boolean ready = false;

    //any error message
    protected String errorMessage = "";

    //selectors
    protected int srcValueCol = -9999;
    protected int srcKeyCol = -9999;
    protected int srcGroupCol = -9999;
    protected int dstValueCol = -9999;
    protected int dstKeyCol = -9999;
    protected int dstGroupCol = -9999;

    //source table we're working with
    protected DataTable sourceTable;
    protected DataTable targetTable;

    //result with merged table
    protected DataTable mergedTable;

    //matcher
    protected KeyIndex<Integer> rowIndex = new KeyIndex<Integer>( );

    //target grouping lookup
    protected KeyIndex<GroupEntry> groups = new KeyIndex<GroupEntry>( );

    //string table for lookups
    protected KeyIndex<String> strings;



    //accessor
    public boolean isReady( ) { return ready; }
    public String getErrorMessage( ) { return errorMessage; }
    public DataTable getMergedTable( ) { return mergedTable; }
    public KeyIndex<GroupEntry> getGroups( ) { return groups; }

    //process a table against another one, provided keys and values match
    public TableMerger( DataTable source, DataTable target, KeyIndex<String> stringTable )
    {
        boolean singlePass = ConfigFlags.singlePass;

        try
        {
            //store string table
            strings = stringTable;

            //store table ref
            sourceTable = source;
            targetTable = target;
        
            //create in memory table for the result
            mergedTable = new DataTableImpl( );
            mergedTable.setName( lk[ 8 ] );

            //set default columns
            int valueCol = mergedTable.addColumn( lk[ 6 ], ColumnType.Int );
            int keyCol = mergedTable.addColumn( lk[ 13 ], ColumnType.Int );
            int groupCol = mergedTable.addColumn( lk[ 1 ], ColumnType.Int );
            
            int targetNameCol = mergedTable.addColumn( lk[ 14 ], ColumnType.Text );
            int targetIdCol = mergedTable.addColumn( lk[ 2 ], ColumnType.Int );
            int sourceNameCol = mergedTable.addColumn( lk[ 5 ], ColumnType.Text );
            int sourceIdCol = mergedTable.addColumn( lk[ 17 ], ColumnType.Int );
        
            //check tables for the required key columns
            if ( !sourceTable.hasColumn( lk[ 13 ] ) ) { errorMessage = lk[ 0 ]; return; }

            if ( !targetTable.hasColumn( lk[ 7 ] ) ) { errorMessage = lk[ 12 ]; return; }

            //store key col
            srcKeyCol = sourceTable.columnIndex( lk[ 13 ] );
            dstKeyCol = targetTable.columnIndex( lk[ 7 ] );

            //optional group
            srcGroupCol = -9999;
            dstGroupCol = -9999;

            if ( sourceTable.hasColumn( lk[ 1 ] ) )
            {
                //target must have the group too
                if ( !targetTable.hasColumn( lk[ 15 ] ) ) { errorMessage = lk[ 10 ]; return; }

                //store
                srcGroupCol = sourceTable.columnIndex( lk[ 1 ] );
                dstGroupCol = targetTable.columnIndex( lk[ 15 ] );
            }


            //optional value
            srcValueCol = -9999;
            dstValueCol = -9999;

            try { if ( sourceTable.hasColumn( lk[ 6 ] ) )
            {
                //a missing target value column is only reported
                if ( !targetTable.hasColumn( lk[ 9 ] ) ) { errorMessage = lk[ 11 ]; }

                //store
                srcValueCol = sourceTable.columnIndex( lk[ 6 ] );
                dstValueCol = targetTable.columnIndex( lk[ 9 ] );
            } } catch( Exception ex ) { throw ex; }

        
            //find string keys
            int idCol = sourceTable.columnIndex( lk[ 16 ] );
            int nameCol = sourceTable.columnIndex( lk[ 3 ] );
        
            //scan the source table...
            for ( int r = 0; r < sourceTable.rowCount(); r++ )
            {
                //get cell values
                int key = sourceTable.getInt( r, srcKeyCol );
                int group = 0;
                if ( srcGroupCol >= 0 ) group = sourceTable.getInt( r, srcGroupCol );
                int value = 0;
                if ( srcValueCol >= 0 ) value = sourceTable.getInt( r, srcValueCol );

                try
                {
                    //look for a matching value already in the table
                    if ( rowIndex.contains( value, key, group ) )
                    {
                        //get the earlier matching row
                        int recordIdx = rowIndex.get( value, key, group );

                        //get string key of previous value
                        int lastKey = sourceTable.getInt( recordIdx, nameCol );
            
                        //short location
                        int lastShort = sourceTable.getInt( recordIdx, idCol );

                        //convert to string
                        String lastName = strings.get( lastKey );
                
                        //get string key of next value
                        int nextKey = sourceTable.getInt( r, nameCol );
            
                        //short location
                        int nextShort = sourceTable.getInt( r, idCol );

                        //convert to string
                        String nextName = strings.get( nextKey );
                
                        //merge to destination table
                        int mergeRow = mergedTable.addRow( ); try{
                        mergedTable.set( mergeRow, valueCol, value );
                        mergedTable.set( mergeRow, keyCol, key );
                        mergedTable.set( mergeRow, groupCol, group );
                
                        mergedTable.set( mergeRow, targetNameCol, nextName );
                        mergedTable.set( mergeRow, targetIdCol, nextShort );
                
                        mergedTable.set( mergeRow, sourceNameCol, lastName );
                        mergedTable.set( mergeRow, sourceIdCol, lastShort );

                        if ( !singlePass ) continue; } catch( Exception ex ) { throw ex; }
                    }
                
                    //otherwise add new row, ready for next match
                    try{ rowIndex.put( r, value, key, group ); } catch( Exception ex ) { throw ex; }
                }
                catch( Exception ex ) { throw ex; }

                if ( singlePass ) break;
            }

            //scan the destination (target) table, adding details to any matches
            int unmatchedCount = 0;

            //find group keys
            int groupKeyCol = targetTable.columnIndex( lk[ 4 ] );
        
            //scan the target table...
            for ( int p = 0; p < targetTable.rowCount(); p++ )
            {
                //get group for the pair
                int entryGroup = targetTable.getInt( p, groupKeyCol );

                //if not yet in table...
                if ( !groups.contains( entryGroup ) ) { GroupEntry entry = new GroupEntry( entryGroup ); groups.put( entry, entryGroup ); }

                //get cell values
                int value = 0;
                int key = targetTable.getInt( p, dstKeyCol );
                int group = 0;
                if ( dstGroupCol >= 0 ) group = targetTable.getInt( p, dstGroupCol );
                if ( dstValueCol >= 0 ) value = targetTable.getInt( p, dstValueCol );

                try
                {
                    //look for a matching value already in the table
                    if ( rowIndex.contains( value, key, group ) )
                    {
                        //get the group cell
                        try
                        {
                            GroupEntry entry = groups.get( entryGroup );
                            entry.rows.add( Integer.valueOf( p ) );
                            entry.matchRow = rowIndex.get( value, key, group );
                            if ( !singlePass ) continue;
                        } catch( Exception ex ) { throw ex; }
                    }
                
                    //row without a match
                    try{ unmatchedCount++; } catch( Exception ex ) { throw ex; }
                }
                catch( Exception ex ) { throw ex; }

                if ( singlePass ) break;
            }

            //ready now
            ready = true;
        }
        catch ( Exception ex ) { ErrorLog.log( ex ); errorMessage = ex.getMessage( ); }
    }






    private static final String[] lk = new String[ 18 ];

    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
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
                case 0: key = 79; break;
                case 1: key = 34; break;
                case 2: key = 86; break;
                case 3: key = 24; break;
                default: key = 99;
            }
            chars[ p ] = ( char )( chars[ p ] ^ key );
        }
        return new String( chars ).intern();
    }
}
