package org.javaseis.io;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Properties;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

/**
 * A replacement of the JavaSeis library's Seisio (no registry serves the library), with the
 * members this program calls: it opens a dataset read-only ("r") or for writing too ("rw"),
 * refusing any other mode as the library does, and reads its grid, data definition, trace
 * properties and the trace headers of a frame from disk.
 *
 * A dataset, in this replacement's own layout, is a properties file (java.util.Properties
 * text) and beside it a file of trace headers named as it with ".headers" added.
 * The properties file holds:
 *   JavaSeis=1                                   marks the file as a dataset
 *   dimensions=N                                 the number of axes, 2 to 5
 *   axis.I.label, axis.I.units, axis.I.domain    each axis I (0 to N-1): the samples, traces,
 *   axis.I.length                                frames, volumes and hypercubes, in that order
 *   axis.I.logicalOrigin, axis.I.logicalDelta
 *   axis.I.physicalOrigin, axis.I.physicalDelta
 *   byteOrder=BIG_ENDIAN or LITTLE_ENDIAN        the order of the header values
 *   dataType, traceFormat                        what the data is and how samples are kept
 *   properties=K                                 the trace properties, each J (0 to K-1):
 *   property.J.label, property.J.description     its names,
 *   property.J.format, property.J.count          BYTE, SHORT, INTEGER, LONG, FLOAT or DOUBLE, and
 *                                                how many values
 * The headers file holds a record for each trace, the traces of a frame after one another
 * and the frames in order (frame, then volume, then hypercube); a record holds the values of
 * the properties in their order, each property at the offset where the ones before it end.
 */
public class Seisio {

    protected final String path;
    protected GridDefinition grid;
    protected DataDefinition data;
    protected TraceProperties traceProperties;
    protected RandomAccessFile headers;
    protected ByteBuffer headerBuffer;

    public Seisio(String path) {
        this.path = path;
    }

    /** Whether the path names a dataset. */
    public static boolean isJavaSeis(String path) {
        return path != null && new File(path).isFile() && read(path).containsKey("JavaSeis");
    }

    protected static Properties read(String path) {
        Properties properties = new Properties();
        try (FileReader in = new FileReader(path)) {
            properties.load(in);
        } catch (IOException e) {
            // not a properties file: no dataset
        }
        return properties;
    }

    public void open(String mode) throws IOException {
        if (!"r".equals(mode) && !"rw".equals(mode)) {
            throw new IllegalArgumentException("Invalid open mode \"" + mode + "\": r or rw");
        }
        if (!isJavaSeis(path)) {
            throw new IOException("Not a dataset: " + path);
        }
        Properties p = read(path);
        AxisDefinition[] axes = new AxisDefinition[Integer.parseInt(p.getProperty("dimensions"))];
        for (int i = 0; i < axes.length; i++) {
            String a = "axis." + i + ".";
            axes[i] = new AxisDefinition(p.getProperty(a + "label", ""), p.getProperty(a + "units", ""),
                    p.getProperty(a + "domain", ""), Long.parseLong(p.getProperty(a + "length")),
                    Long.parseLong(p.getProperty(a + "logicalOrigin", "0")), Long.parseLong(p.getProperty(a + "logicalDelta", "1")),
                    Double.parseDouble(p.getProperty(a + "physicalOrigin", "0")),
                    Double.parseDouble(p.getProperty(a + "physicalDelta", "1")));
        }
        grid = new GridDefinition(axes);
        data = new DataDefinition(p.getProperty("dataType", ""), p.getProperty("traceFormat", ""), p.getProperty("byteOrder", "BIG_ENDIAN"));
        PropertyDescription[] descriptions = new PropertyDescription[Integer.parseInt(p.getProperty("properties", "0"))];
        int offset = 0;
        for (int j = 0; j < descriptions.length; j++) {
            String d = "property." + j + ".";
            descriptions[j] = new PropertyDescription(p.getProperty(d + "label"), p.getProperty(d + "description", ""),
                    p.getProperty(d + "format"), Integer.parseInt(p.getProperty(d + "count", "1")), offset);
            offset += descriptions[j].getRecordLength();
        }
        traceProperties = new TraceProperties(descriptions, offset);
        headers = new RandomAccessFile(path + ".headers", mode);
    }

    public GridDefinition getGridDefinition() {
        return grid;
    }

    public DataDefinition getDataDefinition() {
        return data;
    }

    public TraceProperties getTraceProperties() {
        return traceProperties;
    }

    /**
     * Reads the headers of the frame at the position (indexes from 0 along each axis; the first
     * two are not used) into the header buffer; gives the count of traces read.
     */
    public int readFrameHeaders(int[] position) throws IOException {
        long frame = 0;
        for (int axis = grid.getNumDimensions() - 1; axis >= 2; axis--) {
            if (position[axis] < 0 || position[axis] >= grid.getAxisLength(axis)) {
                throw new IllegalArgumentException("No frame at index " + position[axis] + " of axis " + axis);
            }
            frame = frame * grid.getAxisLength(axis) + position[axis];
        }
        int traces = (int) grid.getNumTracesPerFrame();
        byte[] bytes = new byte[traces * traceProperties.getRecordLength()];
        headers.seek(frame * bytes.length);
        headers.readFully(bytes);
        headerBuffer = ByteBuffer.wrap(bytes).order(data.getByteOrder());
        return traces;
    }

    /** The headers read last, a record of the trace properties for each trace. */
    public ByteBuffer getHeaderBuffer() {
        return headerBuffer;
    }

    public void close() throws IOException {
        if (headers != null) {
            headers.close();
            headers = null;
        }
    }
}
