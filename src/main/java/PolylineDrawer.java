/*
 * Collects points from left-button presses into coordinate arrays, tracks the cursor on mouse
 * moves, and paints the pending polyline from the origin through the stored points to the cursor.
 * A double press finishes the polyline: the points are copied into the scaled arrays, adjusted by
 * the attached series if one is set, checked for a minimum horizontal step, and a change is fired.
 * onMouse sets the dirty field whenever a repaint is wanted. lastClickTime carries the time of the
 * previous press from one event to the next so the interval between presses can be measured.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JOptionPane;

/* Tool that lets the user draw a polyline with the mouse.
 */
public class PolylineDrawer extends Tool {

  public boolean closed = false;
  public Color lineColor = Color.YELLOW;
  public Stroke lineStroke = new BasicStroke(4);
  public int pointCount = 0;
  /**
   * Only the first pointCount entries are valid; onMouse grows both arrays by doubling when they
   * are full.
   */
  public float xs[] = new float[200]; // GUI coordinate
  public float ys[] = new float[200];

  public float cursorX = 0; // GUI coordinate
  public float cursorY = 0;

  /**
   * Number of valid entries in scaledXs and scaledYs for the last finished polyline;
   * warnIfTooShort sets it to zero when it rejects the polyline.
   */
  public int drawnCount = 0;

  /**
   * Resized together with xs so that copying pointCount entries into them always fits.
   */
  public float scaledXs[] = new float[200];
  public float scaledYs[] = new float[200];
  public boolean enabled = true;
  public float minDistance = 50;
  /**
   * When non-null, its weight and offset settings adjust the y values of a finished polyline.
   */
  public Series series = null;
  public boolean flag = false;

  public PolylineDrawer()
  {
    super();
    // Toggles the shared static Tool.inverted, so every construction while AppContext2.flipped is
    // set flips it again.
    if (AppContext2.flipped)
      Tool.inverted = !Tool.inverted;
  }

