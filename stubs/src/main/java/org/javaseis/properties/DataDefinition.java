package org.javaseis.properties;

import java.nio.ByteOrder;

/**
 * A replacement of the JavaSeis library's DataDefinition, with the members this program
 * calls: what a dataset's data is, how its samples are kept, and the byte order (see
 * {@link org.javaseis.io.Seisio} for the layout on disk).
 */
public class DataDefinition {

    protected final String dataType;
    protected final String traceFormat;
    protected final ByteOrder byteOrder;

    public DataDefinition(String dataType, String traceFormat, String byteOrder) {
        this.dataType = dataType;
        this.traceFormat = traceFormat;
        if ("LITTLE_ENDIAN".equals(byteOrder)) {
            this.byteOrder = ByteOrder.LITTLE_ENDIAN;
        } else if ("BIG_ENDIAN".equals(byteOrder)) {
            this.byteOrder = ByteOrder.BIG_ENDIAN;
        } else {
            throw new IllegalArgumentException("Unknown byte order " + byteOrder);
        }
    }

    public String getDataTypeString() {
        return dataType;
    }

    public String getTraceFormatString() {
        return traceFormat;
    }

    public ByteOrder getByteOrder() {
        return byteOrder;
    }

    public String getByteOrderString() {
        return byteOrder.toString();
    }
}
