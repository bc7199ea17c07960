/*
 * Holds a size and four band limits in Preferences, edits them through five text fields, and
 * applies them to every record's spectrum. buildPanel creates the fields once from the stored
 * values; pressing Enter in any field (actionPerformed) or onUpdate calls saveSettings(true),
 * which parses and stores the values and then notifies listeners. compute reads the same keys
 * back, configures the FrequencyBands and SampleAccumulator, and runs each spectrum through the
 * accumulator in place. getKind, hasDataset, getLabel and getInput expose a single input slot at
 * index 0.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class SettingsPanel extends BasePanel implements Configurable,
      ActionListener
{
   private static final String[] strings;
   /**
    * Linked to options once in the constructor through setBands; compute later updates options'
    * limits and this accumulator's size.
    */
   protected SampleAccumulator stats;
   protected FrequencyBands options;
   protected AudioTrackList dataset;
   /**
    * Reusable buffer for spectrum values, kept between compute calls and reallocated only when a
    * spectrum has a different length.
    */
   protected float[] values;   
   protected BoxPanel panel;
   
   protected JTextField sizeField;
   protected JTextField lowField;
   protected JTextField midLowField;
   protected JTextField midField;
   protected JTextField highField;

   public SettingsPanel()
   {
      this.stats=new SampleAccumulator();
      this.options=new FrequencyBands();
      this.dataset=null;
      this.values=null;
      try
      {
         // Any exception here is only logged, so initialized then stays as BasePanel left it.
         label=(strings[15]);
         category=(strings[14]);
         description=(strings[13]);
         this.stats.setBands(options);                 
         initialized=true;
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }

   @Override
   public String getTitle()
   {
      return (strings[16]);
   }

   public void onUpdate(Object sender)
   {
      try
      {
         this.saveSettings(true);
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      try
      {
         this.saveSettings(true);
      }
      catch (Exception ex)
      {
         ErrorLog.log(ex);
      }
   }

   protected void saveSettings(boolean updatePlot)
   {
      try
      {
         // Nothing is read or stored before buildPanel has created the fields.
         if (null==panel)
         {}
         else
         {
            // The limits are parsed in order because each call after the first receives the
            // previous result as an argument, chaining low, midLow, mid and high; the defaults 5,
            // 10, 35, 45 and size 21 must match those in buildPanel and compute.
            float flow=(float)FieldParser.parseDouble(lowField, 5.0, 0.0, 100.0);
            float fmidLow=(float)FieldParser.parseDouble(midLowField, 10.0, flow, 120.0);
            float fmid=(float)FieldParser.parseDouble(midField, 35.0, fmidLow, 140.0);
            float fhigh=(float)FieldParser.parseDouble(highField, 45.0, fmid, 200.0);
            // Each float is widened back to double for storage, so a value such as 0.1 is stored
            // as the float's nearest double, not as 0.1 exactly.
            Preferences.putDouble(
               (strings[1]),flow);
            Preferences.putDouble(
               (strings[3]), fmidLow);
            Preferences.putDouble(
               (strings[2]), fmid);
            Preferences.putDouble(
               (strings[0]), fhigh);
            int size=FieldParser.parseInt(sizeField, 21, 11, 121);
            Preferences.putInt(
               (strings[4]), size);
            // saveSettings() passes false, so storing the values on its own does not notify
            // listeners.
            if (updatePlot)
            { 
               notifyListeners(this, 
                  (strings[5]));
            }
         } 
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }

   @Override
   public void saveSettings()
   {
      try
      {
         if (null==panel)
         {}
         else
         {
            saveSettings(false);
         }
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }
   
   @Override
   public boolean isConfigurable()
   {
      return true;
   }
   
   @Override
   public JComponent buildPanel() throws Exception
   {
      try
      {
         if (null==panel)
         {
            // Runs only on the first call; later calls return the same panel, and the fields keep
            // whatever text the user typed.
            panel=new BoxPanel(Orientation.Vertical,0,null);
            FormRow row=panel.addForm(3,0);
            int size=Preferences.getInt(
               (strings[4]), 21);
            float flow=(float)Preferences.getDouble(
               (strings[1]), 5.0);
            float fmidLow=(float)Preferences.getDouble(
               (strings[3]), 10.0);
            float fmid=(float)Preferences.getDouble(
               (strings[2]), 35.0);
            float fhigh=(float)Preferences.getDouble(
               (strings[0]), 45.0);   
            sizeField=new JTextField(Integer.toString(size));
            lowField=new JTextField(Float.toString(flow));
            midLowField=new JTextField(Float.toString(fmidLow));
            midField=new JTextField(Float.toString(fmid));
            highField=new JTextField(Float.toString(fhigh));
            sizeField.addActionListener(this);
            lowField.addActionListener(this);
            midLowField.addActionListener(this);
            midField.addActionListener(this);
            highField.addActionListener(this);            
            // Rows run size, low, midLow, mid, high, matching the order of the fields above.
            row.setRow(0,new JLabel((strings[7])),sizeField);
            row.setRow(1,new JLabel((strings[6])),lowField);
            row.setRow(2,new JLabel((strings[9])),midLowField);
            row.setRow(3,new JLabel((strings[8])),midField);
            row.setRow(4,new JLabel((strings[10])),highField);
            panel.addSpace(10);
         }
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
         // Unlike the other handlers, this rethrows after logging, so the caller learns that the
         // panel could not be built.
         throw e;
      }
      return panel;
   }

   protected void compute(AudioTrackList dataset) throws Exception
   {
      // Read once before the loop; if it is non-zero at entry, the loop stops after the first
      // record whether or not that record had a spectrum.
      int s=Guard.flag;
      try
      {
         this.dataset=dataset;
         int size=Preferences.getInt((strings[4]),21);
         float low=(float)Preferences.getDouble((strings[1]),5.0);
         float midlow=(float)Preferences.getDouble((strings[3]),10.0);
         float mid=(float)Preferences.getDouble((strings[2]),35.0);
         float high=(float)Preferences.getDouble((strings[0]),45.0);
         this.options.setLimits(low,midlow,mid,high);
         this.stats.setSize(size);
         for(int i=0;i<dataset.getCount();i++)
         {
            Record rec=dataset.getRecord(i);
            if (rec.hasSpectrum())
            {
               Spectrum coeffs=rec.getSpectrum();               
               if (null==values)
               {
                  values=new float[coeffs.getLength()];
               }
               if (values.length!=coeffs.getLength())
               {
                  values=new float[coeffs.getLength()];
               }
               // Values are copied out, processed in place by the accumulator and written back, so
               // compute changes the dataset's own spectra.
               coeffs.getValues(values);
               // The sample rate is set before every process call, taken from the spectrum being
               // processed.
               stats.setSampleRate(coeffs.getSampleRate());
               stats.process(values,values.length);
               coeffs.setValues(values,values.length);
            }
            if (0!=s)
            {
               break;
            }
         }
      }
      catch (Exception e)
      {
         // Records processed before the failure keep their changed spectra; only the flag and
         // message record the error.
         ErrorLog.log(e);
         valid=false;
         errorMessage=e.getMessage();
      }
   }
   
   public int getKind()
   {
      return 1;
   }

   public boolean hasDataset(int i) throws Exception
   {
      boolean ret=false;
      try
      {
         // Only index 0 can report a dataset, and only after compute has stored one.
         if (0==i)
         {
            ret=(null!=dataset);
         }
      }
      catch (Exception e)
      {
         throw e;
      }
      return ret;
   }

   public String getLabel(int i) throws Exception
   {
      try
      {
         if (0==i)
         {
            return (strings[12]);
         }
      }
      catch (Exception e)
      {
         throw e;
      }
      // Every index other than 0 gets this label.
      return (strings[11]);
   }

   @Override
   public AudioTrackList getInput(int i) throws Exception
   {
      try
      {
         return (0==i)?dataset:null;
      }
      catch (Exception e)
      {
         throw e;
      }
   }
   
   /**
    * Builds the string table at class load with the same per-character XOR scheme as other
    * classes, using this class's five masks.
    */
   static 
   {  
      // String table; each character is XOR-masked with a repeating five-value cycle
      String[] encoded={"","","","","","","","","","","","","","","","",""};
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
                  mask=3;
                  break;
               case 1:
                  mask=39;
                  break;
               case 2:
                  mask=21;
                  break;
               case 3:
                  mask=107;
                  break;
               default:
                  mask=38;
                  break;
            }
            d_[k_]=(char)(d_[k_]^mask);
         }
         strings_[i_]=new String(d_).intern();
      }
      strings=strings_;
   }
}
