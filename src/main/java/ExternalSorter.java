import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/***********************************************************
 * Sorts records by one or two key columns using on-disk runs
 * and builds an index of the sorted order.
 **********************************************************/
public class ExternalSorter extends ElementItem {
	// sort keys
	public int keyMode = 2;
	public String keyName = null;
	public String secondKeyName = null;
	
	// temporary files
	protected String tempDir = "";
	protected String mergedFile = "";
	protected String indexFile = "";
	protected String runDir = "";
	
	// record parameters
	protected int fieldCount = 0;
	protected int recordSize = 0;
	
	// read buffer
	protected int bufferSize;
	protected ArrayList<RecordBuffer> buffers = new ArrayList<RecordBuffer>();
	protected ByteBuffer readBuffer;
	protected long totalRecords;
	
	// progress indicators
	protected long totalWork;
	protected long workDone = 0;

	// output parameters
	protected int outBufferBytes;
	protected int outBufferRecords;
	protected MergeOutput writer = new MergeOutput(this);
	
	// run and merge buffer parameters
	protected int runBufferBytes;
	protected int runBufferRecords;
	protected ArrayList<RunFile> runs = new ArrayList<RunFile>();
	
	// run chunk information
	protected ArrayList<ChunkWriter> runInfos = new ArrayList<ChunkWriter>();
	
	// constructor
	public ExternalSorter(String keyName, String secondKeyName) {
		try {
			this.keyName = keyName;
			if (secondKeyName == null) {
				keyMode = 1;
				this.secondKeyName = null;
			}
			else {
				keyMode = 2;
				this.secondKeyName = secondKeyName;				
			}
			locked = true;
			name = strings[11];
			hidden = false;
			maxSize = 1024;
		} catch(Exception e) {
        	ErrorLog.record(e);
        }
	}

	// finds maximum column width and stores it as field count
	public void findMaxWidth(ProgressListener2 listener) throws Exception {
		try {
			AppContext2 context = AppContext2.current();
			ArrayList<Column> columns = context.getColumns();
			fieldCount = 0;
			for(Column c: columns) {
				fieldCount = Math.max(c.metrics.width(), fieldCount);
			}
		} catch(Exception e) {
        	ErrorLog.record(e);
        	throw e;
        }
	}

	// reads records into buffers and flushes each full buffer as a run
	public void buildRuns(ProgressListener2 listener) throws Exception {
		try {
			AppContext2 context = AppContext2.current();
			DataTable2 table = context.tables().current();
			totalRecords = table.rowCount();
		
			AudioTrackList list = new AudioTrackList();
		
			// read data and fill buffers
			int line;
			int runRecords = 0;
			int count = 0;
			int runNumber = 1;
			int index = 0;
			int chunkSize = 1000;
			listener.onStatus(strings[18]);
		
			while(!dirty && index < table.rowCount()) {
				listener.onProgress(100.0 * index /table.rowCount());
				
				// read in data chunk
				list.setActive(false);
				System.gc();
				System.gc();
				context.load(list, index, chunkSize, true);
				int keyIndex = list.index().columnIndex(strings[15], keyName);
				int secondaryIndex = -9999;
				if (keyMode == 2)
					secondaryIndex = list.index().columnIndex(strings[15], secondKeyName);
			
				// fill in records
				for(int i=0; i<list.size(); i++) {
					Record r = list.get(i);
					line = i + index; // line number
					int key1 = r.getFields().getValue(keyIndex);
					int key2 = 0;
					if (secondaryIndex >= 0)
						key2 = r.getFields().getValue(secondaryIndex);
					RecordBuffer buffer = buffers.get(count++);
					buffer.put(key1,key2,line,r.getId());
				
					// adjust count, flush when buffer is full
					if (count >= buffers.size()) {
						runRecords += count;
						runInfos.add(new ChunkWriter(this,strings[17],runNumber++,count));
						count = 0;
					}
				}
				
				// adjust index
				index += chunkSize;
			}
			
			if (count > 0) {
				runRecords += count;
				runInfos.add(new ChunkWriter(this,strings[17],runNumber++,count));
				count = 0; // not needed, pointless action
			}
			
			// report
			System.out.println(strings[16] + runRecords);
		} catch(Exception e) {
        	ErrorLog.record(e);
        	throw e;
        }
	}
	
