/*
 * Builds a Swing form that renders each row of the application's data table as an image file.
 * register subscribes the panel to the sampler and ticker notifiers, and every notification
 * reaches call, which reruns updateStatus; the export button is enabled only while the ticker is
 * in Config3.Shot mode and the sampler has a selection. A click runs runExport. It builds the
 * output folder and sizes a canvas whose axes come from the two palette sources, then loads each
 * unflagged row's shot and passes it through the pipeline and the tracking collaborators. Each
 * result is composed with top and side scale strips and written with ImageIO.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

/**
 * Export panel.
 */

public class ExportPanel
	extends BoxPanel
	implements ActionListener,ChangeListener2 {

	// UI components	
	protected JLabel statusLabel=new JLabel(" ");
	/**
	 * Created in the constructor by addButton with this panel as its listener; actionPerformed
	 * compares event sources against this reference.
	 */
	protected JButton exportButton;
	protected JTextField prefixField=new JTextField(STRINGS[15]);
	protected JTextField widthField=new JTextField(STRINGS[8]);
	protected JTextField heightField=new JTextField(STRINGS[11]);
	protected JProgressBar progressBar=new JProgressBar();
	
	// processing chain	
	public PaletteSource firstSource;
	/**
	 * firstSource sets the canvas X axis and this source sets the Y axis in runExport. The panel
	 * assigns none of these chain fields itself, so they must be set before register or runExport
	 * runs, or the resulting exception is only logged.
	 */
	public PaletteSource secondSource;	
	public DataSource2 pipeline;	
	public Exporter exporter;
	public Tracer tracer;
	public Settings2 settings;
	public Tracker tracker;
	public ShotSourcePanel sampler;
	public ModePanel2 recorder;
	public Ticker ticker;
	
	/**
	 * Stacks the title, a three-row form (prefix, width, height), the status label, the export
	 * button and the progress bar vertically. Any exception is logged, leaving a partly built
	 * panel.
	 */
	public ExportPanel() {
	
		super(Orientation.Vertical,0,null);
		
		try {	
			// Title
			addSpace(12);
			addComponent(new JLabel(STRINGS[9]),0);
						
			// Form table
			addSpace(12);			
			FormRow row=addForm(0,0);								
			row.addRow(0,new JLabel(STRINGS[12]),prefixField);
			row.addRow(1,new JLabel(STRINGS[14]),widthField);
			row.addRow(2,new JLabel(STRINGS[10]),heightField);
			
			// Status area
			addSpace(12);
			addComponent(statusLabel,0);			
			
			// Export button 
			addSpace(12);			
			exportButton=addButton(STRINGS[13],this,0);
			
			// Progress bar
			addComponent(progressBar,0);									
							
			addFiller(10);					
			LayoutUtil.adjust(this,-2,null,true);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}	
	}
	
	/**
	 * The label is cleared and the button disabled first, so each early return leaves export
	 * disabled with a red reason; only when both checks pass does the label turn blue and the
	 * button become enabled.
	 */
	public void updateStatus()	
	{			
		try {
			// Reset
			statusLabel.setText(" ");
			exportButton.setEnabled(false);
			
			// Must be in shot mode
			if (ticker.getMode()!=Config3.Shot)
			{
				statusLabel.setForeground(Color.red);	
				statusLabel.setText(STRINGS[0]);		
				return;
			}	
										
			// Is there a shot currently selected?
			if (!sampler.hasSelection())
			{	
				statusLabel.setForeground(Color.red);
				statusLabel.setText(STRINGS[1]);			
				return;
			}
												
			// Ready
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(STRINGS[2]);	
			exportButton.setEnabled(true);									
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
	
	/**
	 * After this, every change from either notifier calls call, which keeps the button state
	 * current.
	 */
	public void register() 	
	{
		try {
			sampler.getNotifier().addListener(this);
			ticker.getNotifier().addListener(this);
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
		
	/**
	 * Both arguments are ignored, and any notification simply re-evaluates the status.
	 */
	public void call(Object src,
		Object target)
	{
		// Update status
		try {
			updateStatus();
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}
				
	public void runExport() 
	{	
		// When set, the loop stops after the first row, and the trace gets its range and header
		// options even in uniform mode.
		boolean DEBUG=Config3.debug;
		
		try {
			// Output path and prefix
			String prefix=prefixField.getText();
			AppContext2 ac=AppContext2.getInstance();	
			// The output directory is the data folder joined with STRINGS[3] and the prefix. It is
			// created before any write, and path is later passed to String.format to name each
			// file.
			String folder=FileUtil.join(ac.getDataFolder(),
				STRINGS[3]);	
			FileUtil.makeDirs(
				FileUtil.join(folder,prefix));
			String path=FileUtil.join(folder,prefix);	
					
			// Initialize sample iteration
			DataTable table=ac.getTable();			
			// Column positions are looked up once; each row then reads its shot number and its
			// flag by index.
			int shotIndex=table.columnIndex(STRINGS[5]);
			int flagIndex=table.columnIndex(STRINGS[6]);
			int count=table.rowCount();
			// runExport runs on the Swing event thread from actionPerformed, so normal repaints
			// would wait until the loop ends; paintImmediately redraws the bar at once.
			progressBar.setMaximum(count);
			progressBar.setValue(0);
			progressBar.paintImmediately(
				0,0,400,24);
				
			int swidth=FieldParser.parseInt(widthField,
				500,300,2000);
			
			int sheight=FieldParser.parseInt(
				heightField,500,300,2000);
			
			// These are the side strip width and top strip height. A 500 by 500 plot gives a 560
			// by 540 export image.
			int vsWidth=60;
			int vsHeight=40;
								
			// Renderers and export image
			TopRenderer topr=new TopRenderer();
			SideRenderer sider=new SideRenderer();
			BufferedImage exportImage=new 
				BufferedImage(
					swidth+vsWidth,
					sheight+vsHeight,
					BufferedImage.TYPE_INT_ARGB);
					
			Canvas canvas=new Canvas(
				swidth,sheight);							
			canvas.axes.setX(
				firstSource.getScale(),
				firstSource.getMin(),
				firstSource.getMax());														
			canvas.axes.setY(
				secondSource.getScale(),
				secondSource.getMin(),
				secondSource.getMax());	
							
			// Create new trace								
			Trace trace=new Trace();		
			// With the recorder active, uniform spacing is used; otherwise, or in debug mode, the
			// trace takes the recorder's from/to range and a header.
			boolean uniform=recorder.isActive();
			if (uniform)
				trace.addOption(TraceOption.UniformSpacing);
			if (!uniform||DEBUG)
			{
				trace.setRange(recorder.getFrom(),
					recorder.getTo());	
				trace.addOption(TraceOption.TraceHeader);			
			}						
			// The same trace object goes both into a canvas layer, so canvas.render draws it, and
			// to the tracer.
			Layer2 tlayer=new Layer2();
			tlayer.trace=trace;
			tlayer.order=-9999;
			canvas.plot.getLayers().add(tlayer);			
			tracer.setTrace(trace);				
			
			// Iterate samples and export
			AudioTrackList srcTrackList=new AudioTrackList();
			AudioTrackList inTrackList=new AudioTrackList();	
			// Rows whose flag column is true are skipped but still advance the progress bar.
			for (int i=0;i<count;i++)
			{						
				// Update progress bar
				progressBar.setValue(i);		
				progressBar.paintImmediately(
					0,0,400,24);
							
				// Load sample
				srcTrackList.clear(false);				
				int shotNumber=table.getInt(i,shotIndex);
				if (!table.getBoolean(i,flagIndex))
				{
					// Load file
					ac.loadShot(srcTrackList,shotNumber,true);
			
					// Copy - process
					srcTrackList.prepare();							
					srcTrackList.copyTo(inTrackList);		
					inTrackList.getState().reset();
					AudioTrackList outTrackList=pipeline.process(inTrackList);			
									
					// Update trace
					recorder.updateInfo(outTrackList.getInfo());							
					tracker.updateInfo(outTrackList.getInfo());
					settings.apply(outTrackList);
						
					tracker.track(outTrackList);
					exporter.process(outTrackList);	
					if (recorder.isActive())
						recorder.addTracks(outTrackList);				
									
					trace.add(outTrackList);	
					
					// Canvas sample									
					canvas.render();		
					BufferedImage bitmap=
						canvas.plot.getImage();
				
					// Canvas top strip
					BufferedImage topStrip=
					   topr.render(swidth,vsHeight,											
						canvas.axes.getXMin(),
						canvas.axes.getXMax());
					
					// Canvas side strip
					BufferedImage sideStrip=
						sider.render(vsWidth,sheight,					
						canvas.axes.getYMin(),
						canvas.axes.getYMax());
					
					// Canvas export image
					Graphics2D ag=
						exportImage.createGraphics();		
					// The top strip goes at (60,0), the side strip at (0,40) and the plot at
					// (60,40); the 60 by 40 top-left corner receives no drawing.
					ag.drawImage(
						topStrip,vsWidth,0,null);
					ag.drawImage(
						sideStrip,0,vsHeight,null);
					ag.drawImage(
						bitmap,vsWidth,vsHeight,null);
															
					// Save					
					String outputPath=String.format(
						STRINGS[4],
						path,shotNumber);
					// The file name comes from formatting STRINGS[4] with path and the shot
					// number, and the image format comes from STRINGS[7].
					File outfile=new File(outputPath);		
					ImageIO.write(
						exportImage,
						STRINGS[7],
						outfile);		
				}	
				if (DEBUG) break;			
			}
			
			// Done
			progressBar.setValue(0);		
			progressBar.paintImmediately(
				0,0,400,24);
			// Requests a collection after many large images were created in the loop.
			System.gc();	
			return;				
		} 
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	/**
	 * Only clicks on the export button start an export; other sources return immediately.
	 */
	@Override public void actionPerformed(ActionEvent ev)
	{
		try {
			if (ev.getSource()!=exportButton)
				return;
			runExport();
			return;
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}	
	
	private static final String[] STRINGS;
	
	// decode the obfuscated string table
	static {
		// Each character is XORed with one of five masks chosen by its position modulo 5, so the
		// mask pattern repeats every five characters; results are interned.
		String[] encoded={"","","","","","","","","","","","","","","",""};
		STRINGS=new String[encoded.length];
		for (int n=0;n<encoded.length;n++)
		{
			char[] chars=encoded[n].toCharArray();
			for (int pos=0;pos<chars.length;pos++)
			{
				int mask;
				switch (pos%5) {
					case 0: mask=25; break;
					case 1: mask=64; break;
					case 2: mask=98; break;
					case 3: mask=73; break;
					default: mask=90; break;
				}
				chars[pos]=(char)(chars[pos]^mask);
			}
			STRINGS[n]=new String(chars).intern();
		}
	}
}
