/*
 * Stacks a four-option RadioGroupPanel above two StatusSlot areas, each headed by a blue label
 * with the same width constraint. isFirstSelected and isSecondSelected test the selector's indices
 * 1 and 2, so indices 0 and 3 satisfy neither. setSource only stores the Record in a protected
 * field and reads nothing from it.
 */
import java.awt.Color;

import javax.swing.JLabel;

public class ModePanel extends BoxPanel
   {  protected RadioGroupPanel selector;
   
      protected StatusSlot topSlot = new StatusSlot(this);
      protected StatusSlot bottomSlot = new StatusSlot(this);
      protected Record source;
      
      public boolean isFirstSelected() { return selector.getSelectedIndex() == 1; }
      public boolean isSecondSelected() { return selector.getSelectedIndex() == 2; }
      
      public void setSource(Record r) 
        { try { source = r; } catch (Exception e) { ErrorLog.log(e); } }
   
      public ModePanel()
        { super(Orientation.Vertical,0,null);
          try 
          { selector = new RadioGroupPanel(Orientation.Vertical,
                      labels[2],labels[5],
                      labels[4],labels[0]);
            addComponent(selector,0);
            
            JLabel label = new JLabel(labels[1]);
            LayoutUtil.constrain(label,3);
            label.setForeground(Color.blue);
            addComponent(label,0);
            addComponent(topSlot,10);
         
            label = new JLabel(labels[3]);
            LayoutUtil.constrain(label,3);
            label.setForeground(Color.blue);
            addComponent(label,0);
            addComponent(bottomSlot,10); 
          }
          
          catch (Exception e) { ErrorLog.log(e); }
        }
        
      // strings are stored masked with a rolling five-step xor key
      private static String[] decode(String... masked)
        { String[] out = new String[masked.length];
          // Each string is XORed on its own, with the key position restarting at its first
          // character; the results are interned.
          for (int n = 0; n < masked.length; n++)
           { char[] cs = masked[n].toCharArray();
             for (int i = 0; i < cs.length; i++)
              { int key;
                switch (i % 5)
                 { case 0: key = 106; break;
                   case 1: key = 49; break;
                   case 2: key = 107; break;
                   case 3: key = 71; break;
                   default: key = 37; break;
                 }
                cs[i] = (char) (cs[i] ^ key);
              }
             out[n] = new String(cs).intern();
           }
          return out;
        }
        
      /**
       * Decoded once when the class loads, before any constructor reads them.
       */
      private final static String[] labels = decode(
         "", "", "", "", "", "");
   }
