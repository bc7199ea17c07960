/*
 * Shows the first 40 fixed-width records of 80 bytes from a data source as lines in a list,
 * decoded with a charset chosen in a combo box. The constructor registers the panel with the
 * source's notifier; call refreshes when that source notifies, and itemStateChanged refreshes when
 * the selection changes. Each refresh builds a new list model and replaces the old one in a single
 * step.
 */
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class RecordListPanel extends BoxPanel implements ItemListener, ChangeListener2
{
  /* Texts are kept in encoded form and decoded when the class is loaded.
   */
  private static final String RECORD_LINES[] = {
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
  };

  protected DataSource source;
  protected JComboBox<String> encodingBox = new JComboBox<String>();
  protected JList<String> recordList = new JList<String>();

  public RecordListPanel(DataSource source)
  {
    super(Orientation.Vertical, 3, null);

    try {
      this.source = source;
      this.source.getNotifier().addListener(this);

      BoxPanel encodingPanel =
        addBox(Orientation.Horizontal, 3, null, 0);
      encodingPanel.addComponent(new JLabel(RECORD_LINES[5]), 0);
      encodingPanel.addComponent(encodingBox, 10);
      encodingBox.addItem(RECORD_LINES[3]);
      encodingBox.addItem(RECORD_LINES[8]);
      encodingBox.addItem(RECORD_LINES[4]);
      encodingBox.addItem(RECORD_LINES[7]);
      // Selected before the item listener is added, so construction triggers no refresh.
      encodingBox.setSelectedIndex(3);
      encodingBox.addItemListener(this);

      recordList.setFont
        (new Font(RECORD_LINES[6], Font.PLAIN, 12));
      this.addComponent(new JScrollPane(recordList), 10);
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }//constructor

  /**
   * XORs each character with a key from a five-value cycle chosen by position modulo 5.
   */
  private static String decodeString(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0: key = 88; break;
      case 1: key = 26; break;
      case 2: key = 96; break;
      case 3: key = 20; break;
      default: key = 108; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  protected void refresh() 
  {
    boolean b = (RuntimeFlags.mode != 0);

    try {
      DefaultListModel<String> model = new DefaultListModel<String>();
      // Without data an empty model is set, which clears the list.
      if (source.hasData() == false) {
        recordList.setModel(model);
        return;
      }

      // The buffer must hold at least 40 times 80, that is 3200 bytes; a shorter one throws inside
      // the loop, the error is logged, and the list keeps its previous model.
      byte buffer[] = source.getData();

      /* Shows 40 records of 80 bytes each, decoded with the
         charset chosen in the combo box. */
      do {
        // Index 0 uses the platform default charset, and the break leaves the do-while block
        // without running the named-charset loop.
        if (encodingBox.getSelectedIndex() == 0) {
          /* platform default charset
           */
          for (int i = 0; i < 40; i++) {
            model.addElement
              (new String(buffer, i * 80, 80));
            if (b) break;
          }
          if (!b) break;
        }

        // Indices 1 to 3 map to charset names; a name the runtime does not support throws, which
        // is logged and leaves the list unchanged.
        String encoding = "";
        if (encodingBox.getSelectedIndex() == 1) {
          encoding = RECORD_LINES[1];
        } else if (encodingBox.getSelectedIndex() == 2) {
          encoding = RECORD_LINES[0];
        } else if (encodingBox.getSelectedIndex() == 3) {
          encoding = RECORD_LINES[2];
        }

        // Record i covers bytes i times 80 through i times 80 plus 79; record 2 is bytes 160 to
        // 239.
        for (int i = 0; i < 40; i++) {
          model.addElement
            (new String(buffer, i * 80, 80, encoding));
          if (b) break;
        }
      } while (false);

      recordList.setModel(model);

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void call(Object sender, Object args)
  {
    try {
      // The panel only listens to its own source, but this check ignores notifications from any
      // other sender.
      if (sender != this.source)
        return;
      refresh();
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  @Override
  public void itemStateChanged(ItemEvent e)
  {
    try {
      refresh();
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

}//end of class