	 // merges files specified in runs array
	public void mergeRuns(ArrayList<RunFile> runs, ProgressListener2 listener) throws Exception {
		try {
			int totalRecordCount = 0;
			int outputRecordCount = 0;
			for(RunFile r:runs) {
				r.file = new RandomAccessFile(r.filePath,strings[8]);
				r.recordCount = (int) (r.file.length() / recordSize);
				r.file.close();
				r.fileOffset = 0;
				r.fill();
				totalRecordCount += r.recordCount;
			}

			// open output file
			writer.count = 0;
			writer.file = new RandomAccessFile(writer.filePath,strings[8]);
			
			// removes empty files
			for(int i=runs.size()-1;i>=0;i--) {
		    	RunFile r = runs.get(i);
		    	if (r.bufferedRecords < 1)
		    		runs.remove(i);
		    }
			
            // we loop through the buffers, find the lowest key pair
		    // and write it to the output buffer
		    while(runs.size() > 0) {
		    	int minIndex = -9999;
		    	int minValue1 = Integer.MAX_VALUE;
		    	int minValue2 = Integer.MAX_VALUE;
		    	for(int i=runs.size()-1; i>=0;i--) {
		    		RunFile r = runs.get(i);
		    		if (r.bufferedRecords<=0)
		    			continue;
		    		if (r.position >= r.bufferedRecords)
		    			continue;
		    		int offset = r.position * recordSize;
		    		int key1 = r.buffer.getInt(offset + 0);
		    		int key2 = r.buffer.getInt(offset + 4);
		    		if (key1 < minValue1) {
		    			minValue1 = key1;
		    			minValue2 = key2;
		    			minIndex = i;
		    		} 
		    		else if (key1 == minValue1 && key2 < minValue2) {
		    			minValue2 = key2;
		    			minIndex = i;
		    		}
		    	}
		    	
		    	// error, no values encountered
		    	if (minIndex < 0)
		    		throw new Exception(strings[14]);
		    	
		    	// copy record data to output buffer
		    	RunFile r = runs.get(minIndex);
		    	int readOffset = r.position * recordSize;
		    	int writeOffset = writer.count * recordSize;
		    	byte[] inArray = r.buffer.array();
		    	byte[] outArray = writer.buffer.array();
		    	
		    	for(int i=0;i<recordSize;i++) {
		    		outArray[writeOffset+i] = inArray[readOffset+i];
		    	}
		    	
		    	// adjust count, flush when buffer is full
		    	writer.count++;
		    	if (writer.count>=outBufferRecords) {
		    		if (dirty) {
		    			writer.file.close();
		    			return;
		    		}
		    		outputRecordCount += writer.count;
		    		writer.file.write(writer.buffer.array(), 0, outBufferBytes);
		    		workDone += writer.count;
		    		listener.onProgress(100.0*workDone/totalWork);
		    		writer.count = 0;
		    	}
		    	
		    	// move to next record, refill if necessary
		    	r.position++;
		    	for(int i=runs.size()-1;i>=0;i--) {		    			
		    		r = runs.get(i);
			    	if (r.position >= r.bufferedRecords)
			    		r.fill();
			    	
			    	// removes empty files
			    	if (r.bufferedRecords < 1)
			    		runs.remove(i);
			    }
		    } // end while	
		    
			// flush last bit of output data
			if (writer.count > 0) {
				outputRecordCount += writer.count;
				writer.file.write(writer.buffer.array(), 0, writer.count * recordSize);
	    		workDone += writer.count;
	    		listener.onProgress(100.0*workDone/totalWork);
				writer.count = 0;
			}
			
			// close output file, report
			writer.file.close();
			if (outputRecordCount != totalRecordCount)
				throw new Exception(strings[13]);//totals don't match
		} catch(Exception e) {
			if (writer.file != null)
				writer.file.close();
        	ErrorLog.record(e);
        	throw e;
        }
	}
	
