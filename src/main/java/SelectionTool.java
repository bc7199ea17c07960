/*
 * Draws a line from an anchor point to the pointer while a drag with the chosen mouse button is in
 * progress. bindColumns sets the anchor from the first record of a track list: it clears the drag
 * state and leaves ready false unless both columns are found. onMouse then steps through press,
 * drag and release, updating x2/y2 and notifying listeners on each drag (when liveUpdate) and on
 * release. paint maps both points through the context transform only while dragging, and clear
 * cancels a drag.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class SelectionTool extends Tool
{
   private static final String[] strings;
   public boolean enabled;
   public Color selectionColor;
   public Stroke selectionStroke;
   public boolean dragging;
   public boolean released;
   public boolean liveUpdate;
   public int button;
   public double x1;
   public double y1;
   public double x2;
   public double y2;
   /**
    * Starts true, so without a bindColumns call the anchor stays at 0,0; bindColumns clears it and
    * sets it again only when both columns resolve, and onMouse ignores every event while it is
    * false.
    */
   public boolean ready;
   
   public SelectionTool()
   {
      this.enabled=false;
      this.selectionColor=Color.BLUE;
      this.selectionStroke=new BasicStroke(3.0f);
      this.dragging=false;
      this.released=false;
      this.liveUpdate=true;
      this.button=1;
      this.ready=true;
   }
   
   public void bindColumns(AudioTrackList trackList, String name) 
   {
      try
      {
         ready=false;
         dragging=false;
         released=false;
         if (null==trackList)
         {}
         else if (trackList.getCount()<1)
         {}
         else
         {
            // Both lookups pair the given name with a different string-table entry; a negative
            // index from either one leaves ready false.
            int ix=trackList.getHeader().indexOf(name,(strings[0]));
            int iy=trackList.getHeader().indexOf(name,(strings[1]));
            if ((ix>=0)&&(iy>=0))
            {
               // The anchor always comes from record 0; the count check above guarantees that
               // record exists.
               x1=trackList.getRecord(0).getFields().getValue(ix);
               y1=trackList.getRecord(0).getFields().getValue(iy);
               ready=true;
            }
         }
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }

   @Override
   public void onMouse(MouseEvent2 e)
   {
      try
      {
         if (!ready)
         {
         }
         else if (!dragging)
         {
            // While no drag is active, every event resets released and interacting, so a finished
            // selection's released flag lasts only until the next event.
            released=false;
            interacting=false;
            if (e.type!=EventType2.MousePressed)
            {}
            else if (e.event.getButton()!=button)
            {}
            else
            {
               // The press only seeds x2/y2; the line paint draws still runs from the bound anchor
               // x1/y1, not from the press point.
               this.x2=e.x;
               this.y2=e.y;
               dragging=true;               
            }            
         }
         else if (e.type==EventType2.MouseDragged)
         {
            interacting=true;           
            this.x2=e.x;
            this.y2=e.y;            
            if (liveUpdate)
            {
               notifyListeners(this,null);
            }
         }
         else if (e.type==EventType2.MouseReleased)
         {
            // released and the final position are set before listeners are notified, so they see a
            // completed selection in one call.
            released=true;
            interacting=false;
            dragging=false;
            this.x2=e.x;
            this.y2=e.y;
            notifyListeners(this,null);
         }
         else
         {}            
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   @Override
   public void paint(PaintContext pc)
   {
      try
      {
         if (!dragging)
         {}
         else
         {
            // Both points go through one transform, so x2/y2 must be in the same space as x1/y1;
            // e.g. sx=2, tx=10, x1=3 gives pixel 16, and the int cast truncates fractions.
            double sx=pc.transform.getScaleX();
            double tx=pc.transform.getOffsetX();
            double sy=pc.transform.getScaleY();
            double ty=pc.transform.getOffsetY();
            Graphics2D g=pc.graphics;
            g.setColor(selectionColor);
            g.setStroke(selectionStroke);            
            g.drawLine(
               (int)(sx*x1+tx),(int)(sy*y1+ty),
               (int)(sx*x2+tx),(int)(sy*y2+ty)
               );
         }
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }
   
   @Override
   public void clear() 
   {
      try
      {
         // released and the stored points are left as they are, so a listener can still read the
         // last selection after clear.
         dragging=false;
         interacting=false;
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }
   
   /**
    * Builds the string table at class load by XORing each character with a mask chosen by its
    * index mod 5 (index 7 gives 7%5=2, mask 29) and interning the result.
    */
   static 
   {
      // String table; each character is XOR-masked with a repeating five-value cycle
      String[] encoded={"",""};
      String[] strings_=new String[encoded.length];
      for (int i_=0;i_<encoded.length;i_++)
      {
         char[] d_=encoded[i_].toCharArray();
         for (int k_=0;k_<d_.length;k_++)
         {
            int mask;
            switch (k_%5)
            {
               case 0:
                  mask=72;
                  break;
               case 1:
                  mask=72;
                  break;
               case 2:
                  mask=29;
                  break;
               case 3:
                  mask=5;
                  break;
               default:
                  mask=66;
                  break;
            }
            d_[k_]=(char)(d_[k_]^mask);
         }
         strings_[i_]=new String(d_).intern();
      }
      strings=strings_;
   }
}
