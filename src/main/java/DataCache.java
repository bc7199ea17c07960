/*
 * Reads and rewrites a directory of per-line binary files of 4-byte floats, turns them into plot
 * series and tables, and writes edits back. load must run first. It sets the file paths, the
 * record layout and the value limits from a settings file, and it sets loaded only on success.
 * Each method that opens a file checks loaded before doing anything. A line file holds pageCount
 * records of stride floats, and a meta file holds valueCount floats per record. The index-range
 * series supplies the first and last line numbers, a record offset and each record's x and y
 * coordinates. Exceptions are logged through ErrorLog rather than thrown, and the method then
 * falls back to 0, null or no change.
 */
import java.awt.Color;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class DataCache {

   /**
    * Becomes true only at the end of a load that threw nothing. While it is false, the file
    * methods return early with an empty result.
    */
   protected boolean loaded=false;
   protected String basePath;
   protected DataSeries cacheIndex;
   /**
    * Source of the line range, the record offset and the per-record coordinates, queried as
    * getX/getY(line, record + offset).
    */
   protected DataSeries indexRange;
   protected String cacheDir;
   protected Settings config = new Settings();
   /**
    * Number of records in every line file and meta file of the cache.
    */
   protected int pageCount;
   protected int valueCount;
   /**
    * Floats per record in a line file. The first six are used as table columns, and the scan
    * columns start at float 2.
    */
   protected int stride;

   /**
    * Limits taken from the settings and given to every trace that buildTable creates.
    */
   protected float minValue;
   protected float maxValue;
  
   public boolean isLoaded() {
      return loaded;
   }
  
   public void load(String in_basePath) {
      try {
         // Cleared first so that a reload failing part way leaves the cache unusable. Fields
         // assigned before the failure keep their new values.
         loaded=false;
         basePath=in_basePath;
        
         // Each path is the base path plus a suffix from the strings table. cacheDir is later
         // prefixed to line numbers.
         cacheDir=basePath+""+strings[6];
        
         String fileNamePath=basePath+""+strings[4];
         cacheIndex= new DataSeries(fileNamePath);
        
         String keyNamePath=basePath+""+strings[5];
         indexRange=new DataSeries(keyNamePath);
        
         String cfgPath=basePath+""+strings[2];
         config.load(cfgPath);
        
         // These lookups need config.load above to have succeeded. If a key lookup throws, loaded
         // stays false.
         maxValue=(float)config.getDouble(strings[3]);
         minValue=(float)config.getDouble(strings[10]);
         pageCount=config.getInt(strings[9]);
         valueCount=config.getInt(strings[8]);
         stride=config.getInt(strings[7]);
        
         loaded=true;
     } catch (Exception e) {
         ErrorLog.log(e); 
     }
   }

   /**
    * Adds to input_vector one point for each record of line in_point whose scan value exceeds 1,
    * and returns how many it added. It returns 0 when the cache is not loaded, when the line file
    * is absent, or on error.
    */
   public int collectPoints (int in_scan, DataSeries input_vector,int in_point) {
      // The stop flag is read once on entry. If it was set then, the loop below ends after its
      // first record.
      boolean m_stop=RuntimeFlags.stop;
      RandomAccessFile fileSync = null;
      try {
         if (!loaded) return 0;
         String fileNamePath=cacheDir+""+Integer.toString(in_point)+strings[0];
     
         if (!FileUtil.exists(fileNamePath)) return 0;
        
         // Size of a whole line file: for example, pageCount 100 and stride 8 give 100*4*8 = 3200
         // bytes.
         int receiveSize=pageCount*4*stride;
         ByteBuffer buffer=BufferUtil.allocate(1, receiveSize);

         // file with 4byte parameters
         fileSync = new RandomAccessFile(fileNamePath, strings[1]);
         fileSync.read(buffer.array(), 0,receiveSize);
         fileSync.close();

         int pointCount=0;
         for(int si=0;si<pageCount;si++) {
         
            // Byte offset of the scan value, skipping floats 0 and 1 of the record. For example,
            // stride 8, record 3 and scan 1 give 4*3*8 + 4*3 = 108.
            int fpos=4*si*stride+4*(2+in_scan);

            // Record si is looked up in indexRange as index si + offset, the same mapping
            // buildTable uses.
            double xval=indexRange.getX(in_point,si+getOffset());
            double yval=indexRange.getY(in_point,si+getOffset());
            float pVal=buffer.getFloat(fpos);

            try {
               // Only values above 1 become points, so samples cleared to -9999 by clearLine are
               // skipped.
               if (pVal>1) {
                  input_vector.addPoint(xval,yval,pVal,1);
                  pointCount+=1;
               }
            } catch (Exception e) {
               // Passed to the outer handler, which logs it and returns 0. Points already added
               // stay in input_vector.
               throw (e); 
            }

            if (m_stop) break;

         }
        
         return pointCount;
     } catch (Exception e) {
         ErrorLog.log(e); 
         try { if (fileSync != null) fileSync.close(); } catch (Exception e2) { }
     }
     return 0;
   }

   /**
    * Collects the points of one scan column from every line, first to last index inclusive, into a
    * new workspace series. Returns null when no line produced a point, or on error.
    */
   public DataSeries buildSeries(int in_series) {
      // Read once, so a stop already set on entry ends the loop after the first line.
      boolean m_stop=RuntimeFlags.stop;
     try {
         DataSeries series=Workspace.getInstance().newSeries();
         series.beginUpdate();
        
         int foundPoints=0;
         for(int idx=getMinIndex();idx<=getMaxIndex();idx++) {
            foundPoints+=collectPoints(in_series,series,idx);
            if (m_stop) break;
         }
        
         if (foundPoints<1) return null;
        
         series.setStyle(4);
         series.endUpdate();
         return series;

     } catch (Exception e) {ErrorLog.log(e); }
     return null;
   }

   /**
    * Copies the four channel columns of the first pageCount rows of in_table into floats 2 to 5 of
    * each record of line in_line. It then rewrites the whole file. Floats 0 and 1 and any floats
    * past 5 keep the values read from disk.
    */
   public void writeToTable (AudioTrackList in_table,int in_line) {
      boolean m_stop=RuntimeFlags.stop;
      RandomAccessFile fileSync = null;
      RandomAccessFile fileOut = null;
     try {
        
         if (!loaded) return;
        
         String fileNamePath=cacheDir+""+Integer.toString(in_line)+strings[0];
         if (!FileUtil.exists(fileNamePath)) return;
        
         int receiveSize=pageCount*4*stride;
         ByteBuffer buffer=BufferUtil.allocate(0, receiveSize);
        
         // file with 4byte parameters
         fileSync = new RandomAccessFile(fileNamePath, strings[1]);
         fileSync.read(buffer.array(), 0,receiveSize);
         fileSync.close();

         // table references
         int statColumn=4+2;
         int[] column_idx=new int[statColumn];
         column_idx[0]=in_table.getColumns().columnIndex(strings[17],strings[16],ColumnType.Double);
         column_idx[1]=in_table.getColumns().columnIndex(strings[17],strings[11],ColumnType.Double);
        
         for(int si=0;si<(statColumn-2);si++) {
            String columnName=ChannelNames.get(si+1);
            column_idx[si+2]=in_table.getColumns().columnIndex(strings[17],columnName,ColumnType.Double);
            if (m_stop) break;
         }
     
         // copy the table values back into the line file
         for(int si=0;si<pageCount;si++) {

            // Row si pairs with record si. An exception here is caught below before the file is
            // reopened, so the file is left unchanged.
            ValueWriter values=in_table.getRow(si).getValues();
           
            // Start of record si: for example, stride 8 and si 2 give 64, so column 3 is written
            // at 64 + 12 = 76.
            int fpos=4*si*stride;          
            for(int idx=2;idx<statColumn;idx++){
               buffer.putFloat(fpos+4*(idx),values.getValue(column_idx[idx]));
               if (m_stop) break;
            }
            if (m_stop) break;
         }

         // The full buffer is written from offset 0. That is why the read above loads every record
         // first: untouched floats are written back as they were.
         fileOut = new RandomAccessFile(fileNamePath, strings[1]);
         fileOut.write(buffer.array(), 0,receiveSize);
         fileOut.close();

     } catch (Exception e) {
         ErrorLog.log(e); 
         try { if (fileSync != null) fileSync.close(); } catch (Exception e2) { }
         try { if (fileOut != null) fileOut.close(); } catch (Exception e2) { }
     }
   }

   /**
    * Mean of absolute values. An empty array gives 0/0f, which is NaN. A null array is logged and
    * gives 0.
    */
   public float meanAbs(float in_vector[]) {
      boolean m_stop=RuntimeFlags.stop;
      try {
         float sum=0;
         for(int idx=0;idx<in_vector.length;idx++) {
            sum+=Math.abs(in_vector[idx]);
            if (m_stop) break;
         }
        
         return sum/(in_vector.length*1.0f);
         
      } catch (Exception e) {
         ErrorLog.log(e); 
      }
      return 0f;
   }

   /**
    * Runs clearLine for one scan column on every line from the first to the last index inclusive.
    */
   public void clearAllLines(int in_scan) {
      boolean m_stop=RuntimeFlags.stop;
      try {
         for(int idx=getMinIndex();idx<=getMaxIndex();idx++) {
            clearLine(in_scan,idx);
            if (m_stop) break;
         }
      } catch (Exception e) {
         ErrorLog.log(e); 
      }
   }

   /**
    * Overwrites the scan column of every record of one line with -9999 and rewrites the file.
    * collectPoints then skips those records because -9999 is not above 1.
    */
   public void clearLine(int in_scan, int in_line) {
      boolean m_stop=RuntimeFlags.stop;
      RandomAccessFile fileSync = null;
      RandomAccessFile fileOut = null;
      try {
         if (!loaded) return;

         String fileNamePath=cacheDir+""+Integer.toString(in_line)+strings[0];
         if (!FileUtil.exists(fileNamePath)) return;

         int receiveSize=pageCount*4*stride;
         ByteBuffer buffer=BufferUtil.allocate(1, receiveSize);

         // file with 4byte parameters
         fileSync = new RandomAccessFile(fileNamePath, strings[1]);
         fileSync.read(buffer.array(), 0,receiveSize);
         fileSync.close();

         // mark every sample of the scan column as empty
         for(int si=0;si<pageCount;si++) {
            // Same offset formula as collectPoints, so both address the same float of each record.
            buffer.putFloat(4*si*stride+4*(2+in_scan),-9999.0f);
            if (m_stop) break;
         }

         fileOut = new RandomAccessFile(fileNamePath, strings[1]);
         fileOut.write(buffer.array(), 0,receiveSize);
         fileOut.close();
      } catch (Exception e) {
         ErrorLog.log(e); 
         try { if (fileSync != null) fileSync.close(); } catch (Exception e2) { }
         try { if (fileOut != null) fileOut.close(); } catch (Exception e2) { }
      }
   }

   /**
    * Added to each record number before it is used as an index into indexRange.
    */
   public int getOffset() { return indexRange.getOffset(); }
   public int getMinIndex() { return indexRange.getFirstIndex(); }
   public int getMaxIndex() { return indexRange.getLastIndex(); }
   
   public DataSeries getIndexRange() { return indexRange; }

   /**
    * Filled once by the static block below. Every path suffix, file mode and column name used
    * above is read from this array by slot number.
    */
   private static final String[] strings=new String[19];


   // Decodes the string constants
   static {
       // Each pass XORs every character of the current string with a key chosen by its position
       // modulo 5, interns the result, and stores it in the slot after the previous pass's slot.
       // The first pass, with switchKey -1, fills slot 0, and the pass that fills slot 18 leaves
       // the loop.
       String string="";
       int switchKey=-1;
       int prevSwitchKey;
       char[] args;
       String stringByte;
       int j;
       decode:
       do {
           prevSwitchKey = switchKey;
           int bytelen;
           args = string.toCharArray();
           bytelen = args.length;
           j = 0;
           while (j < bytelen) {
               int deb = j % 5;
               int key = 43;
               switch (deb) {
                   case 0:
                       key = 43;
                       break;
                   case 1:
                       key = 43;
                       break;
                   case 2:
                       key = 37;
                       break;
                   case 3:
                       key = 69;
                       break;
                   default:
                       key = 118;

               }
               args[j] = (char) (args[j] ^ key);
               j++;
           }
           stringByte = new String(args).intern();

           switch (prevSwitchKey) {
               case 0:
                   strings[1] = stringByte;
                   string = "";
                   switchKey=1;
                   continue;
               case 1:
                   strings[2] = stringByte;
                   string = "";
                   switchKey=2;
                   continue;
               case 2:
                   strings[3] = stringByte;
                   string = "";
                   switchKey=3;
                   continue;
               case 3:
                   strings[4] = stringByte;
                   string = "";
                   switchKey=4;
                   continue;
               case 4:
                   strings[5] = stringByte;
                   string = "";
                   switchKey=5;
                   continue;
               case 5:
                   strings[6] = stringByte;
                   string = "";
                   switchKey=6;
                   continue;
               case 6:
                   strings[7] = stringByte;
                   string = "";
                   switchKey=7;
                   continue;
               case 7:
                   strings[8] = stringByte;
                   string = "";
                   switchKey=8;
                   continue;
               case 8:
                   strings[9] = stringByte;
                   string = "";
                   switchKey=9;
                   continue;
               case 9:
                   strings[10] = stringByte;
                   string = "";
                   switchKey=10;
                   continue;
               case 10:
                   strings[11] = stringByte;
                   string = "";
                   switchKey=11;
                   continue;
               case 11:
                   strings[12] = stringByte;
                   string = "";
                   switchKey=12;
                   continue;
               case 12:
                   strings[13] = stringByte;
                   string = "";
                   switchKey=13;
                   continue;
               case 13:
                   strings[14] = stringByte;
                   string = "";
                   switchKey=14;
                   continue;
               case 14:
                   strings[15] = stringByte;
                   string = "";
                   switchKey=15;
                   continue;
               case 15:
                   strings[16] = stringByte;
                   string = "";
                   switchKey=16;
                   continue;
               case 16:
                   strings[17] = stringByte;
                   string = "";
                   switchKey=17;
                   continue;
               case 17:
                   strings[18] = stringByte;
                   break decode;
               default:
                   strings[0] = stringByte;
                   string = "";
                   switchKey=0;
           }
       } while (true);

   }

   /**
    * Builds a table for one line with one row per record. Each row holds the line number, the
    * record index plus offset, x and y from indexRange, and the record's first six line-file
    * floats, and the record's meta floats become the row's trace. Returns an empty table when the
    * cache is not loaded or either file is missing, and null on error.
    */
   public AudioTrackList buildTable (int in_line) {
      boolean m_stop=RuntimeFlags.stop;
      RandomAccessFile fileMeta = null;
      RandomAccessFile fileSync = null;
     try {

         AudioTrackList output=new AudioTrackList();
        
         if (!loaded) return output;

         String metaFileEG=cacheDir+""+Integer.toString(in_line)+strings[18];
         String fileNamePath=cacheDir+""+Integer.toString(in_line)+strings[0];
        
         if (!FileUtil.exists(metaFileEG)) return output;
         if (!FileUtil.exists(fileNamePath)) return output;
        
         // The meta file holds valueCount floats per record: for example, pageCount 100 and
         // valueCount 250 give 100*4*250 = 100000 bytes.
         int metaSize=pageCount*4*valueCount;
         int receiveSize=pageCount*4*stride;
         ByteBuffer buffer=BufferUtil.allocate(0, metaSize);
         ByteBuffer buffer2=BufferUtil.allocate(1, receiveSize);
        
         // file with 4byte parameters
         fileMeta = new RandomAccessFile(metaFileEG, strings[1]);
         fileMeta.read(buffer.array(), 0,metaSize);
          fileMeta.close();
        
         // file with 4byte parameters
         fileSync = new RandomAccessFile(fileNamePath, strings[1]);
         fileSync.read(buffer2.array(), 0,receiveSize);
          fileSync.close();
        
         // The same array is refilled for each record and handed to that row's trace.
         float[] egbase=new float[valueCount];
        
         // table references
         int idx_column = output.getColumns().columnIndex(strings[17],strings[14], ColumnType.Int);
         int keycodeColumn = output.getColumns().columnIndex(strings[17], strings[13], ColumnType.Int);
         int xcolumn=output.getColumns().columnIndex(strings[17], strings[15], ColumnType.Double);
         int ycolumn=output.getColumns().columnIndex(strings[17],strings[12], ColumnType.Double);
        
         // Same six-column layout as writeToTable, so a table built here can be written back
         // there.
         int statColumn=4+2;
         int[] column_idx=new int[statColumn];
         column_idx[0]=output.getColumns().columnIndex(strings[17], strings[16], ColumnType.Double);
         column_idx[1]=output.getColumns().columnIndex(strings[17], strings[11], ColumnType.Double);

         for(int si=0;si<(statColumn-2);si++) {
             String columnName=ChannelNames.get(si+1);
             column_idx[si+2]=output.getColumns().columnIndex(strings[17],columnName, ColumnType.Double);
             if (m_stop) break;
         }
        
         float colgen_min=Float.MAX_VALUE;
         float colgen_max=Float.MIN_VALUE;
     
         for(int si=0;si<pageCount;si++) {

             Record row_table=output.addRow();
             ValueWriter values=row_table.getValues();
            
             // meta-data facts
             values.setInt(idx_column, in_line);
             // Uses the same record-plus-offset index as the coordinate lookups below.
             values.setInt(keycodeColumn, si+this.getOffset());

             double xctemp=indexRange.getX(in_line,si+this.getOffset());
             double yctemp=indexRange.getY(in_line,si+this.getOffset());

             values.setDouble(xcolumn, xctemp);
             values.setDouble(ycolumn, yctemp);
            
             // Record si starts at si*4*valueCount bytes in the meta buffer, and at si*4*stride
             // bytes in the line buffer below.
             int fpos=si*4*valueCount;
             for(int idx=0;idx<valueCount;idx++) {
                 float pVal=buffer.getFloat(fpos+idx*4);
                 egbase[idx]=pVal;
                 if (m_stop) break;
             }
            
             fpos=si*4*stride;
             for(int idx=0;idx<statColumn;idx++){
                 float pVal=buffer2.getFloat(fpos+4*(idx));
                 values.setDouble(column_idx[idx], pVal);
                 if (m_stop) break;
             }

             // Store EG plot factors
             float gencolumn=meanAbs(egbase);
             colgen_min=Math.min(colgen_min,gencolumn);
             colgen_max=Math.max(colgen_max,gencolumn);

             row_table.getTrace().setSamples(egbase,valueCount);
             row_table.getTrace().setMaxValue(maxValue);
             row_table.getTrace().setMinValue(minValue);


             if (m_stop) break;
         }

         // One legend entry for each of channel names 1 to 4, which match the four channel
         // columns.
         output.getLegend().addEntry(ChannelNames.get(1),Color.black,5, MarkerShape.FilledSquare);
         output.getLegend().addEntry(ChannelNames.get(2),Color.magenta,5, MarkerShape.FilledSquare);
         output.getLegend().addEntry(ChannelNames.get(3),Color.cyan,5, MarkerShape.FilledSquare);
         output.getLegend().addEntry(ChannelNames.get(4),Color.black,5, MarkerShape.FilledSquare);
        
        return output;

     } catch (Exception e) {
         ErrorLog.log(e); 
         try { if (fileMeta != null) fileMeta.close(); } catch (Exception e2) { }
         try { if (fileSync != null) fileSync.close(); } catch (Exception e2) { }
     }
   
     return null;
   }
}
