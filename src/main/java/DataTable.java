/*
 * Abstract table of typed cells addressed by row and column index: subclasses supply the storage
 * through the abstract accessors, and the concrete methods are built on them. saveXml and loadXml
 * share one element and attribute layout, and saveCsv, saveTable and exportRange write plain text.
 * writeColumns and readColumns move data to and from a DataSink by column name and type, while
 * findNearest and locateNearest search two coordinate columns for the closest row and leave their
 * results in public fields. Most loops test the static breakFlag after each step, so setting it
 * cuts a running operation short. Failures go to ErrorHandler, and each method then either
 * rethrows or swallows them.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class DataTable {

	public abstract void clear();

	public abstract String getName() throws Exception;

	public abstract void setName(String value);

	public abstract void reset();

	public abstract void setText(int row, int col, String value)
			throws Exception;

	public abstract boolean getBool(int row, int col) throws Exception;

	public abstract String getText(int row, int col) throws Exception;

	public abstract void setBool(int row, int col, boolean value)
			throws Exception;

	public abstract int getInt(int row, int col) throws Exception;

	public abstract void setInt(int row, int col, int value) throws Exception;

	public abstract float getFloat(int row, int col) throws Exception;

	public abstract void setFloat(int row, int col, float value)
			throws Exception;

	public abstract double getDouble(int row, int col) throws Exception;

	public abstract void setDouble(int row, int col, double value)
			throws Exception;

	public abstract void renameColumn(String oldName, String newName)
			throws Exception;

	public abstract int getRowCount();

	public abstract boolean hasColumn(String name) throws Exception;

	public abstract int addColumn(String name, ColumnType type)
			throws Exception;

	public abstract ArrayList<String> getColumnNames() throws Exception;

	public abstract String getColumnName(int index) throws Exception;

	public abstract int getColumnIndex(String name) throws Exception;

	public abstract void fillColumn(int index, double value) throws Exception;

	public abstract void clearRows() throws Exception;

	public abstract void addColumnData(String name, ColumnData data)
			throws Exception;

	public abstract void setRowCount(int count) throws Exception;

	public abstract int getColumnCount();

	public abstract void removeRow(int row) throws Exception;

	public abstract void removeColumn(int index) throws Exception;

	public abstract int addRow() throws Exception;

	public abstract int getRowIndex(int row) throws Exception;

	public abstract void setIndex(int row, int value) throws Exception;

	public abstract String formatCell(int row, int col, int width)
			throws Exception;

	public abstract ColumnType getColumnType(int col) throws Exception;

	public abstract void setLoading(boolean value) throws Exception;

	public abstract TableMetadata getDefinition() throws Exception;

	public abstract void loadFile(String filePath) throws Exception;

	public abstract void saveFile(String filePath) throws Exception;

	/**
	 * The methods from here to getFlag only forward to the abstract accessors, so a subclass needs
	 * to implement only those.
	 */
	public int columnIndex(String name) throws Exception { return getColumnIndex(name); }

	public int rowCount() { return getRowCount(); }

	public ArrayList<String> getNames() throws Exception { return getColumnNames(); }

	public String getValue(int row, int col) throws Exception { return getText(row, col); }

	public String getString(int row, int col) throws Exception { return getText(row, col); }

	public int indexOf(String name) throws Exception { return getColumnIndex(name); }

	public boolean isExcluded(int row, int col) throws Exception { return getBool(row, col); }

	public boolean getBoolean(int row, int col) throws Exception { return getBool(row, col); }

	public double valueAt(int row, int col) throws Exception { return getDouble(row, col); }

	public double value(int row, int col) throws Exception { return getDouble(row, col); }

	public void setValue(int row, int col, double value) throws Exception { setDouble(row, col, value); }

	public void setValue(int row, int col, String value) throws Exception { setText(row, col, value); }

	public void set(int row, int col, int value) throws Exception { setInt(row, col, value); }

	public void set(int row, int col, String value) throws Exception { setText(row, col, value); }

	public boolean getFlag(int row, int col) throws Exception { return getBool(row, col); }

	/** Drops the rows, and with all the columns too. */
	public void clear(boolean all) throws Exception { if (all) clear(); else clearRows(); }

	/** Writes the table into the folder, as its name + {@link DataTableImpl#EXTENSION}. */
	public void save(String folder) throws Exception { saveFile(DataTableImpl.path(folder, getName())); }

	/**
	 * The path is plain concatenation of basePath, the table name and a fixed suffix, so basePath
	 * must already end with any separator wanted. Errors are reported and then rethrown.
	 */
	public void saveAs(String basePath) throws Exception {
		try {
			String tablePath = basePath + "" + getName() + texts[12];
			this.saveXml(tablePath);
		} catch (Exception e) {
			ErrorHandler.handle(e);
			throw e;
		}
	}

	/**
	 * Protected so subclasses can set it; isValid only reads it, and it starts false.
	 */
	protected boolean valid = false;

	/**
	 * Shared by every DataTable instance: loops test it after each step and stop early when it is
	 * true, leaving any output, load or copy partial.
	 */
	public static boolean breakFlag = false;

	// True when the cell holds non-empty text that parses as a number
	public boolean isNumericCell(int row, int col) {
		try {
			// A negative column, empty text and text Double.parseDouble rejects all give false. A
			// failure inside getText is reported to ErrorHandler and also yields false rather than
			// an exception.
			if (col < 0) {
				return false;
			}
			String val = getText(row, col);
			if (val.length() < 1) {
				return false;
			}
			try {
				Double.parseDouble(val);
				return true;
			} catch (Exception e) {
			}
			return false;
		} catch (Exception e) {
			ErrorHandler.handle(e);

			return false;
		}
	}

	/**
	 * An empty table counts as uniform. Otherwise each row's int value is compared with row 0, so
	 * for values 4, 4, 5 the third row makes it return false.
	 */
	public boolean isUniform(String columnName) throws Exception {
		try {
			if (getRowCount() < 1) {
				return true;
			}
			int column = getColumnIndex(columnName);
			int value = getInt(0, column);
			for (int i = 1; i < this.getRowCount(); i++) {
				if (value != getInt(i, column)) {
					return false;
				}
				if (breakFlag) {
					break;
				}
			}
			return true;
		} catch (Exception e) {
			ErrorHandler.handle(e);

			throw e;
		}
	}

	/**
	 * Results of findNearest, kept between calls so the next search can tell whether the nearest
	 * row moved; -9999 means no search has succeeded yet.
	 */
	public int nearestIndex = -9999;
	public int nearestValue = -9999;
	public boolean indexChanged = false;

	/**
	 * Requires both coordinate columns and the column named by the table name plus a fixed suffix,
	 * throwing a distinct message for each one missing. An empty table returns false and leaves
	 * all three fields untouched.
	 */
	public boolean findNearest(double x, double y) throws Exception {
		try {
			String valueCol = this.getName() + texts[13];
			if (!this.hasColumn(texts[15])) {
				throw new Exception(texts[17]);
			}
			if (!this.hasColumn(texts[16])) {
				throw new Exception(texts[18]);
			}
			if (!this.hasColumn(valueCol)) {
				throw new Exception(texts[14]);
			}
			if (this.getRowCount() < 1) {
				return false;
			}
			// Distances stay squared because only their order matters: with x=3 and y=4 a row at
			// (0,0) scores 25. The strict less-than keeps the first of equally close rows.
			double minDist = 1E40;
			int minIndex = -9999;
			int columnX = getColumnIndex(texts[15]);
			int columnY = getColumnIndex(texts[16]);
			int columnValue = getColumnIndex(valueCol);
			for (int row = 0; row < getRowCount(); row++) {
				double rowX = x - getDouble(row, columnX);
				double rowY = y - getDouble(row, columnY);
				double rowDist = rowX * rowX + rowY * rowY;
				if (rowDist < minDist) {
					minDist = rowDist;
					minIndex = row;
				}
				if (breakFlag) {
					break;
				}
			}
			// Compared with the previous call's row before that row is overwritten, so
			// indexChanged is true on the first success and whenever a different row wins.
			indexChanged = (minIndex != this.nearestIndex);
			this.nearestIndex = minIndex;
			nearestValue = getInt(nearestIndex, columnValue);
			return true;
		} catch (Exception e) {
			ErrorHandler.handle(e);

			throw e;
		}
	}

	/**
	 * Results of locateNearest; unlike findNearest's fields, these are reset to -9999 at the start
	 * of every call, and no change flag is kept.
	 */
	public int minIndex = -9999;
	public int minValue = -9999;

	public boolean locateNearest(double x, double y) throws Exception {
		try {
			minIndex = -9999;
			minValue = -9999;
			String valueCol = this.getName() + texts[13];
			if (!this.hasColumn(texts[15])) {
				throw new Exception(texts[17]);
			}
			if (!this.hasColumn(texts[16])) {
				throw new Exception(texts[18]);
			}
			if (!this.hasColumn(valueCol)) {
				throw new Exception(texts[14]);
			}
			if (this.getRowCount() < 1) {
				return false;
			}
			double minDist = 1E40;
			int columnX = getColumnIndex(texts[15]);
			int columnY = getColumnIndex(texts[16]);
			int columnValue = getColumnIndex(valueCol);
			for (int row = 0; row < getRowCount(); row++) {
				double rowX = x - getDouble(row, columnX);
				double rowY = y - getDouble(row, columnY);
				double rowDist = rowX * rowX + rowY * rowY;
				if (rowDist < minDist) {
					minDist = rowDist;
					minIndex = row;
				}
				if (breakFlag) {
					break;
				}
			}
			// Any finite squared distance is below the 1E40 start, so the first row sets minIndex
			// before any later row is compared.
			minValue = getInt(minIndex, columnValue);
			return true;
		} catch (Exception e) {
			ErrorHandler.handle(e);

			throw e;
		}
	}

	/**
	 * Writes a header of all column names, then only the rows whose value in columnName lies
	 * between min and max inclusive. With min 2 and max 5, a value of 5 is kept and 5.01 is not,
	 * and NaN fails both tests. Cells are joined by the same separator saveCsv uses.
	 */
	public void exportRange(String filePath, String columnName, double min,
			double max) {
		BufferedWriter editFile = null;
		try {
			// If this lookup throws, the file is never opened and nothing is written.
			int column = getColumnIndex(columnName);
			editFile = new BufferedWriter(
					new FileWriter(filePath));
			for (int col = 0; col < getColumnCount(); col++) {
				if (col >= 1) {
					editFile.write(texts[0]);
				}
				editFile.write(getColumnName(col));
				if (breakFlag) {
					break;
				}
			}
			editFile.newLine();
			for (int row = 0; row < getRowCount(); row++) {
				double value = getDouble(row, column);
				if (value >= min && value <= max) {
					for (int col = 0; col < getColumnCount(); col++) {
						if (col >= 1) {
							editFile.write(texts[0]);
						}
						editFile.write(getText(row, col));
						if (breakFlag) {
							break;
						}
					}
					editFile.newLine();
				}
				if (breakFlag) {
					break;
				}
			}
		} catch (Exception e) {
			// Errors are reported, not thrown; the writer is still flushed and closed below, so
			// rows written so far stay in the file.
			ErrorHandler.handle(e);
		}
		try {
			if (editFile != null) {
				editFile.flush();
				editFile.close();
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
	}

	/**
	 * Existing rows are cleared before the file check, so a missing file leaves the table with no
	 * rows but its columns kept. Loading mode is switched on and is not switched off by this
	 * method.
	 */
	public void loadXml(String filePath) {
		try {
			clearRows();
			this.setLoading(true);
			if (!FileHelper.exists(filePath)) {
				return;
			}
			// Reads the root's name and row count. Each column element then adds a column of its
			// described type and fills the rows named by its cell elements, using the element and
			// attribute names saveXml writes. Errors are reported and loading stops where it
			// failed.
			Element root = (Element) XmlHelper.load(filePath).getFirstChild();
			setName(root.getAttribute(texts[4]));
			setRowCount(Integer.parseInt(root.getAttribute(texts[7])));
			for (Element column : XmlHelper.getChildElements(root, texts[6])) {
				int col = addColumn(column.getAttribute(texts[4]),
						ColumnType.typeFromDescription(column
								.getAttribute(texts[10])));
				for (Element cell : XmlHelper.getChildElements(column, texts[8])) {
					int row = Integer.parseInt(cell.getAttribute(texts[5]));
					setText(row, col, cell.getAttribute(texts[3]));
					if (breakFlag) {
						break;
					}
				}
				if (breakFlag) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
	}

	/**
	 * Appends one sink row per table row first, because values are then written by row index
	 * through sink.getRecord. Each table column becomes a schema column under the table's name,
	 * and its cells go through the setter for its type, with Short carried as int; a column of any
	 * other type gets no values.
	 */
	public void writeColumns(DataSink sink) {
		try {

			for (int row = 0; row < this.getRowCount(); row++) {
				sink.addRow();
				if (breakFlag) {
					break;
				}
			}

			for (int column = 0; column < this.getColumnCount(); column++) {
				String columnName = this.getColumnName(column);
				ColumnType columnType = this.getColumnType(column);
				int columnIndex = sink.getSchema().addColumn(
						this.getName(), columnName, columnType);

				for (int row = 0; row < this.getRowCount(); row++) {
					ValueWriter target = sink.getRecord(row).getValues();

					try {
						if (columnType == ColumnType.Double) {
							target.setDouble(columnIndex,
									this.getDouble(row, column));
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (columnType == ColumnType.Float) {
							target.setFloat(columnIndex,
									this.getFloat(row, column));
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (columnType == ColumnType.Int) {
							target.setInt(columnIndex,
									this.getInt(row, column));
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (columnType == ColumnType.Short) {
							target.setInt(columnIndex,
									this.getInt(row, column));
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (columnType == ColumnType.Bool) {
							target.setBool(columnIndex,
									this.getBool(row, column));
						}
					} catch (Exception e) {
						throw e;
					}

					if (columnType == ColumnType.Text) {
						target.setText(columnIndex, this.getText(row, column));
					}
					if (breakFlag) {
						break;
					}
				}
				if (breakFlag) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);

		}
	}

	/**
	 * Appends as many rows as the sink holds and writes from the old row count onward, so existing
	 * rows are kept. With 10 rows already and a 3-row sink, data goes to rows 10 to 12. Columns
	 * are matched in the sink's schema by table name and column name.
	 */
	public void readColumns(DataSink sink) {
		try {
			this.setLoading(false);
			int first = this.getRowCount();
			for (int r = 0; r < sink.getRowCount(); r++) {
				this.addRow();
				if (breakFlag) {
					break;
				}
			}
			String tableName = this.getName();
			for (int c = 0; c < this.getColumnCount(); c++) {
				String columnName = this.getColumnName(c);
				sink.getSchema().hasColumn(tableName, columnName);
				ColumnType type = sink.getSchema().getColumnType(tableName,
						columnName);
				int columnIndex = sink.getSchema().getColumnIndex(tableName,
						columnName);
				for (int r = 0; r < sink.getRowCount(); r++) {

					try {
						if (type == ColumnType.Int
								|| type == ColumnType.Short) {
							int value = sink.getRecord(r).getValues()
								.getInt(columnIndex);
							setInt(first + r, c, value);
						} else if (type == ColumnType.Bool) {
							setBool(first + r, c, sink.getRecord(r).getValues()
								.getBool(columnIndex));
						} else if (type == ColumnType.Text) {
							setText(first + r, c, sink.getRecord(r).getValues()
								.getText(columnIndex));
						} else {
							setDouble(first + r, c, sink.getRecord(r).getValues()
								.getDouble(columnIndex));
						}
					} catch (Exception e) {
						throw e;
					}

					if (breakFlag) {
						break;
					}
				}
				if (breakFlag) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
	}

	/**
	 * Builds one column element per table column holding its name and type description, with one
	 * cell element per row carrying the row index and text, which is the layout loadXml reads
	 * back. Progress lines go to standard output before and after writing; errors are reported and
	 * rethrown.
	 */
	public void saveXml(String filePath) throws Exception {
		try {
			System.out.println(texts[11] + filePath);
			Document document = XmlHelper.createDocument();
			Element root = document.createElement(texts[9]);
			document.appendChild(root);
			root.setAttribute(texts[4], getName());
			root.setAttribute(texts[7], Integer.toString(getRowCount()));
			for (int col = 0; col < getColumnCount(); col++) {
				Element xmlColumn = root.getOwnerDocument()
						.createElement(texts[6]);
				root.appendChild(xmlColumn);
				xmlColumn.setAttribute(texts[4], getColumnName(col));
				xmlColumn.setAttribute(texts[10], getColumnType(col)
						.Description);
				for (int row = 0; row < getRowCount(); row++) {
					Element xmlCell = root.getOwnerDocument()
							.createElement(texts[8]);
					xmlColumn.appendChild(xmlCell);
					xmlCell.setAttribute(texts[5], Integer.toString(row));
					xmlCell.setAttribute(texts[3], getText(row, col));
					if (breakFlag) {
						break;
					}
				}
				if (breakFlag) {
					break;
				}
			}
			System.out.println(texts[2] + filePath);
			XmlHelper.save(document, filePath);
			System.out.println(texts[1] + filePath);
		} catch (Exception e) {
			ErrorHandler.handle(e);
			throw e;
		}
	}

	/**
	 * Writes the column names on the first line and each row's cell text on its own line after
	 * that, joined by the separator exportRange uses and without quoting. Errors are reported, and
	 * the writer is closed afterwards either way.
	 */
	public void saveCsv(String filePath) {
		BufferedWriter editFile = null;
		try {
			editFile = new BufferedWriter(
					new FileWriter(filePath));
			for (int c = 0; c < getColumnCount(); c++) {
				if (c >= 1) {
					editFile.write(texts[0]);
				}
				editFile.write(getColumnName(c));
				if (breakFlag) {
					break;
				}
			}
			editFile.newLine();
			for (int r = 0; r < getRowCount(); r++) {
				for (int c = 0; c < getColumnCount(); c++) {
					if (c >= 1) {
						editFile.write(texts[0]);
					}
					editFile.write(getText(r, c));
					if (breakFlag) {
						break;
					}
				}
				editFile.newLine();
				if (breakFlag) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
		try {
			if (editFile != null) {
				editFile.flush();
				editFile.close();
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
	}

	public void saveTable(String filePath) {
		BufferedWriter editFile = null;
		try {
			editFile = new BufferedWriter(
					new FileWriter(filePath));
			// The column width is the longest column name, at least 11, plus 2: with the names id
			// and a 19-character name it becomes 21.
			int padding = 11;
			for (int col = 0; col < getColumnCount(); col++) {
				padding = Math.max(padding, getColumnName(col).length());
				if (breakFlag) {
					break;
				}
			}
			padding += 2;
			StringBuilder columnNamesPrint = new StringBuilder();
			for (int col = 0; col < getColumnCount(); col++) {
				// Targets are cumulative multiples of padding. A cell longer than the width shifts
				// the next cell right, but the padding after that cell still fills to the next
				// multiple, so later columns line up again.
				int target = (col + 1) * padding;
				columnNamesPrint.append(getColumnName(col));
				while (columnNamesPrint.length() < target) {
					columnNamesPrint.append(" ");
					if (breakFlag) {
						break;
					}
				}
				if (breakFlag) {
					break;
				}
			}
			editFile.write(columnNamesPrint.toString());
			editFile.newLine();
			for (int row = 0; row < getRowCount(); row++) {
				StringBuilder columnValuesPrint = new StringBuilder();
				for (int col = 0; col < getColumnCount(); col++) {
					int target = (col + 1) * padding;
					columnValuesPrint.append(getText(row, col));
					while (columnValuesPrint.length() < target) {
						columnValuesPrint.append(" ");
						if (breakFlag) {
							break;
						}
					}
					if (breakFlag) {
						break;
					}
				}
				editFile.write(columnValuesPrint.toString());
				editFile.newLine();
				if (breakFlag) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
		try {
			if (editFile != null) {
				editFile.flush();
				editFile.close();
			}
		} catch (Exception e) {
			ErrorHandler.handle(e);
		}
	}

	/**
	 * Adds each of table's columns through addColumn and keeps the returned indexes in
	 * localColumns, so cells land in the right column even when this table already had others.
	 * Each row is then copied cell by cell through the setter for its type, with Short kept as
	 * int. Returns the row count from before the copy, or the current count after a reported
	 * failure.
	 */
	public int copyFrom(DataTable table) {
		try {
			int count = getRowCount();
			int[] localColumns = new int[table.getColumnCount()];
			for (int col = 0; col < table.getColumnCount(); col++) {
				localColumns[col] = addColumn(table.getColumnName(col),
						table.getColumnType(col));
				if (breakFlag) {
					break;
				}
			}
			for (int row = 0; row < table.getRowCount(); row++) {
				int localRow = addRow();
				for (int col = 0; col < table.getColumnCount(); col++) {
					ColumnType type = table.getColumnType(col);

					try {
						if (type == ColumnType.Bool) {
							setBool(localRow, localColumns[col],
									table.getBool(row, col));
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (type == ColumnType.Double) {
							setDouble(localRow, localColumns[col],
									table.getDouble(row, col));
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (type == ColumnType.Float) {
							setFloat(localRow, localColumns[col],
									table.getFloat(row, col));
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (type == ColumnType.Int) {
							setInt(localRow, localColumns[col],
									table.getInt(row, col));
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (type == ColumnType.Short) {
							setInt(localRow, localColumns[col],
									table.getInt(row, col));
						}
					} catch (Exception e) {
						throw e;
					}

					try {
						if (type == ColumnType.Text) {
							setText(localRow, localColumns[col],
									table.getText(row, col));
						}
					} catch (Exception e) {
						throw e;
					}
					if (breakFlag) {
						break;
					}
				}
				if (breakFlag) {
					break;
				}
			}
			return count;
		} catch (Exception e) {
			ErrorHandler.handle(e);

			return getRowCount();
		}

	}

	public boolean isValid() {
		return valid;
	}

	public static String label;

	/**
	 * Filled once by the static block through decode. The methods above use its entries as
	 * separators, element and attribute names, column names, messages and a file suffix.
	 */
	private static final String[] texts;

	static {
		String[] decoded = new String[19];
		for (int n = 0; n < decoded.length; n++) {
			decoded[n] = decode("");
		}
		texts = decoded;
		label = decode("");
	}

	// Strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String text) {
		// Each character is XORed with the key for its position mod 5, so positions 0, 5 and 10
		// share a key. Because XOR undoes itself, the same call both encodes and decodes. The
		// result is interned.
		char[] cs = text.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 45;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public void setBatchMode(boolean value) throws Exception { setLoading(value); }
}
