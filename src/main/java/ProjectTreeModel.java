import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** The tree of a dataset: its layers, and under each its fields with the range of their values. */
public class ProjectTreeModel extends DefaultTreeModel {

    public ProjectTreeModel(DebugFlags dataset) {
        super(new DefaultMutableTreeNode(dataset));
        for (int i = 0; i < dataset.layerCount(); i++) {
            Layer layer = dataset.getLayer(i);
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(layer);
            for (FieldDef field : layer.getFields()) {
                node.add(new TreeNodeWrapper(layer.getValues(field)));
            }
            ((DefaultMutableTreeNode) root).add(node);
        }
    }
}