  /**
   * Checks each consecutive pair of finished points and rejects the whole polyline if any x step
   * is below minDistance, including a step backwards, which is negative; for example, x values 0
   * and 30 with minDistance 50 give a step of 30 and are rejected. Rejecting sets drawnCount to 0
   * and shows an error dialog, and onMouse then fires no change.
   */
  protected void warnIfTooShort()
  {
    boolean inverted = Tool.inverted;
    try {
      for (int i = 1; i < drawnCount; i++) {
        if (scaledXs[i] - scaledXs[i - 1] < minDistance) {
          drawnCount = 0;
          JOptionPane.showMessageDialog
            (null, RECORD_LINES[5], RECORD_LINES[4],
             JOptionPane.ERROR_MESSAGE);
          return;
        } if (inverted) break;
      }// end for

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  private static final String RECORD_LINES[] = {
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
    decodeString(""),
  };

  /**
   * XORs each character with a key taken from a five-value cycle by its position modulo 5; because
   * XOR undoes itself, the same routine turns a plain text into its stored form.
   */
  private static String decodeString(String text)
  {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0: key = 90; break;
      case 1: key = 36; break;
      case 2: key = 58; break;
      case 3: key = 30; break;
      default: key = 61; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void onMouse(MouseEvent2 e)
  {
    boolean inverted = Tool.inverted;
    try {
      // Cleared at the start of every event; only storing a point or moving the cursor sets it
      // again.
      dirty = false;
      if (e.type == EventType2.MousePressed) {
        // only the left mouse button is handled.
        if (e.mouseEvent.getButton() != MouseEvent.BUTTON1)
          return;

        // obtain the settings from the configuration instance.
        boolean enabledDoubleClickRequired
          = AppContext.getInstance().getSettings().getBoolean(RECORD_LINES[3], false);
        long timeThreshold
          = AppContext.getInstance().getSettings().getInt
            (RECORD_LINES[0], 300);

        /* The interval is clamped to the range 100..1000 ms.
         */
        if (timeThreshold < 100)  timeThreshold = 100;
        if (timeThreshold > 1000) timeThreshold = 1000;
        // Updated on every left press, including the one that finishes a polyline, so the next
        // interval is measured from that press.
        lastTime  = System.currentTimeMillis();
        long dwellTime = lastTime - lastClickTime;
        lastClickTime = lastTime;
        // a double click finishes the polyline; it is detected either
        // by the interval between presses or by the click count.
        boolean doubleClick =
              (enabledDoubleClickRequired && !inverted
                 && dwellTime < timeThreshold)
              || ((!enabledDoubleClickRequired || inverted)
                 && (e.mouseEvent.getClickCount() >= 2));

        if (doubleClick) {
          // at least one point has been set up
          if (pointCount > 0){

            drawnCount = pointCount;
            for (int i = 0; i < drawnCount; i++) {

              // store the position data
              scaledXs[i] = xs[i];
              scaledYs[i] = ys[i];

              if (series != null) {
                // Adds 1000 times x divided by the series scale; x 200 with scale 1000 raises y by
                // 200.
                if (series.weight)
                  scaledYs[i] += (float) (1000.0 * scaledXs[i] / series.scale);

                if (series.offsetEnabled) {
                  double originTime = series.origin.x;
                  double originPosition = series.origin.y;
                  scaledYs[i] += series.offsetAt(originTime, originPosition, scaledXs[i], true);
                }
              } if (inverted) break;
            }// end for

            // Reset before the check so the next press starts a new polyline whether or not this
            // one is rejected.
            pointCount = 0;
            warnIfTooShort();
            if (drawnCount > 0) {
              fireChanged(this, null);
            }
            return;
          }

          // there is no point on the polyline
          System.out.println(RECORD_LINES[1]);
          return;
        }//end if

        // add the point of this mouse press to the polyline.
        System.out.println(RECORD_LINES[2] + this.pointCount);

        // All four arrays are doubled to the same length, for example from 200 to 400 entries,
        // keeping the copy loop above in bounds.
        if (pointCount == xs.length) {
          xs = Arrays.copyOf(xs, 2 * pointCount);
          ys = Arrays.copyOf(ys, xs.length);
          scaledXs = Arrays.copyOf(scaledXs, xs.length);
          scaledYs = Arrays.copyOf(scaledYs, xs.length);
        }

        xs[pointCount] = (float) e.x;
        ys[pointCount] = (float) e.y;
        this.pointCount++;
        dirty = true;

      } else if (e.type == EventType2.MouseMoved) {
        cursorX = (float) e.x;
        cursorY = (float) e.y;
        dirty = true;
      }
    } catch (Exception ex) {
      ErrorLog.log(ex);
    }
  }

  /**
   * Maps each coordinate to screen space as value times scale plus offset per axis and truncates
   * to int; with scale 2 and offset 10, x 5 becomes 20.
   */
  protected void drawSegment(PaintContext pc, double startX, double startY, double endX, double endY)
  {
    try {
      Graphics2D g = pc.graphics;
      Scale s = pc.scale;
      double sx = s.scaleX();
      double ox = s.offsetX();
      double sy = s.scaleY();
      double oy = s.offsetY();

      g.drawLine((int)(sx*startX+ox), (int)(sy*startY+oy), (int)(sx*endX+ox), (int)(sy*endY+oy));

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }//end method: drawSegment

  @Override
  public void paint(PaintContext pc)
  {
    boolean inverted = Tool.inverted;
    try {
      Graphics2D g = pc.graphics;
      g.setStroke(lineStroke);
      g.setColor(lineColor);
      // With no points, only a segment from the origin to the cursor is drawn; otherwise origin to
      // first point, last point to cursor, then each consecutive pair.
      if (pointCount <= 0) {
        drawSegment(pc, 0, 0, this.cursorX, this.cursorY);
        return;
      } drawSegment(pc, 0, 0, this.xs[0], this.ys[0]);
      drawSegment
        (pc, this.xs[pointCount - 1], this.ys[pointCount - 1], 
            this.cursorX, this.cursorY);
      for (int i = 0; i < pointCount - 1; i++) {
        drawSegment
          (pc, this.xs[i], this.ys[i], 
             this.xs[i + 1], this.ys[i + 1]);
        if (inverted) break;
      }

    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  /**
   * Drops the pending points only; drawnCount and the scaled arrays of the last finished polyline
   * are kept.
   */
  @Override
  public void clear()
  {
    try {
      this.dirty = false;
      this.pointCount = 0;
    } catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  protected long lastTime = System.currentTimeMillis();
  protected long lastClickTime = 0;

}//end of class: PolylineDrawer
