import javax.swing.JMenuItem;

/** An item of a timeline row's menu: a name to give the row (its text), or, with clear, none. */
public class CellMenuItem extends JMenuItem {

    public boolean clear;
    public String value;

    public CellMenuItem(String text) {
        super(text);
        value = text;
    }
}
