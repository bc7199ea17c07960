/*
 * Keeps user-placed sample points, each with a position, a box half-size rx/ry and a value, and
 * estimates a value anywhere by distance weighting over all of them. Points are added, selected
 * and removed by screen position, stored as XML children of a root element through saveToFile and
 * loadFromFile, and drawn by paint, which also caches each point's screen position that the
 * nearest-point lookups compare against. Selecting a point rebuilds a grid table of positions
 * across its box and shows it in TableViewer, and interpolateTables writes estimates into a new
 * column of the app's two tables.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IdwPointLayer extends ChangeNotifier implements ChartElement
{
    /**
     * Both colours are blue with alpha 100 of 255, so markers stay partly transparent over the
     * chart.
     */
    protected Color pointColor = new Color(0, 0, 255, 100);
    protected Color fillColor = new Color(0, 0, 255, 100);
    protected ArrayList<IdwSample> points = new ArrayList<IdwSample>();
    /**
     * The point whose box is outlined in red and whose grid is built; null means no grid.
     */
    protected IdwSample selected;
    protected String filePath;
    protected DataTable grid = null;
    /**
     * Returned by interpolate when there are no points or estimation fails; the constructor may
     * lower it to 1000.
     */
    public double defaultValue = 3000;
    /**
     * Passed to TableViewer.show with the grid; set together with defaultValue by the constructor.
     */
    public double gridScale = 100;
    /**
     * Filled from the static block at the end of the class and read by position: 0 root element
     * name, 1 point element name, 2 to 4 point attribute names, 5 and 6 the x and y column names,
     * 7 the title, 8 and 9 format patterns, 10 the grid table name.
     */
    private static final String[] lookupStrings;
    
    public IdwSample getSelected() {
        return selected;
    }

    /**
     * Setting a path loads it at once, replacing the current points when the file exists.
     */
    public void setFilePath(final String filePath) {
        try {
            this.filePath = filePath;
            this.loadFromFile();
        }
        catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    public String getFilePath() {
        return this.filePath;
    }

    public DataTable getGrid() {
        return this.grid;
    }

    /**
     * Fills pattern 9 of lookupStrings with the index through String.format.
     */
    public static String formatIndex(final int index) {
        return String.format(IdwPointLayer.lookupStrings[9], index);
    }

    public static String formatLabel(final int number) {
        return String.format(IdwPointLayer.lookupStrings[8], number);
    }

    public static String getTitle() {
        return IdwPointLayer.lookupStrings[7];
    }

    public IdwPointLayer() {
        try {
            // When not at full scale the smaller values 1000 and 30 are kept and the method
            // returns, unless Parameters.singlePass is set, in which case they are reset to the
            // full-scale 3000 and 100.
            if (!AppContext2.getInstance().isFullScale()) {
                this.defaultValue = 1000;
                this.gridScale = 30;
                if (!Parameters.singlePass) {
                    return;
                }
            }
            this.defaultValue = 3000;
            this.gridScale = 100;
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public int getPointCount() {
        return this.points.size();
    }

    public void rebuildGrid() {
        final boolean singlePass = Parameters.singlePass;
        try {
            // The wait cursor is set in its own try so a missing window or cursor failure cannot
            // stop the grid build.
            if (AppContext.getInstance().getWindow() != null) {
                AppContext.getInstance().getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
        try {
            // The grid is dropped first, so with no selection the method leaves it null and only
            // restores the cursor.
            this.grid = null;
            if (this.selected == null) {
                if (AppContext.getInstance().getWindow() != null) {
                    AppContext.getInstance().getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                return;
            }
            this.grid = new DataTableImpl();
            this.grid.setName(IdwPointLayer.lookupStrings[10]);
            final int steps = 200;
            final double startX = this.selected.x - this.selected.rx;
            final double startY = this.selected.y - this.selected.ry;
            // 200 samples run from one corner of the selected box to the opposite one, so the step
            // is the full width over 199 gaps; with x 50 and rx 10, X goes from 40 in steps of
            // about 0.1005 and the last row reaches 60.
            final double stepX = 2.0 * this.selected.rx / (steps - 1);
            final double stepY = 2.0 * this.selected.ry / (steps - 1);
            final int xColumn = this.grid.addColumn(IdwPointLayer.lookupStrings[5], ColumnType.Double);
            final int yColumn = this.grid.addColumn(IdwPointLayer.lookupStrings[6], ColumnType.Double);
            int i = 0;
        // Each pass adds one row and fills both columns for the current i; when singlePass is set
        // the loops stop after the first row.
        rowLoop:
            while (i < steps) {
                final int row = this.grid.addRow();
                while (true) {
                    this.grid.setValue(row, xColumn, startX + stepX * i);
                    this.grid.setValue(row, yColumn, startY + stepY * i);
                    ++i;
                    if (!singlePass) {
                        continue rowLoop;
                    }
                    break;
                }
                break;
            }
            TableViewer.show(this.grid, this.gridScale, true);
        }
        catch (Exception ex2) {
            ErrorLog.log(ex2);
        }
        try {
            // Restoring the cursor runs after the build's own catch, so it happens whether or not
            // the build failed.
            if (AppContext.getInstance().getWindow() != null) {
                AppContext.getInstance().getWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
        catch (Exception ex3) {
            ErrorLog.log(ex3);
        }
    }

    public void addPoint(final double x, final double y, final double rx, final double ry) {
        try {
            (this.selected = new IdwSample(this)).x = x;
            this.selected.y = y;
            this.selected.rx = rx;
            this.selected.ry = ry;
            this.selected.value = this.interpolate(x, y);
            // The new point becomes the selection, so the grid is rebuilt around it and the file
            // is saved if a path is set.
            this.points.add(this.selected);
            this.rebuildGrid();
            this.saveToFile();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void removeNearestPoint(final int screenX, final int screenY) {
        final boolean singlePass = Parameters.singlePass;
        try {
            if (this.points.size() < 1) {
                return;
            }
            // Screen distance is Manhattan distance in pixels against sx/sy from the last paint; a
            // click at (10,10) and a point at (13,6) are 7 apart. Ties keep the earlier point
            // because the test is strict.
            int bestDistance = 100000000;
            IdwSample nearest = null;
            final Iterator<IdwSample> iterator = this.points.iterator();
            while (iterator.hasNext()) {
                final IdwSample sample = iterator.next();
                final int distance = Math.abs(screenX - sample.sx) + Math.abs(screenY - sample.sy);
                if (distance < bestDistance) {
                    nearest = sample;
                    bestDistance = distance;
                }
                if (singlePass) {
                    break;
                }
            }
            try {
                // If no point beat the start distance, nearest is null and nothing is removed, but
                // the file is still saved.
                this.points.remove(nearest);
                this.saveToFile();
                // Removing the selected point clears the selection, and rebuildGrid then leaves
                // the grid null.
                if (nearest == this.selected) {
                    this.selected = null;
                    this.rebuildGrid();
                }
            }
            catch (Exception ex) {
                throw ex;
            }
        }
        catch (Exception ex2) {
            ErrorLog.log(ex2);
        }
    }

    public void selectNearestPoint(final int screenX, final int screenY) {
        final boolean singlePass = Parameters.singlePass;
        try {
            // Selection and grid are cleared first, so an empty list leaves both null.
            this.selected = null;
            this.grid = null;
            if (this.points.size() < 1) {
                return;
            }
            int bestDistance = 100000000;
            final Iterator<IdwSample> iterator = this.points.iterator();
            while (iterator.hasNext()) {
                final IdwSample sample = iterator.next();
                final int distance = Math.abs(screenX - sample.sx) + Math.abs(screenY - sample.sy);
                if (distance < bestDistance) {
                    this.selected = sample;
                    bestDistance = distance;
                }
                if (singlePass) {
                    break;
                }
            }
            // Rebuilds the grid for the point just chosen, which also shows it in TableViewer.
            this.rebuildGrid();
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void interpolateTables()
    {
        try
        {
            AppContext2 context = AppContext2.getInstance();
            // Each table gets a new column named ColumnNames.byIndex(0) filled with estimates at
            // its rows' x and y, and the chart view is then told to show that column.
            interpolateColumn(context.getPrimaryTable(), ColumnNames.byIndex(0));
            context.getChartView().showColumn(context.getPrimaryTable(), ColumnNames.byIndex(0));
            interpolateColumn(context.getSecondaryTable(), ColumnNames.byIndex(0));
            context.getChartView().showColumn(context.getSecondaryTable(), ColumnNames.byIndex(0));
        }
        catch (Exception e)
        {
            ErrorLog.log(e);
        }
    }

    public void interpolateColumn(final DataTable dataTable, final String columnName)
	{
		final boolean singlePass = Parameters.singlePass;
		try {
			// The table must already have the x and y columns whose names the grid uses
			// (lookupStrings 5 and 6); each row's estimate is written into the newly added column.
			final int targetColumn = dataTable.addColumn(columnName, ColumnType.Double);
			final int xColumn = dataTable.getColumnIndex(IdwPointLayer.lookupStrings[5]);
			final int yColumn = dataTable.getColumnIndex(IdwPointLayer.lookupStrings[6]);
			int i = 0;
			while (i < dataTable.getRowCount()) {
				dataTable.setValue(i, targetColumn, this.interpolate(dataTable.getDouble(i, xColumn), dataTable.getDouble(i, yColumn)));
				++i;
				if (singlePass) {
					break;
				}
			}
		}
		catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

    // Inverse-distance weighted estimate from all samples
    public double interpolate(final double x, final double y)
    {
        final boolean singlePass = Parameters.singlePass;
        try
        {
            if (this.points.size() < 1)
            {
                return defaultValue;
            }
            // The tiny starting weight keeps the division defined; it is far too small to change a
            // real result.
            double weightSum = 1.0E-40;
            double weightedSum = 0.0;
            final Iterator<IdwSample> iterator = this.points.iterator();
            while (iterator.hasNext())
            {
                final IdwSample idwSample = iterator.next();
                final double dx = x - idwSample.x;
                final double dy = y - idwSample.y;
                // The weight is (10 / (10 + d²))², at most 1 at the sample itself, 0.25 at d² = 10
                // and 0.01 at d² = 90. With value 100 at d² = 0 and 200 at d² = 10 the estimate is
                // (100 + 50) / 1.25 = 120.
                final double proximity = 10.0 / (10.0 + dx * dx + dy * dy);
                final double weight = proximity * proximity;
                weightSum += weight;
                weightedSum += idwSample.value * weight;
                if (singlePass)
                {
                    break;
                }
            }
            return weightedSum / weightSum;
        }
        catch (Exception ex)
        {
            ErrorLog.log(ex);
            return defaultValue;
        }
    }

    @Override
    public boolean handlesMode(final int mode) {
        // This layer claims no interaction mode, and getDrawOrder returns 1 for every mode.
        return false;
    }

    @Override
    public int getDrawOrder(final int mode) {
        return 1;
    }

    protected void paint(final PaintContext paintContext, final Object o) {
        final boolean singlePass = Parameters.singlePass;
        try {
            // Drawing happens only when the paint context state is 1; any other state draws
            // nothing and leaves sx/sy unchanged.
            if (paintContext.state != 1) {
                return;
            }
            final Scale scale = paintContext.scale;
            final Graphics2D graphics = paintContext.graphics;
            graphics.setStroke(Strokes.thin);
            graphics.setColor(Color.green);
            final int markerSize = 15;
            // Integer division gives 7, so each 15-pixel marker is centred on its point to within
            // a pixel.
            final int halfMarker = markerSize / 2;
            final double scaleX = scale.getScaleX();
            final double offsetX = scale.getOffsetX();
            final double scaleY = scale.getScaleY();
            final double offsetY = scale.getOffsetY();
            graphics.setColor(this.pointColor);
            for (final IdwSample idwSample : this.points) {
                scale.drawBounds(graphics, idwSample.x - idwSample.rx, idwSample.y - idwSample.ry, idwSample.x + idwSample.rx, idwSample.y + idwSample.ry);
                // Screen position is scale times world plus offset, cut to int: scale 2, x 10.6
                // and offset 5 give 26.2, stored as 26. These cached values are what the
                // nearest-point lookups measure against.
                idwSample.sx = (int)(scaleX * idwSample.x + offsetX);
                idwSample.sy = (int)(scaleY * idwSample.y + offsetY);
                graphics.fillOval(idwSample.sx - halfMarker, idwSample.sy - halfMarker, markerSize, markerSize);
                if (singlePass) {
                    break;
                }
            }
            // The selection is drawn again in red after the loop so it sits on top of its blue
            // marker, using the sx/sy just computed.
            if (this.selected != null) {
                graphics.setColor(Color.red);
                scale.drawBounds(graphics, this.selected.x - this.selected.rx, this.selected.y - this.selected.ry, this.selected.x + this.selected.rx, this.selected.y + this.selected.ry);
                graphics.fillOval(this.selected.sx - halfMarker, this.selected.sy - halfMarker, markerSize, markerSize);
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void render(final PaintContext paintContext, final int pass) {
        try {
            this.paint(paintContext, pass);
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void onReadingsChanged(final Reading reading, final Reading other, final int index) {
    }

    @Override
    public void onReading(final Reading reading, final int index) {
    }

    public void saveToFile() throws Exception {
        try {
            // With no path set, saving does nothing.
            if (this.filePath == null) {
                return;
            }
            final Document document = XmlUtil.newDocument();
            final Element element = document.createElement(IdwPointLayer.lookupStrings[0]);
            document.appendChild(element);
            this.writePoints(element);
            XmlUtil.save(document, this.filePath);
        }
        catch (Exception ex) {
            // The error is logged and rethrown, so callers such as addPoint log it a second time
            // in their own catch.
            ErrorLog.log(ex);
            throw ex;
        }
    }

    public void loadFromFile() {
        try {
            if (this.filePath == null) {
                return;
            }
            if (!FileUtil.exists(this.filePath)) {
                return;
            }
            // The document's first child is taken as the root element written by saveToFile.
            this.readPoints((Element)XmlUtil.load(this.filePath).getFirstChild());
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    public void readPoints(final Element element) throws Exception {
        final boolean singlePass = Parameters.singlePass;
        try {
            // The list is cleared first, so loading replaces the points instead of adding to them.
            this.points.clear();
            final Iterator<Element> iterator = XmlUtil.getChildElements(element, IdwPointLayer.lookupStrings[1]).iterator();
            while (iterator.hasNext()) {
                final Element pointElement = iterator.next();
                final IdwSample idwSample = new IdwSample(this);
                this.points.add(idwSample);
                // Missing attributes fall back to -9999 for position, 0 for box half-size and 2000
                // for value.
                idwSample.x = XmlUtil.getDouble(pointElement, "", -9999.0);
                idwSample.y = XmlUtil.getDouble(pointElement, "", -9999.0);
                idwSample.rx = XmlUtil.getDouble(pointElement, IdwPointLayer.lookupStrings[2], 0.0);
                idwSample.ry = XmlUtil.getDouble(pointElement, IdwPointLayer.lookupStrings[4], 0.0);
                idwSample.value = XmlUtil.getDouble(pointElement, IdwPointLayer.lookupStrings[3], 2000.0);
                if (singlePass) {
                    break;
                }
            }
            try {
                // After a load with at least one point, the first point becomes the selection and
                // its grid is rebuilt.
                if (this.points.size() >= 1) {
                    this.selected = this.points.get(0);
                    this.rebuildGrid();
                }
            }
            catch (Exception ex) {
                throw ex;
            }
        }
        catch (Exception ex2) {
            ErrorLog.log(ex2);
            throw ex2;
        }
    }

    public void writePoints(final Element element) throws Exception {
        final boolean singlePass = Parameters.singlePass;
        try {
            for (final IdwSample idwSample : this.points) {
                // Each sample becomes one child element of the given root, with its numbers
                // written through CsvParser.format with argument 1 and read back as doubles by
                // readPoints.
                final Element pointElement = element.getOwnerDocument().createElement(IdwPointLayer.lookupStrings[1]);
                pointElement.setAttribute("", CsvParser.format(idwSample.x, 1));
                pointElement.setAttribute("", CsvParser.format(idwSample.y, 1));
                pointElement.setAttribute(IdwPointLayer.lookupStrings[2], CsvParser.format(idwSample.rx, 1));
                pointElement.setAttribute(IdwPointLayer.lookupStrings[4], CsvParser.format(idwSample.ry, 1));
                pointElement.setAttribute(IdwPointLayer.lookupStrings[3], CsvParser.format(idwSample.value, 1));
                element.appendChild(pointElement);
                if (singlePass) {
                    break;
                }
            }
        }
        catch (Exception ex) {
            ErrorLog.log(ex);
            throw ex;
        }
    }

    static {
        lookupStrings = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 23;
                    break;
                }
                case 1: {
                    key = 90;
                    break;
                }
                case 2: {
                    key = 15;
                    break;
                }
                case 3: {
                    key = 22;
                    break;
                }
                default: {
                    key = 61;
                    break;
                }
            }
            // Each character is XORed with the key chosen by its position modulo 5, so running
            // decode twice on a string gives it back.
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        }
        return new String(chars).intern();
    }
}
