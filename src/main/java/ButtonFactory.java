import java.awt.Container;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.UIManager;

/** Makes the program's tool buttons. */
public class ButtonFactory {

    /** Creates a button of the given kind, with the text and the listener, and adds it to the parent. */
    public static JButton createButton(Container parent, ButtonKind kind, String text, ActionListener listener) {
        JButton button = new JButton(text, UIManager.getIcon(kind.iconKey));
        button.addActionListener(listener);
        parent.add(button);
        return button;
    }

    /** The program's resource of that name, or null. */
    public static URL findResource(String name) {
        return ButtonFactory.class.getResource(name);
    }
}
