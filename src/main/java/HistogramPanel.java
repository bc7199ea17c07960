/*
 * Draws the counts of a HistogramData as bars on a base-10 log scale and reports which bar the
 * mouse is nearest. paintComponent records each bar's centre x in barX and sets painted only after
 * a full draw. mouseMoved uses those positions, so hovering does nothing until a paint has
 * finished. On each move the nearest index goes into selectedIndex and notifier fires with this
 * panel as its source. The background colour is read on every paint and must be assigned by the
 * owner.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel implements MouseMotionListener
   {  public HistogramData data = null;
      /**
       * Set false when a paint starts and true only at its end, so a paint with no data, or one
       * that throws, leaves mouse moves ignored.
       */
      public boolean painted = false;
   
      public HistogramPanel(PickHistogramWidget window)
        { super();
          this.window = window;
          this.addMouseMotionListener(this);
        }
        
      @Override public void mouseDragged(MouseEvent ev) { }
      
      @Override public void mouseMoved(MouseEvent ev)
        { try 
          { if (!painted) return;
          
            // Starts larger than any pixel distance; because the test is strict, ties keep the
            // lower index, so x = 105 between bars at 100 and 110 selects index 0.
            int min = 100000;
            
            selectedIndex = 0;
            
            for (int i = 0; i < barX.length; i++)
               if (Math.abs(ev.getX()-barX[i]) < min)
                { min = Math.abs(ev.getX()-barX[i]);
                  selectedIndex = i;
                }
             
            // Fires on every move, even when the nearest bar is unchanged.
            notifier.fire(this,null);
          }
          
          catch (Exception e) { ErrorLog.log(e); }
        }
            
      /**
       * Holds the bar centres from the last paint; it is resized to the number of counts while
       * painting.
       */
      public int[] barX = new int[100];
   
      @Override public void paintComponent(Graphics g)
        { try
          { painted = false;
          
            Dimension size = getSize();
            
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(background);
            g2.fillRect(0,0,size.width,size.height);
            
            if (data == null) return;
            
            // x0 is the left margin for the axis labels and y0 is the bottom margin for the bar
            // numbers and the title.
            int x0 = 90;
            int y0 = 40;
            // Bar pitch with a floor of 5 pixels, e.g. width 590 and 10 counts give (590-90)/10 =
            // 50.
            int w = Math.max((size.width-x0)/data.counts.length,5);
            
            // w2 becomes the half-width of a bar that is an odd number of pixels wide and centred
            // on x: for w = 50, w2 is 47, then 23, so the bar is 47 px wide with 3 px left over;
            // for w = 5 the bar is 3 px wide.
            int w2 = w - 3;
            if (w2%2 == 0) w2++;
            w2 /= 2;
            
            int gap = w - 2*w2 - 1; 
            
                  
            int max = data.getMax();
            
            // Uses the smallest power of ten at or above the maximum count, never below 10, e.g. a
            // maximum of 250 gives 1000.
            int lim = 10;
            while (max > lim) lim *= 10;
             
            // The baseline is y1; count 1 sits 7 px above it so that it still shows. At height 400
            // with lim 1000, c = (7-353)/3, about -115.3, so a count of 100 reaches about y = 122.
            double y1 = size.height - y0;
            double y2 = y1 - 7;
                        
            // log scale: a count of 1 sits at y2, a count of lim at y = 7
            double c = (7 - y2)/Math.log10(lim);
            
            int fontHeight = g2.getFontMetrics().getHeight();
                                    
            // Draws a gridline and a right-aligned label at each power of ten from 1 to lim, just
            // left of the axis.
            for (int x = 1; x <= lim; x *= 10)
             { double y = y2 + Math.log10(x)*c; 
             
               g2.setColor(Color.LIGHT_GRAY); 
               g2.drawLine(x0,(int) y,size.width,(int) y);
               
               String str = Integer.toString(x); 
               int textWidth = g2.getFontMetrics().stringWidth(str);
               
               g2.setColor(Color.black); 
               g2.drawString(str,x0-textWidth-3,(int) y+4);
             }
            
            g2.setColor(Color.LIGHT_GRAY); 
            g2.drawLine(x0,0,x0,(int) y1);
            
            g2.drawLine(x0,(int) y1,size.width,(int) y1);
            
            if (barX.length != data.counts.length) barX = new int[data.counts.length];
            
            // The first bar centre lies half a pitch to the right of the vertical axis.
            int x = x0 + 1 + w/2; 
            
            int nextLabelX = -9999;
            
            for (int i = 0; i < data.counts.length; i++)
             { barX[i] = x;
               
               // A zero count has no logarithm, so no bar is drawn, but it still gets a position
               // and a label.
               if (data.counts[i] >= 1)
                { double y = y2 + Math.log10(data.counts[i])*c;
               
                  g2.setColor(Color.BLUE);
               
                  for (int dx = -w2; dx <= w2; dx++)
                     g2.drawLine(x+dx,(int) y1,x+dx,(int) y);
                }
                          
               // Bar labels are 1-based.
               String val = Integer.toString(i+1);
               
               int textWidth = g2.getFontMetrics().stringWidth(val);
               
               int labelX = x - textWidth/2;
               
               // A label is skipped if it would begin within 12 px of the previous label's end, so
               // narrow bars show only every few numbers.
               if (labelX > nextLabelX) 
                { g2.setColor(Color.black); 
                  g2.drawString(val,labelX,(int) y1+2+fontHeight);
                  nextLabelX = labelX + textWidth + 12;
                }   
               
               x += w;
             }  
             
            g2.setColor(Color.black); 
            // The title starts at mid-width instead of being centred on it.
            g2.drawString(title,size.width/2,size.height-3);
            
            painted = true;
          }
          
          catch (Exception e) { ErrorLog.log(e); }
        }
      
      public ChangeNotifier notifier = new ChangeNotifier();
      public int selectedIndex = 0;  

      public Color background;   // set this externally

      final PickHistogramWidget window;
      
      // the string is stored masked with a rolling five-step xor key
      private static String decode(String masked)
        { char[] cs = masked.toCharArray();
          for (int i = 0; i < cs.length; i++)
           { int key;
             switch (i % 5)
              { case 0: key = 22; break;
                case 1: key = 51; break;
                case 2: key = 106; break;
                case 3: key = 83; break;
                default: key = 19; break;
              }
             cs[i] = (char) (cs[i] ^ key);
           }
          return new String(cs).intern();
        }
      
      private final static String title = decode("");
   }