	// returns indicated RunFile buffer, pulls from array or creates if needed
	protected RunFile getRunBuffer(int number) throws Exception {
		try {
			while(number >= runs.size()) {
				RunFile run = new RunFile(this);
				run.buffer = ByteBuffer.allocate(runBufferBytes);
				runs.add(run);
			}
			return runs.get(number);
		} catch(Exception e) {
        	ErrorLog.record(e);
        	throw e;
        }
	}

	public void mergeFirstPass(ProgressListener2 listener) throws Exception {
		try {
			// loop through run buffers
			totalWork = totalRecords;
			ArrayList<RunFile> inputList = new ArrayList<RunFile>();
			for(int i=0; i<runInfos.size(); i++) {
				RunFile r = getRunBuffer(i);
				r.filePath = runInfos.get(i).filePath;
				inputList.add(r);
			}
			
			// set output path, run merge process
			writer.filePath = mergedFile;
			mergeRuns(inputList,listener);

		} catch(Exception e) {
        	ErrorLog.record(e);
        	throw e;
        }
	}
	
	public void mergeSecondPass(ProgressListener2 listener) throws Exception {
		try {
			// set up work target
			totalWork = 2 * totalRecords;

			// calculate grouping
			int groupSize = (int) Math.sqrt(runInfos.size());
			
			// loop through run buffers, one group at a time
			ArrayList<RunFile> inputList = new ArrayList<RunFile>();
			ArrayList<String> outputs = new ArrayList<String>();
			for(int start=0;start<runInfos.size();){
				inputList.clear();
				for(int i=0;i<groupSize;i++) {
					if (start+i>=runInfos.size())
						continue;
					RunFile r = getRunBuffer(i);
					r.filePath = runInfos.get(start+i).filePath;
					inputList.add(r);
				}
				
				// set output path, run merge process
				writer.filePath = runDir + "" + strings[12] + Integer.toString(start);
				outputs.add(writer.filePath);
				start += inputList.size();
				mergeRuns(inputList,listener);
			}
			
			// run final pass
			inputList.clear();
			for(int i=0;i<outputs.size();i++) {
				RunFile r = getRunBuffer(i);
				r.filePath = outputs.get(i);
				inputList.add(r);
			}			
			writer.filePath = mergedFile;
			mergeRuns(inputList,listener);		
		} catch(Exception e) {
			ErrorLog.record(e);
			throw e;
		}
	}

	// builds index file for sorted temporary export from binary sort files
	public void writeIndex(ProgressListener2 listener) throws Exception {
		RandomAccessFile f = null;
		try {
			AppContext2.current();
			
			// checks to see that we have all the records we expect
			f =new RandomAccessFile(mergedFile,strings[8]);
			int totalRecordCount = (int) (f.length() / recordSize);
			if (totalRecords != totalRecordCount)
				System.out.println(strings[9]);
			
			// make sure we load a round number of records
			int recordCount = bufferSize / recordSize;
			int chunkBytes = recordCount * recordSize;
			
			FileHeader header = null;
			boolean firstRecord = true;
			
			// declare indexes, set flag to indicate we haven't found the ones we want yet
			int index = 0;
			KeyIndex keyIndex = new KeyIndex();
			while(!dirty && index < totalRecordCount) {
				// read in data chunk
				int toRead = Math.min(totalRecordCount-index, recordCount);
				f.read(readBuffer.array(),0,toRead*recordSize);
				
				// fill in records
				for(int i=0; i<toRead; i++) {
					int offset = i * recordSize;
					int key1 = readBuffer.getInt(offset+0);
					int key2 = readBuffer.getInt(offset+4);
					if (firstRecord) {
						firstRecord = false;
						
						// coordinate sort key
						header = new FileHeader(key1,key2);
						header.nz = 1;
						header.position = i+index;
						keyIndex.add(header, key1, key2);
						continue;
					}
					
					// check whether the key differs from the current entry
					boolean newKey = (key1 != header.nx || key2 != header.ny);
					if (newKey) {			
						// error condition, a key already indexed means the data is not sorted
						if (keyIndex.contains(key1, key2))
							throw new Exception(strings[10]);
						
						header = new FileHeader(key1,key2);
						header.nz = 1;
						header.position = i+index;
						keyIndex.add(header, key1, key2);
						continue;
					}
					
					// count records with the same key
					header.nz++;
				}
				index += toRead;
				listener.onProgress(100.0 * index / totalRecordCount);
			}
			
			// close file
			f.close();
			
			// write final index to disk, close
			ArrayList<FileHeader> entries = keyIndex.entries();
			f = new RandomAccessFile(indexFile, strings[8]);
			
			int version = 1000;
			f.writeInt(version);
			if (version == 1000) {
				f.writeInt(fieldCount);
				f.writeInt(recordSize);
				f.writeInt(entries.size());
				for(FileHeader r:entries) {
					r.write(f);
				}
			}			
			f.close();
		} catch(Exception e) {
			if (f != null)
				f.close();
        	ErrorLog.record(e);
        	throw e;
        }
	}
	
