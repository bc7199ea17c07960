package org.javaseis.properties;

/**
 * A replacement of the JavaSeis library's TraceProperties, with the members this program
 * calls: the properties that each trace's header record holds, and the record's length (see
 * {@link org.javaseis.io.Seisio} for the layout on disk).
 */
public class TraceProperties {

    protected final PropertyDescription[] properties;
    protected final int recordLength;

    public TraceProperties(PropertyDescription[] properties, int recordLength) {
        this.properties = properties;
        this.recordLength = recordLength;
    }

    public PropertyDescription[] getTraceProperties() {
        return properties;
    }

    public int getRecordLength() {
        return recordLength;
    }
}
