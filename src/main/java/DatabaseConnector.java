/*
 * Opens a JDBC connection for a named database when constructed, building the URL from a prefix
 * chosen by the create flag and RecordStoreFactory.mode, the database name and a fixed suffix, all
 * taken from a string table filled once by the static initializer. The connection is left with
 * auto-commit off and the inherited connected flag set. On any failure the stack trace is printed,
 * an error dialog naming the database is shown and the process exits.
 */
import java.sql.DriverManager;

import javax.swing.JOptionPane;

public class DatabaseConnector extends JdbcStore
{
	/**
	 * Filled by the static block below; the constructor reads slots 0 to 4 as dialog text and URL
	 * parts.
	 */
	private static final String[] decodedStrings;

	static
	{
		String[] t = new String[5];
		String[] c = t;
		int i = 0;
		String k = "";
		int m = -1;

		// Each entry is unmasked in place with a repeating five-value XOR key
		label :
		while (true)
		{
			int j = m;
			char[] d = k.toCharArray();
			int s = d.length;
			int q = 0;
			int n = s;
			boolean b = s != 1;

			while (true)
			{
				if (!b)
				{
					char[] z = d;
					int x = q;

					while (true)
					{
						int v;
						char a = z[x];
						int w = q % 5;

						switch (w)
						{
							case 0:
								v = 16;

								break;
							case 1:
								v = 120;

								break;
							case 2:
								v = 18;

								break;
							case 3:
								v = 56;

								break;
							default:
								v = 93;

								break;
						}

						z[x] = (char)(a ^ v);
						q++;

						if (n != 0)
						{
							break;
						}

						z = d;
						x = n;
					}

					b = true;

					continue;
				}

				if (n <= q)
				{
					k = new String(d).intern();

					// The entry just finished is stored into slot i, and the state picks the next
					// slot: the first pass (m = -1) fills slot 0, slots 1 to 4 follow in order,
					// and state 3 leaves the loop after slot 4.
					switch (j)
					{
						case 0:
							c[i] = k;
							c = t;
							i = 2;
							k = "";
							m = 1;

							continue label;
						case 1:
							c[i] = k;
							c = t;
							i = 3;
							k = "";
							m = 2;

							continue label;
						case 2:
							c[i] = k;
							c = t;
							i = 4;
							k = "";
							m = 3;

							continue label;
						case 3:
							c[i] = k;

							break label;
						default:
							c[i] = k;
							c = t;
							i = 1;
							k = "";
							m = 0;

							continue label;
					}
				}

				b = false;
			}
		}

		decodedStrings = t;
	}

	public DatabaseConnector(boolean create, String database) throws Exception
	{
		try
		{
			prefix :
			{
				// The create prefix survives only when create is true and mode is 0; otherwise it
				// is overwritten, so create with a nonzero mode builds the same URL as create
				// false.
				if (create)
				{
					urlPrefix = decodedStrings[2];

					if (RecordStoreFactory.mode == 0)
					{
						break prefix;
					}
				}

				urlPrefix = decodedStrings[4];
			}

			databaseName = database;
			url = urlPrefix + database;
			url = url + decodedStrings[3];
			connection = DriverManager.getConnection(url);
			// With auto-commit off, work done through this connection stays pending until it is
			// committed.
			connection.setAutoCommit(false);
			connected = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, decodedStrings[1], decodedStrings[0] + database, JOptionPane.ERROR_MESSAGE);
			// The process exits after any failure, so the constructor never returns an unconnected
			// instance.
			System.exit(1);
		}
	}
}
