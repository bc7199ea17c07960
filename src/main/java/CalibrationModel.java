/*
 * Holds an ordered list of calibration points (x, y), derives a coefficient for each point from it
 * and its predecessor, and shows the points as a read-only three-column Swing table. load parses a
 * text file into points and then calls computeCoefficients. resample recomputes the coefficients
 * and fills evenly spaced xValues with linearly interpolated y values and step-wise coefficients.
 * updateWeights reads those arrays, so it needs a prior resample. Loops poll Config.stopFlag to
 * end early, errors go to ErrorLog instead of propagating, and failure text is left in status.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public class CalibrationModel extends AbstractTableModel 
{
	//----------------------------------------------------------------------------
	protected ArrayList<DataPoint> points;
	
	/**
	 * Set true when the coefficient pass finishes, including when the stop flag breaks it; false
	 * after an empty list, an ordering failure, a non-positive radicand or an exception.
	 */
	public boolean computed = false;
	public String status = "";
	
	/**
	 * Spacing used by the last resample, never below 0.5.
	 */
	public float step;
	/**
	 * xValues, yValues, secondaryValues and weights are parallel arrays of the same length,
	 * allocated by resample.
	 */
	public float[] xValues;
	public float[] yValues;
	public float[] secondaryValues;
	public float[] weights;
	
	//----------------------------------------------------------------------------
	public CalibrationModel()
	{
		points = new ArrayList<DataPoint>();
		
    }

	
	//----------------------------------------------------------------------------
	public void resample(float start, float requestedStep, int newSize)
	{
        try
        {   
        	// Coefficients are refreshed first so that interpolateSecondary reads values from the
        	// current point list.
        	computeCoefficients();
        	
        	// A requested step of 0.2 becomes 0.5; any value of 0.5 or more is used as given.
        	step =  Math.max(requestedStep, 0.5f);
        	
        	
        	boolean resize = true;
        	
        	try
        	{
        		// The arrays are reallocated only when none exist yet or the size changes;
        		// otherwise they are overwritten in place, so references held elsewhere see the
        		// new values.
        		if (xValues != null)
        		
           			resize = (xValues.length != newSize);
		
			if (resize)
        	{
        		xValues = new float[newSize];
        		yValues = new float[newSize];
        		
        		secondaryValues = new float[newSize];
        		weights = new float[newSize];
        	}
        	
			}
			catch(Exception jj)
			{
				throw jj;
			}

			for(int i = 0; i < newSize; i++)
        	{
        		// With start 100 and step 0.5, the x values are 100, 100.5, 101 and so on.
        		xValues[i] = start + i * step;
        		
        		yValues[i] = (float)interpolatePrimary(xValues[i]);
        		
        		secondaryValues[i] = (float)interpolateSecondary(xValues[i]);
				
				// An early return leaves the remaining entries as they were before, or zero if the
				// arrays were just allocated.
				if (Config.stopFlag != 0) 
					return;

				
        	}
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
	}
	
	
	//----------------------------------------------------------------------------
	public void updateWeights(double accuracy)
	{
        try
        {
			// Needs arrays from resample; if xValues is still null, the exception is logged and no
			// weights change.
			for(int i = 0; i < xValues.length; i++)
			{
				weights[i] = 0.0f;
				
				// The 0.001 scale on x matches the one used in computeCoefficients.
				double sx = 0.001 * xValues[i];
				double sy = yValues[i] * yValues[i];
				
				// Example: x 1000, y 2, accuracy 1 gives sx 1, sy 4 and z 1.25, so the weight is
				// about 0.2236 times the secondary value.
				double z = (sx*sx) + accuracy*accuracy / sy;
				
				try
				{
					// When z is near zero, the weight stays 0 instead of dividing by almost
					// nothing.
					if (z > 0.0000000001)
					{
						weights[i] = (float)(accuracy * secondaryValues[i] / (sy * Math.sqrt(z)));
					}
					
					if (Config.stopFlag != 0)
						return;
					

					
				
				}
				catch(Exception hh)
				{
					throw hh;
				}
			}
		}
        catch(Exception e)
        {
            ErrorLog.log(e);
        }
	}

	
	
	//----------------------------------------------------------------------------
	public double interpolateSecondary(double x)
	{
        try
        {
			
			// An empty list yields the -9999 sentinel that computeCoefficients also uses for unset
			// coefficients.
			int N = points.size();
			
			if (N < 1) return -9999.0;
			
			// Below the first x or above the last x, the value is clamped to the end point's
			// coefficient.
			if (points.get(0).x >= x) 
				return points.get(0).coefficient;
			
			if (points.get(N-1).x <= x)
			    return points.get(N-1).coefficient;
			
			// No interpolation is done here: the coefficient of the segment's upper point is
			// returned, because computeCoefficients derives that coefficient from this segment. An
			// x equal to an interior point matches the segment ending there first.
			for(int a = 1; a < N; a++)
			{
				DataPoint p1 = points.get(a-1);
				DataPoint p2 = points.get(a);

				if (x >= p1.x && x <= p2.x)
			    return p2.coefficient;
				
                if (Config.stopFlag != 0)
                    break;
			
			}
			
			// Reached only when the stop flag breaks the search.
			return points.get(N-1).coefficient;
		}
        catch(Exception e)
        {
            ErrorLog.log(e);
            return -9999.0;
        }
	}
	//----------------------------------------------------------------------------
	public double interpolatePrimary(double x)
	{
        try
			{
				
				int N = points.size();
				
				if (N < 1) return -9999.0;
                              if (points.get(0).x >= x) 

                    return points.get(0).y;
				
				if (points.get(N-1).x <= x)
				    return points.get(N-1).y;
				
				for(int a = 1; a < N; a++)
				{
					DataPoint p1 = points.get(a-1);
					DataPoint p2 = points.get(a);
				
                    if (x >= p1.x)
                        if (x <= p2.x)
                        {
				        // Example: points (100, 10) and (200, 30) give slope 0.2, so x 150 returns
				        // 0.2·150 + (10 − 20) = 20.
				        double slope = (p2.y - p1.y) / 
				        (p2.x - p1.x);
				        return slope * x + (p1.y - slope * p1.x);
                        }
                     
                      if (Config.stopFlag != 0)
                                               break;
				
				}
			
				// Reached only when the stop flag breaks the search.
				return points.get(N-1).y;
			}
			catch(Exception e)
			{
		            ErrorLog.log(e);
		            return -9999.0;
			}
	}	
		
	//----------------------------------------------------------------------------
	public void computeCoefficients()
	{
        try
        {
	        // forget old coefficients
	        
	        Iterator<DataPoint> it = points.iterator();
	        
	        // Every coefficient is reset to the sentinel, so values from an earlier run cannot
	        // survive a pass that stops partway.
	        while (it.hasNext())
            {
	        	DataPoint p = it.next();
	        	
	        	p.coefficient = -9999.0;
				
                if (Config.stopFlag != 0) 
					break;

	        }
	        
	        // check list size
	        
	        computed = false;
	        
	        if (points.size() < 1)
	        {
				// With no points, computed stays false and no coefficient is set.
				status = strings[8];
	        	
	        	return;
	        }
	        
	        DataPoint first = points.get(0);
            
            // The first point has no predecessor, so its coefficient is its own y.
            first.coefficient = first.y;
	        
	        
	        // compute 
			
			for(int a = 1; a < points.size(); a++)
			{
				DataPoint p1 = points.get(a-1);
				DataPoint p2 = points.get(a);
				
				// A non-increasing x ends the pass with computed false; later points keep the
				// sentinel. This check also keeps d2 − d1 positive for the division below.
				if (p2.x <= p1.x)
				{
					status = strings[10];
				
					return;
				}
				
				// coefficient = sqrt((n2^2 * d2 - n1^2 * d1) / (d2 - d1)), positions scaled by 0.001
				
				double d1 = 0.001 * p1.x;
				double d2 = 0.001 * p2.x;
				double n1 = p1.y;
				double n2 = p2.y;
				
				// Example: p1 (1000, 2) and p2 (2000, 3) give d1 1 and d2 2, so z = 9·2 − 4·1 = 14
				// and the coefficient is sqrt(14/1) ≈ 3.742.
				double z = (n2 * n2) * d2 - (n1 * n1) * d1;
				
				// A non-positive radicand has no real root, so the pass stops there with computed
				// false.
				if (z <= 0)
				{
					status = strings[9];
				
					return;
				}

				p2.coefficient = Math.sqrt(z / (d2 - d1));
				
                if (Config.stopFlag != 0) 
					break;
			}	
			
			computed = true;
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            
            // Exception text replaces any earlier status.
            status = e.getMessage();
        }
	}

	//----------------------------------------------------------------------------
	public void save(String filePath)
    {
        BufferedWriter writer = null;
        try
        {
            // FileWriter replaces any existing file content.
            writer = new BufferedWriter(new FileWriter(filePath));
            
            Iterator<DataPoint> it = points.iterator();
            
            
            while (it.hasNext()) 
            {
                DataPoint p = it.next();
			
                    // Writes one line per point: x, then the separator strings[3], then y, each in
                    // Double.toString form.
                    writer.write(Double.toString(p.x));
                     writer.write(strings[3]);
                    writer.write(Double.toString(p.y));
            	writer.newLine();

                // Stopping early leaves a file holding only the points written so far.
                if (Config.stopFlag != 0) 
					break;


            }
            
            
            writer.close();
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            // Closes the writer on failure and ignores any second exception.
            try { if (writer != null) writer.close(); } catch (Exception e2) { }
        }
    }
	
	//----------------------------------------------------------------------------
	public void load(String filePath)
    {
        BufferedReader reader = null;
        try
        {
			// The points are cleared before the existence check, so a missing file leaves an empty
			// model.
			computed = false;
            
            points.clear();
            
			if (!FileUtil.exists(filePath))
			{
				status = strings[1];
				
				return;
			}
			
            reader = new BufferedReader(new FileReader(filePath));
                      
            String line = reader.readLine();
            
            // Points whose x is not above the last accepted x are dropped; for x values 5, 5, 3
            // and 8, only 5 and 8 are kept.
            double lastX = -99999.0;
                        
            while (line != null)
            {
                    // Marker lines take x from five characters after the strings[2] marker up to
                    // the strings[0] marker, and y from four characters after strings[0]. A parse
                    // error ends the load; points read so far are kept, but coefficients are not
                    // recomputed.
                    if (line.contains(strings[2]))
                    {   
                        int xMarkerPos = line.indexOf(strings[2]);
                        int yMarkerPos = line.indexOf(strings[0]);
                    
                        String sx = line.substring(xMarkerPos+5, yMarkerPos);
                        String sy = line.substring(yMarkerPos+4);
                    
                        double xValue = Double.parseDouble(sx);
                        double yValue = Double.parseDouble(sy);
                    
                        if (xValue > lastX)
                        {
                            lastX = xValue;
                            
                            DataPoint p = new DataPoint(this);
                            p.x = xValue;
                            p.y = yValue;
                            
                            points.add(p);
                        }

                    }   
                    // Other lines are split into columns; lines with fewer than two columns are
                    // skipped, and a non-numeric first or second column throws and ends the load.
                    if (!line.contains(strings[2]) || Config.stopFlag != 0)
                    {
                        ArrayList<String> cols = CsvParser.split(line, false);
                    
                            if (cols.size() >= 2)
                            {
                                double xValue = Double.parseDouble(cols.get(0));
                                double yValue = Double.parseDouble(cols.get(1));
                
                                if (xValue > lastX)
                                {
                                    lastX = xValue;
                                    
                                    DataPoint p = new DataPoint(this);
                                    p.x = xValue;
                                    p.y = yValue;
                                    
                                    points.add(p);
                
                                }
                
                            }
				    }
                
                    line = reader.readLine();
                
                // After a stop, the reader is still closed and coefficients are computed for the
                // partial list.
                if (Config.stopFlag != 0) 
					break;
                    
                }
            
            reader.close();
            
            
            computeCoefficients();
        }
        catch(Exception e)
        {
            ErrorLog.log(e);
            try { if (reader != null) reader.close(); } catch (Exception e2) { }
        }
	}

	//---------------------------------------------------------
	public boolean canLoad(String filePath) {
		// Returns false for any path.
		return false;
	}
	
	//----------------------------------------------------------------------------
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) 
	{
	}
	
	//----------------------------------------------------------------------------
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) 
	{
		// The table is read-only, which matches the empty setValueAt.
		return false;
	}

	//----------------------------------------------------------------------------
	@Override
	public String getColumnName(int column)
	{
		try
		{
			// Unknown column indexes fall through to strings[4].
			if (column == 0) return strings[7];
			if (column == 1) return strings[5];
			if (column == 2) return strings[6];
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
		
		return strings[4];
	}
	
	//----------------------------------------------------------------------------
	@Override
	public int getRowCount() 
	{
		// One row per point.
		return points.size();
	}
	
	//-----------------------------------------------------------
	@Override
	public int getColumnCount() 
	{
		return 3;
	}
	
	//-----------------------------------------------------------
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		try
		{
			DataPoint p = points.get(rowIndex);
		
			// Column 0 shows x exactly. Column 1 shows y rounded by adding 0.5 and truncating
			// toward zero, so 12.5 shows as 13 and −2.7 as −2.
			if (columnIndex == 0) 
				return Double.toString(p.x);
			
			if (columnIndex == 1)
				return Integer.toString((int)(0.5 + p.y));	
			
			if (columnIndex == 2)
			{
				// Coefficients of 1 or less, including the −9999 sentinel, show strings[11].
				if (p.coefficient > 1.0)
					return Integer.toString((int)(0.5 + p.coefficient));
				
				return strings[11];		
			}
		}
		catch(Exception e)
		{
			ErrorLog.log(e);
		}
		
		// An out-of-range row is logged and shown as strings[4].
		return strings[4];
		
	}	
	//----------------------------------------------------------
	// string table, each entry XOR-decoded with a five-value key
	private static final String[] strings;
	
	static
	{
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
		
		strings = new String[encoded.length];
		
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decodeString(encoded[n]);
	}
	
	/**
	 * Each character is XORed with a key that cycles every five positions; XOR undoes itself, so
	 * the same routine both encodes and decodes. Interning makes equal entries share one instance.
	 */
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			
			switch (i % 5)
			{
				case 0: key = 115; break;
				case 1: key = 29; break;
				case 2: key = 42; break;
				case 3: key = 25; break;
				default: key = 65; break;
			}
			
			chars[i] = (char)(chars[i] ^ key);
		}
		
		return new String(chars).intern();
	}
		
}
