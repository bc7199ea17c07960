import javax.swing.tree.DefaultMutableTreeNode;

/** A node of a dataset's tree for a layer's field: its values, shown with their range. */
public class TreeNodeWrapper extends DefaultMutableTreeNode {

    public TreeNodeWrapper(DualTableValue table) {
        super(table, false);
    }

    public DualTableValue getTable() {
        return (DualTableValue) getUserObject();
    }

    @Override
    public String toString() {
        try {
            Taxis range = getTable().getAxis();
            return getTable() + (range.isDefined() ? ": " + range.getStart() + " to " + range.getEnd() : "");
        } catch (Exception e) {
            return getTable().toString();
        }
    }
}
