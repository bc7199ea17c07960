/*
 * Lets the user choose where shots come from: each shot, a receiver picked in a SelectorPanel, or
 * bins whose count is typed into a text field. A radio click, Enter in the bin field, or a change
 * fired by the selector leads to updateShotOptions, which rebuilds shotSource from the current
 * controls and target, and then to a change fired with this panel as the source. The widgets are
 * also bound to formBuilder, so loadSettings fills them from one settings section and commitForm
 * writes them back. The selector offers no items until setTarget receives a non-null list.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ShotSourcePanel extends BoxPanel implements ActionListener, ChangeListener2
{
  //-----------------------------------------------------------------------
  // Fields, accessors and constructor
  //-----------------------------------------------------------------------

  protected Config4 formBuilder = new Config4();

  /**
   * Written only by setShotType, which also passes the type on to the selector.
   */
  protected Config3 shotType = Config3.Shot;
  protected String sourceName;
  protected String sourceCode;

  protected Filter resultHolder = new Filter();

  /**
   * Stays null until setTarget. updateShotOptions passes it to shotSource even while it is null.
   */
  protected AudioTrackList target = null;
  protected ShotOptions shotSource = new ShotOptions();
  protected boolean ready = true;

  protected ChangeNotifier changeNotifier = new ChangeNotifier();
  
  public ShotOptions getShotOptions() {
    return shotSource;
  }

  public ChangeNotifier getChangeNotifier()
  {
    return changeNotifier;
  }

  public ChangeNotifier getNotifier() { return getChangeNotifier(); }

  public boolean hasSelection() { return isShotSelected(); }

  /**
   * The radio buttons and the bin field are instance fields declared further down. Java runs their
   * initializers before this body, and the static strings array is filled when the class loads, so
   * both are ready here.
   */
  public ShotSourcePanel()
  {
    super(Orientation.Vertical, 4, null);
    try
    {
      shotRadio.addActionListener(this);
      receiverRadio.addActionListener(this);
      binRadio.addActionListener(this);
      binCountField.addActionListener(this);

      // Built here rather than at its declaration. It must exist before this panel subscribes to
      // it and before it is placed in the layout.
      sourceSelector = new SelectorPanel(0, strings[4]);
      sourceSelector.getChangeNotifier().addListener(this);
      sourceSelector.addOption(Config3.Shot, strings[8], strings[2]);
      sourceSelector.addOption(Config3.Receiver, strings[3], strings[2]);
      sourceSelector.addOption(Config3.Bin, strings[8], strings[2]);

      // With all three in one group exactly one mode is selected at a time. updateShotOptions
      // depends on this, because it treats anything other than shot or bin as receiver mode.
      modeGroup.add(shotRadio);
      modeGroup.add(receiverRadio);
      modeGroup.add(binRadio);

      addItem(shotRadio, 0);
      addGap(12);
      addItem(receiverRadio, 0);
      addItem(sourceSelector, 0);
      addGap(12);
      addItem(binRadio, 0);
      addGrid(3, 0).addRow(0, new JLabel(strings[12]), binCountField);
      addGap(12);
      addPadding(10);

      // setSelected fires no action event, so the enabled states are set by hand to match the rule
      // in actionPerformed: receiver mode enables the selector and disables the count field.
      receiverRadio.setSelected(true);
      sourceSelector.setEnabled(true);
      binCountField.setEnabled(false);

      LayoutUtil.apply(this, LayoutUtil.PREFERRED_SIZE, null, true);

      // Each binding ties a widget or the radio group to a named entry, so that load and commit
      // can move values between the settings and the form.
      formBuilder.bindField(strings[10], binCountField, strings[11] );
      formBuilder.bindGroup(strings[1], 1 );
      formBuilder.bindButton(strings[1], shotRadio );
      formBuilder.bindButton(strings[1], receiverRadio );
      formBuilder.bindButton(strings[1], binRadio );
      formBuilder.bindSelector(strings[9], sourceSelector, strings[8], strings[2] );
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  //-----------------------------------------------------------------------
  // Public methods
  //-----------------------------------------------------------------------

  public void selectShot()
  {
    try
    {
      shotRadio.setSelected(true);
      // Passing null works because actionPerformed never reads its event. The call applies the
      // enabled states, rebuilds the options and notifies listeners.
      actionPerformed(null);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  public boolean isShotSelected()
  {
    return shotRadio.isSelected();
  }

  public void setTarget(AudioTrackList target) {
    try
    {
      // A null target is ignored, so the previous target and the selector's items stay in place.
      if (target == null)
        return;
      this.target = target;

      sourceSelector.setItems(target.getItems());

      updateShotOptions();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  public void loadSettings(AttributeSet settings)
  {
    try
    {
      formBuilder.load(settings.getSection(strings[0]) );
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  public void commitForm()
  {
    try
    {
      formBuilder.commit();
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  public void setShotType(Config3 type)
  {
    try
    {
      shotType = type;
      sourceSelector.setType(type);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  public void updateShotOptions()
  {
    try
    {
      shotSource.setTarget(target);

      // Shot mode is checked first, then bin mode. Every other state uses the name and code
      // currently chosen in the selector.
      if (shotRadio.isSelected())
      {
        shotSource.useShots();
      }
      else if (binRadio.isSelected())
      {
        int binCount = FieldParser.parseInt(binCountField, 100, 10, 1000);
        shotSource.useBins(binCount);
      }
      else
      {
        String name = sourceSelector.getSelectedName();
        String code = sourceSelector.getSelectedCode();
        shotSource.useSource(name, code);
      }
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  public void selectShotSilently()
  {
    try
    {
      // The flag is lowered after the catch block, so it is cleared even if the selection throws.
      // Unlike selectShot, nothing calls actionPerformed, so enabled states, shotSource and
      // listeners are all left as they were.
      updating = true;
      shotRadio.setSelected(true);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    updating = false;
  }

  public void selectReceiverSilently()
  {
    try
    {
      // Follows the same pattern as selectShotSilently: the radio state changes and nothing else
      // is updated or notified.
      updating = true;
      receiverRadio.setSelected(true);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
    updating = false;
  }

  //-----------------------------------------------------------------------
  // Implements ActionListener
  //-----------------------------------------------------------------------

  public void actionPerformed(ActionEvent event)
  {
    try
    {
      // Only the controls that belong to the active mode stay editable.
      sourceSelector.setEnabled(receiverRadio.isSelected());
      binCountField.setEnabled(binRadio.isSelected());
      updateShotOptions();
      // Fired only after shotSource has been rebuilt, so a listener that calls getShotOptions sees
      // the new settings.
      changeNotifier.fireChange(this, null);
    }
    catch (Exception e)
    {
      ErrorLog.log(e);
    }
  }

  //-----------------------------------------------------------------------
  // Implements ChangeListener2
  //-----------------------------------------------------------------------

  public void call(Object source, Object other)
  {
    try
    {
      // Changes from any source other than the selector are ignored.
      if (source != sourceSelector)
        return;
      updateShotOptions();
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

  protected JRadioButton shotRadio = new JRadioButton(strings[7]);
  protected JRadioButton receiverRadio = new JRadioButton(strings[6]);
  protected JRadioButton binRadio = new JRadioButton(strings[5]);
  protected ButtonGroup modeGroup = new ButtonGroup();
  protected SelectorPanel sourceSelector;
  /**
   * strings[11] is both the field's starting text and the third argument of the field's
   * formBuilder binding.
   */
  protected JTextField binCountField = new JTextField(strings[11]);
  protected boolean updating = false;

  /**
   * Filled once by the static block below. Indices 0 to 12 are read by the field initializers, the
   * constructor and loadSettings.
   */
  private static final String[] strings = new String[13];

  static {
    // Each pass XORs every character of s with one of five keys, chosen by the character's
    // position modulo 5, then interns the result and stores it at index i. j starts at -1, so the
    // default case stores index 0 and moves on to i=1. Each case k stores index k+1 and advances,
    // and case 11 stores index 12 and leaves the labelled loop.
    int i = 0, j = -1;
    String s = "", as[] = strings;
    decode:
    do {
      char ac[] = s.toCharArray();
      for (int k = 0, l = ac.length; l > k; k++)
      {
        int key;
        switch (k % 5) {
        case 0: key = 22; break;
        case 1: key = 117; break;
        case 2: key = 82; break;
        case 3: key = 50; break;
        default: key = 40; break;
        }
        ac[k] ^= key;
      }
      s = new String(ac).intern();
      switch (j) {
      case 0:
        as[i] = s;
        j = 1;
        as = strings;
        i = 2;
        s = "";
        break;

      case 1:
        as[i] = s;
        j = 2;
        as = strings;
        i = 3;
        s = "";
        break;

      case 2:
        as[i] = s;
        j = 3;
        as = strings;
        i = 4;
        s = "";
        break;

      case 3:
        as[i] = s;
        j = 4;
        as = strings;
        i = 5;
        s = "";
        break;

      case 4:
        as[i] = s;
        j = 5;
        as = strings;
        i = 6;
        s = "";
        break;

      case 5:
        as[i] = s;
        j = 6;
        as = strings;
        i = 7;
        s = "";
        break;

      case 6:
        as[i] = s;
        j = 7;
        as = strings;
        i = 8;
        s = "";
        break;

      case 7:
        as[i] = s;
        j = 8;
        as = strings;
        i = 9;
        s = "";
        break;

      case 8:
        as[i] = s;
        j = 9;
        as = strings;
        i = 10;
        s = "";
        break;

      case 9:
        as[i] = s;
        j = 10;
        as = strings;
        i = 11;
        s = "";
        break;

      case 10:
        as[i] = s;
        j = 11;
        as = strings;
        i = 12;
        s = "";
        break;

      case 11:
        as[i] = s;
        break decode;

      default:
        as[i] = s;
        j = 0;
        as = strings;
        i = 1;
        s = "";
        break;
      }
    } while (true);
  }
}
