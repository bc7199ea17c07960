/*
 * Converts a comma-separated trace file from the data folder into a table file, which it writes in
 * batches. The header line sets the column names and types. Each later line becomes one row, and
 * the in-memory table is flushed every 1000 rows and once more at the end. All writing happens
 * between beginUpdate and endUpdate on the workspace, and the reload event is posted only after
 * that. Any failure closes both streams, ends the update if one was begun, and returns false.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class TraceFileLoader extends DataTask
{
	public TraceFileLoader()
	{
		this.locked= true;
		this.name= stringTable[14];
		this.hidden= false;
		this.maxSize= 512;
	}


	@Override
	protected void afterLoad()
	{
	}


	@Override
	public boolean run(ProgressListener2 pm)
	{
		// A nonzero level makes the header, field and line loops each stop after one pass.
		int guard= Guard.level;
		BufferedReader in= null;
		TableWriter fileWriter= null;
		// This records whether beginUpdate ran, so the error path ends the update exactly once.
		boolean updating= false;
		try {
			String tableName= configReader.getString(stringTable[12], stringTable[9]);

			Workspace system= Workspace.getInstance();

			String sourcePath= FileUtil.join(system.getDataFolder(),
					stringTable[0]);
			sourcePath+= "" + tableName + stringTable[7];

			if (!FileUtil.exists(sourcePath))
			{
				this.description= stringTable[3];
				return false;
			}

			pm.setMessage(stringTable[2]);

			in= new BufferedReader(new FileReader(sourcePath));

			String titleLine= in.readLine();

			// An empty file is rejected before any update starts, so nothing needs ending here.
			if (titleLine==null)
			{
				in.close();
				JOptionPane.showMessageDialog(null,
						stringTable[1],
						stringTable[4],
						JOptionPane.OK_OPTION);

				return false;
			}

			String destPath= system.getDataFolder() +
					"" + stringTable[5];
			system.beginUpdate();
			updating= true;
			// The previous output is deleted inside the update, before a new writer is opened.
			FileUtil.delete(destPath);

			destPath= FileUtil.join(system.getDataFolder(),
					stringTable[5]);

			DataTable table= new MemoryTable();

			table.setName(stringTable[9]);

			ArrayList<String> reportedTitles= TextUtil.splitCsv(titleLine, true);

			ColumnType[] columnTypes= new ColumnType[reportedTitles.size()];

			int index=0;
			for(String title : reportedTitles)
			{
				// Columns default to Float. The suffix tests run in order and a later match
				// overrides an earlier one, and each match strips the title's last two characters.
				ColumnType columnType= ColumnType.Float;

				String newTitle= title;

				// Support for type suffix
				if (title.endsWith(stringTable[6]))
				{
					columnType= ColumnType.Double;
					newTitle= title.substring(0, title.length()-2);
				}
				if (title.endsWith(stringTable[11]))
				{
					columnType= ColumnType.Float;
					newTitle= title.substring(0, title.length()-2);
				}
				if (title.endsWith(stringTable[8]))
				{
					columnType= ColumnType.Int;
					newTitle= title.substring(0, title.length()-2);
				}

				table.addColumn(newTitle, columnType);

				columnTypes[index]= columnType;
				index++;

				if (guard != 0)
					break;
			}


			fileWriter= new TableWriter(destPath,
					stringTable[9], table, 8);

			// Pull fields from each line
			String line= in.readLine();
			int lineNumber=0;
			while(line != null)
			{
				// The header is parsed with splitCsv but the data lines with a plain comma split.
				// Fields are placed by position, so field c goes to column c.
				ArrayList<String> fields=
						TextUtil.split(line, ',');

				// Add a new row, then populate it
				int row= table.addRow();

				for(int c=0; c < fields.size(); c++)
				{
					String field= fields.get(c);

					// Skip nulls
					if (field!=null && !field.isEmpty())
						table.setValue(row, c, field);
					else
						table.setValue(row, c, stringTable[10]);

					if (guard != 0)
						break;
				}

				line= in.readLine();

				// Flushing at 1000 rows keeps at most 1000 rows in memory at a time.
				if (table.getRowCount() >= 1000)
				{
					// Save the table to file
					fileWriter.write(table);
					table.clear(false);
				}

				// Report progress
				lineNumber++;
				if (lineNumber%10000==0)
					pm.setMessage(stringTable[13]+Integer.toString(lineNumber));

				if (guard != 0)
					break;
			}

			// This writes any remainder. For example, 2500 data lines are written in batches of
			// 1000, 1000 and then 500.
			if (table.getRowCount() >= 1)
			{
				// Save the table to file
				fileWriter.write(table);
				table.clear(false);
			}

			// The writer and reader are closed before endUpdate, so listeners get the reload event
			// only after the file is complete.
			fileWriter.close(null);

			in.close();

			updating= false;
			system.endUpdate();

			// Announce that the trace table was reloaded
			Events.post(EventType.TraceTableReloaded,
					null,null);

		} catch(Exception ex) {
			ErrorLog.report(ex);
			try {
				if (in!=null)
					in.close();
				if (fileWriter!=null)
					fileWriter.close(null);
			} catch(Exception closeEx) {
				// the error above is the one reported
			}
			// The update is ended only if beginUpdate was reached, which keeps begin and end
			// paired.
			if (updating)
				Workspace.getInstance().endUpdate();
			this.description= ex.getMessage();
			this.enabled= true;
			return false;
		}

		return true;
	}


	private static final String[] stringTable;

	// The strings are stored masked with a five-step XOR key
	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		stringTable = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				// The same five-position XOR scheme is used here with this class's own masks.
				switch (k % 5) {
					case 0: mask = 113; break;
					case 1: mask = 80; break;
					case 2: mask = 65; break;
					case 3: mask = 72; break;
					default: mask = 70; break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			stringTable[n] = new String(chars).intern();
		}
	}
}
