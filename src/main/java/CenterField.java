/** Another name of {@link ParamField}. */
public class CenterField extends ParamField {

    public CenterField(Object owner) {
        super(owner);
    }
}
