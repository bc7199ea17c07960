import java.awt.Component;

/** Another name of {@link BoxPanel}, whose forms are form panels. */
public class StackPanel extends BoxPanel {

    public StackPanel(Orientation orientation, int border, Object title) {
        super(orientation, border, title);
    }

    @Override
    public FormPanel addForm(int border, String title, int gap) {
        return addItem(new FormPanel(border, title), gap);
    }

    public <T extends Component> T addWidget(T item, int gap) {
        return addItem(item, gap);
    }
}
