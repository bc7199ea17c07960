/*
 * Orders MapEntry objects by the int in firstColumn of each entry's writer and breaks ties with
 * secondColumn; both columns default to 0.
 */
import java.util.Comparator;

public class IntColumnComparator implements Comparator<MapEntry> {
    public int firstColumn = 0;
    public int secondColumn = 0;

    public int compare(MapEntry e1, MapEntry e2) {
        try {
            int a1, a2;
            a1 = e1.getWriter().getInt(firstColumn);
            a2 = e2.getWriter().getInt(firstColumn);
            if (a1 > a2) {
                return 1;
            }
            if (a1 < a2) {
                return -1;
            }
            a1 = e1.getWriter().getInt(secondColumn);
            a2 = e2.getWriter().getInt(secondColumn);
            if (a1 > a2) {
                return 1;
            }
            if (a1 < a2) {
                return -1;
            }
        } catch (Exception e) {
            ErrorLog.report(e);
        }

        return 0;
    }
}
