/** The main window for synthetic 2-D work, opened without a project. */
public class SyntheticFrame extends ProjectFrame {

    public SyntheticFrame() {
        super(false);
        setTitle("Seismic - synthetic 2D");
    }
}
