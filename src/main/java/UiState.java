/** Flag read by ListenerRegistry; 0 is the normal path. */
public class UiState {

    public static int flag;
}
