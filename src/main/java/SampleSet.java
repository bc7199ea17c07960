/*
 * Holds samples, each a row of two ints and two floats, along with an origin pair, and reads and
 * writes them in a binary format that begins with the magic number 876332 and a version. Rows can
 * first be staged in a four-column DataTable; copyFromTable then moves them into four parallel
 * arrays and drops the table. The file constructor fills the same arrays: version 1000 is read row
 * by row through the table, and version 1001 is read as one packed block directly into the arrays.
 * save writes only the 1001 layout, so a 1000 file that is loaded and saved comes back in the
 * packed format.
 */
import java.io.EOFException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class SampleSet
{
	final Workspace workspace;
	/**
	 * Staging storage for rows. It is set to null once the values live in the arrays, and
	 * copyFromTable then returns early on later calls.
	 */
	protected DataTable table;
	
	/**
	 * Column indices returned by addColumn, used for every setInt, getInt, setFloat and getFloat
	 * call.
	 */
	protected int intColumnA;
	protected int intColumnB;
	protected int floatColumnA;
	protected int floatColumnB;
	
	public double originX;
	public double originY;
	public int auxCount;
	public int marker;
	/**
	 * Number of samples; after loading or copyFromTable it equals the length of each value array,
	 * and save writes nothing while it is below 1.
	 */
	public int count;
	/**
	 * Parallel arrays: element i of all four arrays belongs to sample i. They stay null until
	 * copyFromTable or a file load fills them.
	 */
	public int[] intValuesA;
	public int[] intValuesB;
	public float[] floatValuesA;
	public float[] floatValuesB;
	
	private final static String[] strings;
	
	public SampleSet(final Workspace workspace, final double originX, final double originY) {
		this.workspace = workspace;
		this.table = new DataTableImpl();
		this.count = 0;
		try {
			this.table = new DataTableImpl();
			this.originX = originX;
			this.originY = originY;
			// Columns are added as int, int, float, float, the same order as the four values in
			// each file record.
			this.intColumnA = this.table.addColumn(SampleSet.strings[1], ColumnType.Int);
			this.intColumnB = this.table.addColumn(SampleSet.strings[3], ColumnType.Int);
			this.floatColumnA = this.table.addColumn(SampleSet.strings[0], ColumnType.Float);
			this.floatColumnB = this.table.addColumn(SampleSet.strings[2], ColumnType.Float);
		}
		catch (Exception ex) {
			// A failure is only logged, so the column indices may stay 0 and later table calls may
			// go to the wrong column.
			ErrorLog.log(ex);
		}
	}
	
	public SampleSet(final Workspace workspace, final RandomAccessFile randomAccessFile) throws Exception {
		final boolean toggle = Flags5.toggle;
		this.workspace = workspace;
		this.table = new DataTableImpl();
		this.count = 0;
	loaded:
		{
			try {
				// File layout: int magic, int version, double originX, double originY, int count,
				// then count records of int, int, float, float at 16 bytes each, all big-endian as
				// RandomAccessFile writes them.
				final int magic = randomAccessFile.readInt();
				try {
					// Any other magic value aborts before a column is added or a field is read.
					if (magic != 876332) {
						throw new Exception(SampleSet.strings[4]);
					}
				}
				catch (Exception ex) {
					throw ex;
				}
				final int version = randomAccessFile.readInt();
				this.intColumnA = this.table.addColumn(SampleSet.strings[1], ColumnType.Int);
				this.intColumnB = this.table.addColumn(SampleSet.strings[3], ColumnType.Int);
				this.floatColumnA = this.table.addColumn(SampleSet.strings[0], ColumnType.Float);
				this.floatColumnB = this.table.addColumn(SampleSet.strings[2], ColumnType.Float);
				// Version 1000 stores the rows one value at a time, version 1001 as one packed block
				if (version == 1000) {
					this.originX = randomAccessFile.readDouble();
					this.originY = randomAccessFile.readDouble();
					this.count = randomAccessFile.readInt();
					// The count is checked before the loop, so a damaged header fails with
					// EOFException instead of reading past the data.
					checkRecordCount(randomAccessFile, this.count);
					int index = 0;
					while (index < this.count) {
						final int row = this.table.addRow();
						this.table.setInt(row, this.intColumnA, randomAccessFile.readInt());
						this.table.setInt(row, this.intColumnB, randomAccessFile.readInt());
						this.table.setFloat(row, this.floatColumnA, randomAccessFile.readFloat());
						this.table.setFloat(row, this.floatColumnB, randomAccessFile.readFloat());
						++index;
						if (toggle) {
							break;
						}
					}
					try {
						// Moves the staged rows into the arrays and nulls the table, so both
						// formats end with the same in-memory state.
						this.copyFromTable();
						if (!toggle) {
							break loaded;
						}
					}
					catch (Exception ex3) {
						throw ex3;
					}
				}
				try {
					// A version-1000 file has already left the block, so any version other than
					// 1000 or 1001 throws here.
					if (version != 1001) {
						throw new Exception(SampleSet.strings[5]);
					}
				}
				catch (Exception ex4) {
					throw ex4;
				}
				// The packed layout fills the arrays directly, so no staging table is kept.
				this.table = null;
				this.originX = randomAccessFile.readDouble();
				this.originY = randomAccessFile.readDouble();
				this.count = randomAccessFile.readInt();
				checkRecordCount(randomAccessFile, this.count);
				this.intValuesA = new int[this.count];
				this.intValuesB = new int[this.count];
				this.floatValuesA = new float[this.count];
				this.floatValuesB = new float[this.count];
				// 16 bytes per record, two 4-byte ints plus two 4-byte floats, so a count of 3
				// needs 48 bytes; checkRecordCount limits count to Integer.MAX_VALUE / 16, so this
				// product fits in an int.
				final int size = 16 * this.count;
				// The file bytes go into array() from index 0 and are read back through getInt and
				// getFloat, so this relies on the buffer starting at position 0, using big-endian
				// order and having at least size bytes.
				final ByteBuffer buffer = BufferPool.obtain(0, size);
				randomAccessFile.read(buffer.array(), 0, size);
				int index = 0;
				while (index < this.count) {
					this.intValuesA[index] = buffer.getInt();
					this.intValuesB[index] = buffer.getInt();
					this.floatValuesA[index] = buffer.getFloat();
					this.floatValuesB[index] = buffer.getFloat();
					++index;
					if (toggle) {
						break;
					}
				}
				try {
					if (!toggle) {
						break loaded;
					}
				}
				catch (Exception ex5) {
					throw ex5;
				}
				throw new Exception(SampleSet.strings[5]);
			}
			catch (Exception ex7) {
				// Every loading failure is logged and then rethrown, so the caller always sees it.
				ErrorLog.log(ex7);
				throw ex7;
			}
		}
		if (AppContext2.flipEnabled) {
			Flags5.toggle = !toggle;
		}
	}
	
	/**
	 * Rejects a negative count, a count whose 16-byte records would overflow an int, and a count
	 * needing more bytes than remain after the file pointer; with 40 bytes left, a count of 3
	 * needs 48 and throws. The 16L keeps the product in long arithmetic.
	 */
	private static void checkRecordCount(final RandomAccessFile randomAccessFile, final int count) throws Exception {
		if (count < 0 || count > Integer.MAX_VALUE / 16
				|| 16L * count > randomAccessFile.length() - randomAccessFile.getFilePointer()) {
			throw new EOFException();
		}
	}
	
	/**
	 * Sets count to the table's row count, copies every row into freshly sized arrays and drops
	 * the table; with no table it returns and leaves count and the arrays as they were. Errors are
	 * logged, not thrown.
	 */
	public void copyFromTable() {
		final boolean toggle = Flags5.toggle;
		try {
			if (this.table == null) {
				return;
			}
			if ((this.count = this.table.getRowCount()) < 0) {
				return;
			}
			this.intValuesA = new int[this.count];
			this.intValuesB = new int[this.count];
			this.floatValuesA = new float[this.count];
			this.floatValuesB = new float[this.count];
			int index = 0;
			while (index < this.count) {
				this.intValuesA[index] = this.table.getInt(index, this.intColumnA);
				this.intValuesB[index] = this.table.getInt(index, this.intColumnB);
				this.floatValuesA[index] = this.table.getFloat(index, this.floatColumnA);
				this.floatValuesB[index] = this.table.getFloat(index, this.floatColumnB);
				++index;
				if (toggle) {
					break;
				}
			}
			// After this the arrays hold the only copy, and later calls return at the null check.
			this.table = null;
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * Writes the header and the packed 1001 layout at the current file pointer; a count below 1
	 * writes nothing, not even the header. Errors are logged and then rethrown.
	 */
	public void save(final RandomAccessFile randomAccessFile) throws Exception {
		final boolean toggle = Flags5.toggle;
		try {
			if (this.count < 1) {
				return;
			}
			final int magic = 876332;
			final int version = 1001;
			randomAccessFile.writeInt(magic);
			randomAccessFile.writeInt(version);
			if (version == 1001) {
				randomAccessFile.writeDouble(this.originX);
				randomAccessFile.writeDouble(this.originY);
				final int size = 16 * this.count;
				// The puts fill the buffer from its position, but the write below sends array()
				// from index 0, so the buffer has to start at position 0 with room for size bytes.
				final ByteBuffer buffer = BufferPool.obtain(0, size);
				// The count comes before the block so a reader can size its arrays and check the
				// remaining length first.
				randomAccessFile.writeInt(this.count);
				int index = 0;
				while (index < this.count) {
					buffer.putInt(this.intValuesA[index]);
					buffer.putInt(this.intValuesB[index]);
					buffer.putFloat(this.floatValuesA[index]);
					buffer.putFloat(this.floatValuesB[index]);
					++index;
					if (toggle) {
						break;
					}
				}
				// Writes exactly count * 16 bytes, the span the puts filled.
				randomAccessFile.write(buffer.array(), 0, size);
			}
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
			throw ex;
		}
	}
	
	// Decodes the string table
	static {
		// Six entries built the same way as in the other dialogs: XOR by a position-mod-5 key, one
		// char per pass, slots filled 0 to 5, with state 4 ending the loop.
		final String[] decoded = new String[6];
		int slot = 0;
		String s = "";
		int next = -1;
	outer:
		while (true) {
			final int current = next;
			final char[] chars = s.toCharArray();
			final int length = chars.length;
			int position = 0;
			boolean checkEnd = length != 1;
			while (true) {
				if (!checkEnd) {
					int index = position;
					while (true) {
						final char ch = chars[index];
						int key;
						switch (position % 5) {
							case 0:
								key = 75;
								break;
							case 1:
								key = 16;
								break;
							case 2:
								key = 15;
								break;
							case 3:
								key = 71;
								break;
							default:
								key = 18;
								break;
						}
						chars[index] = (char) (ch ^ key);
						++position;
						if (length != 0) {
							break;
						}
						index = length;
					}
					checkEnd = true;
					continue;
				}
				if (length <= position) {
					s = new String(chars).intern();
					switch (current) {
						case 0:
							decoded[slot] = s;
							slot = 2;
							s = "";
							next = 1;
							continue outer;
						case 1:
							decoded[slot] = s;
							slot = 3;
							s = "";
							next = 2;
							continue outer;
						case 2:
							decoded[slot] = s;
							slot = 4;
							s = "";
							next = 3;
							continue outer;
						case 3:
							decoded[slot] = s;
							slot = 5;
							s = "";
							next = 4;
							continue outer;
						case 4:
							decoded[slot] = s;
							break outer;
						default:
							decoded[slot] = s;
							slot = 1;
							s = "";
							next = 0;
							continue outer;
					}
				}
				checkEnd = false;
			}
		}
		strings = decoded;
	}
}
