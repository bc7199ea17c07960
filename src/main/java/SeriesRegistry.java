/*
 * Tracks two separate collections: a list of names that is accepted only when a name starts with a
 * fixed prefix, and a list of Series objects found or created by name. Both name and series
 * lookups ignore case, so names that differ only in case count as the same. configureSeries and
 * addEntry fetch or create a series and set its shape, color and size. Failures are reported to
 * ErrorLog rather than thrown.
 */
import java.awt.Color;
import java.util.ArrayList;

public class SeriesRegistry {

    protected ArrayList<Series> series;
    protected ArrayList<String> names;

    public SeriesRegistry() {

        this.series = new ArrayList<Series>();
        this.names = new ArrayList<String>();

    }

    public boolean containsName( String name ) {
        // When DataSink.flag is set, this scan and the others in this class stop after the first
        // element, so only that element is compared.
        boolean flag = DataSink.flag;
        try {
            for ( String next: this.names ) {
                // A null name never matches, because equalsIgnoreCase returns false for null.
                if ( next.equalsIgnoreCase(name) ) {
                    return true;
                }
                if ( flag ) break;
            }
        } catch ( Exception e ) {
            ErrorLog.report(e);
            return false;
        }
        return false;
    }

    public void removeName( String name ) {
        boolean flag = DataSink.flag;
        try {
            String entry;
            int i;
            // The prefix test is case-sensitive, unlike the comparison below; a null name throws
            // here and the error is only reported.
            if ( name.startsWith(SeriesRegistry.prefix) == false ) {
                return ;
            }
            // Scanning from the end means a removal does not shift any element still to be
            // visited, so every case-insensitive match is removed.
            i = this.names.size() - 1;
            do  {
                if ( i < 0 ) break;
                entry = this.names.get(i);
                try {
                    if ( entry.equalsIgnoreCase(name) ) {
                        this.names.remove(i);
                    }
                } catch ( Exception e ) {
                    throw  e;
                }
                i--;
            if ( flag ) break;
            } while ( true );
        } catch ( Exception e ) {
            ErrorLog.report(e);
        }
    }

    public void addName( String name ) {
        boolean flag = DataSink.flag;
        try {
            if ( name.startsWith(SeriesRegistry.prefix) == false ) {
                return ;
            }
            // Adds the name only if no existing name matches it ignoring case, so the first
            // spelling is the one kept.
            for ( String next: this.names ) {
                if ( next.equalsIgnoreCase(name) ) {
                    return ;
                }
                if ( flag ) break;
            }
            this.names.add(name);
        } catch ( Exception e ) {
            ErrorLog.report(e);
        }
    }

    public void clearNames() {
        this.names.clear();
    }

    public Series getOrCreateSeries( String name ) {
        boolean flag = DataSink.flag;

        try {
            for ( Series next: this.series ) {
                if ( next.name.equalsIgnoreCase(name) ) {
                    return next;
                }
                if ( flag ) break;
            }
            Series newSeries;
            newSeries = new Series();
            // The new series is appended before its name is assigned; later lookups that ignore
            // case return this same instance.
            this.series.add(newSeries);
            newSeries.name = name;
            return newSeries;
        } catch ( Exception e ) {
            ErrorLog.report(e);
        }
        // Reached only after a reported failure; configureSeries then fails on the null result and
        // reports that as well.
        return null;
    }

    public void configureSeries( String name, Color color, int size, MarkerShape shape ) {
        try {
            Series series = this.getOrCreateSeries(name);
            series.shape = shape;
            series.color = color;
            series.size = size;
        } catch ( Exception e ) {
            ErrorLog.report(e);
        }
    }

    public void addEntry( String name, Color color, int size, MarkerShape shape ) {
        configureSeries(name, color, size, shape);
    }

    public void clearSeries() {
        this.series.clear();
    }

    public int getSeriesCount() {
        return this.series.size();
    }

    public Series getSeries( int index ) {
        // Throws IndexOutOfBoundsException for an index outside zero to getSeriesCount minus one.
        return this.series.get(index);
    }

    private static final String prefix;
    static
    {
        // The value is stored XOR-encoded with a repeating five-value key.
        char[] cs = "".toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:  mask = 106; break;
                case 1:  mask = 74; break;
                case 2:  mask = 63; break;
                case 3:  mask = 125; break;
                default:  mask = 55; break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        // Decoded once at class initialization and interned; addName and removeName both test
        // names against it.
        prefix = new String(cs).intern();
    }
}
