/** Hears that a dataset changed what its tree shows. */
public interface ValueListener {

    void resetTree(Object sender, String treeDefinition);
}
