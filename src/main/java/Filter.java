import java.util.HashSet;

/** Which columns of a gather a selector offers: those of the groups named, or all when none is. */
public class Filter {

    public final HashSet<String> groups = new HashSet<String>();

    public boolean accept(String group, String name) {
        return groups.isEmpty() || groups.contains(group);
    }
}