	// matches method, builds index
	@Override
	public boolean run(ProgressListener2 listener) {
		try {
			AppContext2 context = AppContext2.current();
			String prefix = "";
			
			// process each index
			if (keyMode == 1)
				prefix = strings[4] + keyName;
			else
				prefix = strings[4] + keyName + "" + secondKeyName;
			tempDir = FileUtil.join(context.workspace(), prefix);
			runDir = FileUtil.join(tempDir,strings[1]);
			mergedFile = tempDir + "" + strings[2];
			indexFile = tempDir + "" + strings[3];
			
			// determine maximum key size
			findMaxWidth(listener);
			if (fieldCount < 1) {
				description = strings[7];
				enabled = true;
				return false;
			}

			listener.onStatus(strings[0]);

			// set up record size, read buffer and record buffers
			recordSize = 10*4 + 2 * fieldCount;
			bufferSize = 60000000; // 60 mb
			int recordCount = bufferSize / recordSize;
			bufferSize = recordCount * recordSize;
			readBuffer = ByteBuffer.allocate(bufferSize);
			for(int i=0;i<recordCount;i++) {
				buffers.add(new RecordBuffer(fieldCount));
			}
			
			// read in records and write runs
			if (!dirty)
				buildRuns(listener);
			
			// run and merge buffer parameters
			runBufferBytes = 10000000; // 10 mb
			runBufferRecords = runBufferBytes / recordSize;
			runBufferBytes = runBufferRecords*recordSize;
				
			// output parameters
			outBufferBytes = 40000000; // 40 mb
			outBufferRecords = outBufferBytes / recordSize;
			outBufferBytes = outBufferRecords * recordSize;
			
			// initialize merge output buffer
			writer.buffer = ByteBuffer.allocate(outBufferBytes);
				
			// merge runs
			listener.onStatus(strings[6]);
			if (runInfos.size() > 1) {				
				// one pass merge
				if (runInfos.size() <= 12) {
					if (!dirty) {
						mergeFirstPass(listener);
					}
				}
				// two pass merge
				else {
					if (!dirty)
						mergeSecondPass(listener);
				}
			}
			else if (runInfos.size() > 0) {
				FileUtil.copy(runInfos.get(0).filePath,mergedFile);
			}

			// build index
			listener.onStatus(strings[5]);
			if (!dirty)
				writeIndex(listener);

			if (dirty)
				FileUtil.delete(tempDir);
			FileUtil.delete(runDir);
			return true;
		} catch(Exception e) {
			ErrorLog.record(e);
			return false;
		}
	}
	
	///////////////// string constants //////////////

	public static int guard;
	private static final String[] strings;
	static {
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""
		};
		String[] table = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 57;
						break;
					case 1:
						key = 38;
						break;
					case 2:
						key = 42;
						break;
					case 3:
						key = 52;
						break;
					default:
						key = 93;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			table[n] = new String(chars).intern();
		}
		strings = table;
	}
}
