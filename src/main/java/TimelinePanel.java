/*
 * Paints a stack of equal-height rows, each drawn from one Cell2's rendered image, with a light
 * gray vertical line that follows the mouse. Ten cells are created up front, and rowCount, held
 * between 1 and the size of that list, decides how many are shown. A mouse press is first offered
 * to each visible cell. If no cell takes it and a data model is set, a press inside an active cell
 * opens a menu of the model's names: choosing a name relabels that row, and the top entry
 * refreshes it. setDataModel hands the same model to every cell.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class TimelinePanel extends JPanel implements ActionListener, ComponentListener, KeyListener, MouseWheelListener,
  MouseMotionListener, MouseListener
{
  //-----------------------------------------------------------------------
  // Fields and constructor
  //-----------------------------------------------------------------------

  protected ArrayList<Cell2> cells = new ArrayList<Cell2>();
  /**
   * Number of visible rows. paintComponent and both passes in mousePressed loop over only this
   * many cells.
   */
  protected int rowCount = 3;

  /**
   * Starts at -9, left of the panel edge, so no cursor line shows until the mouse first moves.
   */
  public int cursorX = -9;
  protected DataTable dataModel;
  protected JPopupMenu contextMenu = null;
  /**
   * Set by showContextMenu and read later by actionPerformed, when a menu item fires.
   */
  protected int selectedRow = 0;

  /**
   * Draws one cell per row, stacked vertically, and a vertical cursor line
   * that follows the mouse.
   */

  public TimelinePanel()
  {
    super();
    try
    {
      // This fixed count of 10 is the upper limit that setRowCount clamps to.
      for(int i=0; i<10; i++)
        cells.add(new Cell2());
      addComponentListener(this);
      addMouseMotionListener(this);
      addMouseWheelListener(this);
      addMouseListener(this);
      addKeyListener(this);
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  //-----------------------------------------------------------------------
  // Public methods
  //-----------------------------------------------------------------------

  public int getRowCount()
  {
    return rowCount;
  }

  public void setRowCount(int count)
  {
    // With the ten cells from the constructor, 0 becomes 1 and 25 becomes 10.
    rowCount = Math.max(count, 1);
    rowCount = Math.min(rowCount, cells.size());
    repaint();
  }

  public void setDataModel(DataTable model)
  {
    try
    {
      this.dataModel = model;

      for (Cell2 cell : cells)
        cell.setDataModel(model);
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  /**
   * An index out of range throws inside get; the error is logged and the cell is reported as
   * inactive.
   */
  public boolean isCellActive(int index)
  {
    try
    {
      return cells.get(index).isActive();
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
    return false;
  }

  public void setCellActive(int index, boolean active)
  {
    try
    {
      cells.get(index).setActive(active);
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  public void setCellColor(int index, Color color)
  {
    try
    {
      cells.get(index).setColor(color);
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  public void refreshCell(int index)
  {
    try
    {
      cells.get(index).refresh();
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  public void setCellLabel(int index, String name)
  {
    try
    {
      cells.get(index).setLabel(name);
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  public void paintComponent(Graphics g)
  {
    try
    {
      super.paintComponent(g);
      Dimension size = getSize();
      Graphics2D g2 = (Graphics2D) g;

      // Integer truncation applies: a height of 100 with 3 rows gives 33, so the cells cover
      // pixels 0..98 and the last pixel row is left to the background.
      int rowHeight = (int) (size.height / (double) rowCount);

      for (int i=0; i<rowCount; i++)
      {
        int y = i * rowHeight;
        int x = 0;
        // x is always 0, so each row spans the full width at its own top edge.
        g2.drawImage( cells.get(i).render(x,y,size.width,rowHeight),x,i*rowHeight,null);
      }

      // The cursor is drawn after the cells so that it lies on top of their images.
      g2.setColor(Color.lightGray);
      g2.setStroke(Strokes.basic);
      g2.drawLine( cursorX, 0, cursorX, size.height );
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  //-----------------------------------------------------------------------
  // Protected methods
  //-----------------------------------------------------------------------

  protected void setCursorX( int x )
  {
    try
    {
      cursorX = x;
      repaint();
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  //-----------------------------------------------------------------------
  // Implements ComponentListener
  //-----------------------------------------------------------------------

  public void componentHidden(ComponentEvent event)
  {
  }

  public void componentMoved(ComponentEvent event)
  {
  }

  public void componentResized(ComponentEvent event)
  {
    try
    {
      // Row height and cell sizes are computed from the current size at paint time, so repainting
      // is enough to adapt to a new size.
      repaint();
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  public void componentShown(ComponentEvent event)
  {
  }

  //-----------------------------------------------------------------------
  // Implements MouseListener
  //-----------------------------------------------------------------------

  public void mouseClicked(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {
    try
    {
      // Takes keyboard focus as the pointer enters. The key handlers below are all empty.
      requestFocus();
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  public void mouseExited(MouseEvent event)
  {
  }

  //-----------------------------------------------------------------------
  // Implements ActionListener
  //-----------------------------------------------------------------------

  public void actionPerformed(ActionEvent event)
  {
    try
    {
      // Only items built by showContextMenu are handled. Their clear flag marks the top entry,
      // which refreshes the row instead of relabelling it, and the row is the selectedRow stored
      // when the menu opened.
      if (!(event.getSource() instanceof CellMenuItem))
        return;
      CellMenuItem item = (CellMenuItem) event.getSource();
      if (item.clear)
        cells.get(selectedRow).refresh();
      else
        cells.get(selectedRow).setLabel(item.value);
      repaint();
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  //-----------------------------------------------------------------------
  // Context menu
  //-----------------------------------------------------------------------

  // When set, the loops below stop after their first pass.
  public static boolean singleIteration = false;

  protected void showContextMenu( int row, MouseEvent event ) {
    try {

      // The menu is rebuilt on every call, so it always lists the model's current names. dataModel
      // must not be null here, and mousePressed checks that before calling.
      contextMenu = new JPopupMenu();

      CellMenuItem removeItem = new CellMenuItem(strings[2]);
      removeItem.setText(strings[2]);
      removeItem.addActionListener(this);
      removeItem.clear = true;
      contextMenu.add(removeItem);

      contextMenu.addSeparator();

      ArrayList<String> names = dataModel.getNames();
      for (String name : names )
      {
        CellMenuItem item = new CellMenuItem(name);
        item.setText(name);
        item.addActionListener(this);
        contextMenu.add(item);
        if (singleIteration)
          break;
      }

      // Stored before the menu shows, because a choice arrives later through actionPerformed,
      // which relies on this row.
      selectedRow = row;
      contextMenu.show( event.getComponent(), event.getX(), event.getY() );
      contextMenu.setVisible( true );
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  public void mousePressed(MouseEvent event)
  {
    try
    {

      // First pass: each visible cell may claim the press. The first one whose press returns true
      // ends the handling with a repaint, and the menu logic below is skipped.
      for (int i = 0; i < rowCount; i++)
      {
        if( cells.get(i).press(event.getX(), event.getY()))
        {
          repaint();
          return;
        }
        if (singleIteration)
          break;
      }

      if (dataModel == null)
        return;

      // Second pass: finds the visible row that contains the point. An active cell gets the
      // context menu, and an inactive one gets an error dialog titled strings[0]. A point outside
      // every row does nothing.
      for (int i = 0; i < rowCount; i++)
      {
        if( !cells.get(i).contains(event.getX(),event.getY()))
        {
          if (singleIteration)
            break;
          continue;
        }
        if( cells.get(i).isActive() ) // if active
          showContextMenu( i, event );
        else
          JOptionPane.showMessageDialog(null, strings[1], strings[0], JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  public void mouseReleased(MouseEvent event)
  {
  }

  //-----------------------------------------------------------------------
  // Implements KeyListener
  //-----------------------------------------------------------------------

  public void keyPressed(KeyEvent event)
  {
  }

  public void keyReleased(KeyEvent event)
  {
  }

  public void keyTyped(KeyEvent event)
  {
  }

  //-----------------------------------------------------------------------
  // Implements MouseMotionListener
  //-----------------------------------------------------------------------

  public void mouseDragged(MouseEvent event)
  {
  }

  public void mouseMoved(MouseEvent event)
  {
    try
    {
      // Only plain movement moves the line. mouseDragged is empty, so the line stays still while a
      // button is held.
      setCursorX( event.getX() );
    }
    catch( Exception e )
    {
      ErrorLog.log(e);
    }
  }

  //-----------------------------------------------------------------------
  // Implements MouseWheelListener
  //-----------------------------------------------------------------------

  public void mouseWheelMoved(MouseWheelEvent event)
  {
  }
  
  /**
   * Holds three entries: indices 0 and 1 are the dialog title and message in mousePressed, and
   * index 2 is the label of the menu's clear entry.
   */
  private static final String[] strings;
  static {
    // Each pass XORs every character of s with one of five keys, chosen by position modulo 5, and
    // interns the result. j starts at -1, so the default case stores index 0, case 0 stores index
    // 1, and case 1 stores index 2 and leaves the labelled loop.
    int i = 0, j = -1;
    String s = "", as[] = strings = new String[3];
    decode:
    do {
      char ac[] = s.toCharArray();
      for (int k = 0, l = ac.length; k < l; k++)
      {
        int key;
        switch (k % 5) {
        case 0: key = 66; break;
        case 1: key = 50; break;
        case 2: key = 104; break;
        case 3: key = 111; break;
        default: key = 51; break;
        }
        ac[k] ^= key;
      }
      s = new String(ac).intern();
      switch (j) {

      case 0: // '\0'
        as[i] = s;
        j = 1;
        as = strings;
        i = 2;
        s = "";
        break;

      case 1: // '\001'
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
