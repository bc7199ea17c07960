/** The dialog that holds a {@link ValidatedTextField}. */
public interface DialogHost {
}
