/*
 * Shows a titled row or column of mutually exclusive radio buttons, one for each label given to
 * the constructor, and reports clicks through a ChangeNotifier. Each button is held in two places:
 * a ButtonGroup, which keeps only one selected, and an index-ordered list, which setSelectedIndex
 * and getSelectedIndex use. A click on any button reaches actionPerformed, which fires a change
 * with this panel as the source.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class RadioGroupPanel extends BoxPanel implements ActionListener
{
  //-----------------------------------------------------------------------
  // Fields, accessors and constructor
  //-----------------------------------------------------------------------

  protected ChangeNotifier changeNotifier = new ChangeNotifier();

  public ChangeNotifier getChangeNotifier()
  {
    return changeNotifier;
  }

  /**
   * Buttons are added in label order, so a button's index in the list matches its label's
   * position, and the first one starts selected. With no labels at all, get(0) throws; the
   * exception is logged and addPadding is skipped.
   */
  public RadioGroupPanel( Orientation axis, String title, String... labels )
  {
    super(axis, 0, title);
    try
    {
      for (String label : labels )
      {
        JRadioButton button = new JRadioButton( label );
        addItem(button, 0);
        button.addActionListener(this);
        group.add(button);
        buttons.add(button);
      }
      this.buttons.get(0).setSelected(true);
      addPadding(10);
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  //-----------------------------------------------------------------------
  // Public methods
  //-----------------------------------------------------------------------

  public void setSelectedIndex( int index ) {
    // An index outside 0..size-1 makes get throw, which is logged and leaves the selection as it
    // was. setSelected does not fire an action event, so no change is reported to listeners.
    try
    {
      this.buttons.get(index).setSelected( true );
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  public int getSelectedIndex()
  {
    try
    {
      for (int i = 0; i < buttons.size(); i++)
      {
        if(this.buttons.get(i).isSelected())
          return i;
      }
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
    // Reached only when no button is selected, and then it reads the same as the first button
    // being selected.
    return 0;
  }

  //-----------------------------------------------------------------------
  // Implements ActionListener
  //-----------------------------------------------------------------------

  public void actionPerformed(ActionEvent event)
  {
    try
    {
      changeNotifier.fireChange(this, null);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  //-----------------------------------------------------------------------
  // Fields
  //-----------------------------------------------------------------------

  protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
  /**
   * ButtonGroup deselects the other buttons when one is selected. It holds the same buttons as the
   * list above.
   */
  protected ButtonGroup group = new ButtonGroup();
}
