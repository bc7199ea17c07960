/*
 * Builds the header component of a tab, a title label followed by a close button, laid out left to
 * right with no gaps. The tabbed pane is held through a weak reference, so the header does not
 * keep it reachable. A single mouse listener instance is shared by every header through
 * getCloseListener.
 */
import java.awt.FlowLayout;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class TabHeaderPanel extends JPanel {

  protected WeakReference<JTabbedPane> tabbedPane;

  public TabHeaderPanel(JTabbedPane tabbedPane)
  {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));

    try {

      // The exception is caught and logged below, so construction still completes, with tabbedPane
      // left null and no children added.
      if (tabbedPane == null) {
        throw new NullPointerException(NULL_MESSAGE);
      }
      this.tabbedPane = new WeakReference<JTabbedPane>(tabbedPane);
      // Not opaque, so the tab's own background shows through.
      setOpaque(false);

      // title.
      JLabel label = new TabTitleLabel(this, tabbedPane);
      this.add(label);
      // Leaves a 5-pixel gap between the title and the close button.
      label.setBorder
        (BorderFactory.createEmptyBorder(0, 0, 0, 5));
      this.add(new TabCloseButton(this));
      setBorder
        (BorderFactory.createEmptyBorder(2, 0, 0, 0));

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }//constructor

  private static final String NULL_MESSAGE = decodeString("");

  /**
   * Created once when the class loads and shared by every header.
   */
  private static final MouseListener closeListener = new TabMouseListener();//< mouse listener

  static MouseListener getCloseListener()
  {
    return closeListener;
  }

  /**
   * XORs each character with a key from a five-value cycle chosen by position modulo 5.
   */
  private static String decodeString(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0: key = 80; break;
      case 1: key = 111; break;
      case 2: key = 90; break;
      case 3: key = 31; break;
      default: key = 60; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}//end of class
