/** ItemListDialog as AppMenu opens it: built and shown at once. */
public class ItemEditorDialog extends ItemListDialog {

    public ItemEditorDialog() {
        open();
    }
}
