/*
 * Uses the same two-level ordering by firstColumn then secondColumn, but reads long values, so
 * values beyond the int range compare correctly; a read failure is reported and the pair counts as
 * equal.
 */
import java.util.Comparator;

public class LongColumnComparator implements Comparator<MapEntry> {
    public int firstColumn = 0;
    public int secondColumn = 0;

    public int compare(MapEntry em1, MapEntry em2) {
        try {
            long f1 = em1.getWriter().getLong(firstColumn), f2 = em2.getWriter().getLong(firstColumn);
            if (f1 > f2) return 1;
            if (f1 < f2) return -1;
            f1 = em1.getWriter().getLong(secondColumn);
            f2 = em2.getWriter().getLong(secondColumn);
            if (f1 > f2) return 1;
            if (f1 < f2) return -1;
            return 0;
        } catch ( Exception e ) {
            ErrorLog.report(e);
            return 0;
        }
    }
}
