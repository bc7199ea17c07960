import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class CurveSeries implements ChartElement
{
	protected ArrayList<CurvePoint> points = new ArrayList<CurvePoint>();

	protected String path;
	
	public int count() { return points.size(); }
	
	public CurvePoint getPoint(int i) 
	{ 
		try
		{
			return points.get(i);
		}
		catch (Exception e)
		{
		    ErrorLog.log(e);	
		}//try
		return null;
	}
	
	public CurveSeries(String fpath, int len, Transect trans)
	{
		RandomAccessFile file = null;
		try
		{
			this.path    = fpath;
			for(int i=0;i<len;i++)
			{
				CurvePoint p = new CurvePoint();
				p.x          = trans.getX(i);
				p.y			= trans.getY(i);
				points.add(p);
				
			}//for
			
			if(!FileUtil.exists(path))
				 save();
			else
			{
				try {
					file = new RandomAccessFile(path, mode);
				} catch (Exception e) { throw e; }
				;
				int storedCount = file.readInt();
				if(storedCount != len)
				{
					file.close();
					return;
				}//if
				
				try {
				for(int i=0;i<storedCount;i++)
					points.get(i).readFrom(file);
				} catch (Exception e) { throw e; }
				
				file.close();
			}//else
		}//try
		catch (Exception e)
		{
		    ErrorLog.log(e);	
		    try { if (file != null) file.close(); } catch (Exception e2) { }
		}
		
	}
	public int countNonEmpty()
	{
		try
		{
			int nonEmptyCount =  0;
			for(CurvePoint p : points)
			{
				try
				{
					if(p.getSampleCount() > 0)
						nonEmptyCount++;
				}
				catch (Exception e) 
				{
					throw e;
				 }
			 }//for
			return nonEmptyCount;
		}
		catch (Exception e)
		{
		    ErrorLog.log(e);	
		}
		return 0;
	}
	
	protected float spacing   = 4.0f;
	
	protected int   firstIndex, lastIndex;
	
	protected float origin     = 0.0f;
	
	protected int   sampleCount = 10;
	
	protected float[]  values      = new float[sampleCount];
	
	protected boolean loaded       = true;
	
	public void configure(float orig, float step, int count)
	{
		try
		{
			this.sampleCount = Math.max(count, 10);
			values = new float[sampleCount];
			
			this.spacing = Math.max(step, 2.0f);
			this.origin  = orig;
		
			firstIndex = 1000000;
			lastIndex = 0;
			int index = 0;
			
			for(CurvePoint p : points)
			{
				try
				{
					p.configure(origin, spacing, sampleCount); 
			
					if(p.getSampleCount() > 0)
					{
						firstIndex = Math.min(firstIndex, index);
						lastIndex  = Math.max(lastIndex, index);
				    }
				}
				catch (Exception e) { throw e; }
			
				index++;
			 }//for	
		}
		catch (Exception e)
		{
		    ErrorLog.log(e);	
		}
	 }//configure
	
	public float[] interpolate(int index) throws Exception
	{
		try
		{	
			// side cases
			if(index <= firstIndex)
				return points.get(firstIndex).getValues(); 
			if(index >= lastIndex)
				return points.get(lastIndex).getValues(); 
			
			CurvePoint p = points.get(index);
			
			// direct case
			if(p.getSampleCount()>0)
				return p.getValues();
			
			// interpolation case ..
			
			//.. find previous and next measurements
			int previous = index - 1;
			int next = index + 1;
			
			float pWeight = 0;
			float nWeight = 0;
			
			CurvePoint prev = points.get(previous);
			while(prev.getSampleCount() < 1) {
				--previous;
				prev = points.get(previous);
			}
			CurvePoint nxt = points.get(next);
			while(nxt.getSampleCount() < 1) {
				++next;
				nxt  = points.get(next);
			}
			float d  = (next - previous);
			pWeight    = (next - index) / d;
			nWeight    = (index - previous) / d;
			float[] prevValues = prev.getValues();
			float[] nextValues = nxt.getValues();
			
			for(int i=0;i<sampleCount;i++)
				values[i] = pWeight * prevValues[i] +
							nWeight * nextValues[i];
			
			return values;
		}
		catch (Exception e)
		{
		    ErrorLog.log(e);	
		    
		    throw e;
		}
	}
	
	private static final String mode;

	// XOR-decodes the string constant
	static {
		char[] buf = "".toCharArray();
		int lim = buf.length, ofs = 0;
		boolean check = (lim != 1);
		while (true) {
			if (!check) {
				char[] work = buf;
				int at = ofs;
				while (true) {
					char c = work[at];
					char c2;
					switch (ofs % 5) { case 0: c2 = 't'; break; case 1: c2 = 'x'; break; case 2: c2 = '\u0004'; break; case 3: c2 = '4'; break; default: c2 = ','; break; }
					work[at] = (char)(c ^ c2);
					ofs++;
					if (lim != 0) break;
					work = buf;
					at = lim;
				}
				check = true;
				continue;
			}
			if (lim <= ofs) { mode = new String(buf).intern(); break; }
			check = false;
		}
	}
	
	public void save()
	{
		RandomAccessFile file = null;
		try
		{
			file = new RandomAccessFile(path, mode);
			file.writeInt(points.size());
			for(CurvePoint p : points)
				p.writeTo(file);
			file.close();
		}
		catch (Exception e)
		{
		    ErrorLog.log(e);	
		    try { if (file != null) file.close(); } catch (Exception e2) { }
		}
	}
	
	
	@Override
	public boolean handlesMode(int layer) 
	{
		return false;
	}
	
	@Override
	public int getDrawOrder(int layer) 
	{
		return 0;
	}
	
	@Override
	public void onReadingsChanged(Reading prev, Reading currentReading, int numberOfChannels)
	{
		
	}
	
	@Override
	public void onReading(Reading rr, int numberOfChannels)
	{
		
	}

	@Override
	public void render(PaintContext context, int channel)
	{
		try
		{
		    Scale scale = context.scale;
		    Graphics2D g2 = context.g2;
		    
		    g2.setColor(Color.black);
		    
		    double scaleX = scale.getScaleX();  double offsetX = scale.getOffsetX();
		    double scaleY = scale.getScaleY();  double offsetY = scale.getOffsetY();
		    
		    for(int j=0;j<points.size();j++)
		    {
		       CurvePoint p = points.get(j);
		       
		       p.pixelX = -999999;
		     
		       p.pixelX = (int) (scaleX * j + offsetX);
		     
		       for(int s=0;s<p.getSampleCount();s++)
		       {
				   int yy = (int) (scaleY * p.getSample(s).value + 
								   offsetY);
			           	          
				   g2.fillRect(p.pixelX-2,yy-2,5,5);
		       }
		   }     
	    	   
	   }
	   catch (Exception e)
	   {
	        ErrorLog.log(e);   
	   } 
	}
}
