/** Takes the files that its file panels announce. */
public interface InputProcessor extends ChangeListener2 {
}
