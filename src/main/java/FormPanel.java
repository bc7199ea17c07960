/** Another name of {@link FormRow}. */
public class FormPanel extends FormRow {

    public FormPanel(int border, String title) {
        super(border, title);
    }
}
