/**
 * Checks a set of placement settings when the object is built and refuses them by throwing. It
 * rejects settings that are disabled or carry a non-zero error code. It then records whether the
 * application-wide settings are on together with each clip mode, and runs an extra check when the
 * key matches the filter. Any failure is logged and then rethrown, so a caller never gets a
 * half-checked validator.
 */
public class PlacementValidator
{
   
   protected Curve store = new Curve();

   protected PlacementSettings settings;

   protected boolean insideMatch;

   protected boolean outsideMatch;

   public PlacementValidator(PlacementSettings placementSettings) throws Exception
   {
	   try
		{
		   AppContext2 app = AppContext2.getInstance();
		   
			  try {
				// The settings are stored before the enabled test, so a null argument fails here
				// with an exception that is logged and rethrown.
				this.settings = placementSettings;
				if(!this.settings.enabled)
				   throw new Exception(strings[1]);
			} catch (Exception e) {
				throw e;
			}
			try {
				if(settings.errorCode != 0)
				   throw new Exception(strings[0]);
			} catch (Exception e) {	throw e; }
	
			try {
				// At most one of the two flags can be true, because the same clipMode is compared
				// against two different constants; both are false whenever the application
				// settings are disabled.
				insideMatch  = app.getSettings().isEnabled() &&
							  (settings.clipMode == ClipMode.Inside);
						 
				outsideMatch = app.getSettings().isEnabled() &&
						 	  (settings.clipMode == ClipMode.Outside);
				
				// The comparison ignores case, so a key and a filter that differ only in letter
				// case still trigger the check.
				if(this.settings.key.equalsIgnoreCase(settings.keyFilter))
				   Checks.check(ColumnNames.get(0), settings.scope, settings.clipMode);
			} catch (Exception e) { throw e;
	
			}
		}//try
		catch (Exception e)
		{ 
		   ErrorLog.log(e);  
		 
		   throw e; 
		
		};
   } // constructor

   private static final String[] strings;

   // XOR-decodes the string constants
   static {
	   String[] decoded = new String[2];
	   String[] target = decoded;
	   int slot = 0;
	   String temp = "";
	   int which = -1;
	   next: while (true) {
		   int state = which;
		   char[] buf = temp.toCharArray();
		   int lim = buf.length;
		   int ofs = 0;
		   boolean check = (lim != 1);
		   while (true) {
			   if (!check) {
				   char[] work = buf;
				   int at = ofs;
				   while (true) {
					   char c = work[at];
					   char c2;
					   switch (ofs % 5) { case 0: c2 = 'Q'; break;  case 1: c2 = '/'; break;  case 2: c2 = '\u001d'; break;  case 3: c2 = '$'; break;  default: c2 = 'l'; break; }
					   work[at] = (char)(c ^ c2);
					   ofs++;
					   if (lim != 0) break;
					   work = buf;
					   at = lim;
				   }
				   check = true;
				   continue;
			   }
			   if (lim <= ofs) {
				   String value = new String(buf).intern();
				   // The loop starts with which at -1, so the first pass takes the default branch
				   // and fills slot 1; the second pass fills slot 0 and only then publishes the
				   // array.
				   switch (state) {
					   case 0: target[slot] = value; strings = decoded; break next;
					   default: target[slot] = value; target = decoded; slot = 1; temp = ""; which = 0; continue next;
				   }
			   }
			   check = false;
		   }
	   }
   }
}
