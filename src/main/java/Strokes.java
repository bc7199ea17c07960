import java.awt.BasicStroke;
import java.awt.Stroke;

/** The line widths charts draw with. */
public class Strokes {

    public static final Stroke basic = new BasicStroke(1.0f);
    public static final Stroke thin = new BasicStroke(0.5f);
}
