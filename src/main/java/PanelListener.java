/** Takes the steps chosen in a {@link PopupMenuButton}. */
public interface PanelListener {

    void addPanel(BasePanel panel);
}
