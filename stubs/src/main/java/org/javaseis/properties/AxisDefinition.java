package org.javaseis.properties;

/**
 * A replacement of the JavaSeis library's AxisDefinition, with the members this program
 * calls: an axis of a dataset's grid (see {@link org.javaseis.io.Seisio} for the layout on
 * disk), its names, its length, and its logical and physical origin and step.
 */
public class AxisDefinition {

    protected final String label;
    protected final String units;
    protected final String domain;
    protected final long length;
    protected final long logicalOrigin;
    protected final long logicalDelta;
    protected final double physicalOrigin;
    protected final double physicalDelta;

    public AxisDefinition(String label, String units, String domain, long length, long logicalOrigin, long logicalDelta,
            double physicalOrigin, double physicalDelta) {
        this.label = label;
        this.units = units;
        this.domain = domain;
        this.length = length;
        this.logicalOrigin = logicalOrigin;
        this.logicalDelta = logicalDelta;
        this.physicalOrigin = physicalOrigin;
        this.physicalDelta = physicalDelta;
    }

    public String getLabel() {
        return label;
    }

    public String getUnits() {
        return units;
    }

    public String getDomain() {
        return domain;
    }

    public long getLength() {
        return length;
    }

    public long getLogicalOrigin() {
        return logicalOrigin;
    }

    public long getLogicalDelta() {
        return logicalDelta;
    }

    public double getPhysicalOrigin() {
        return physicalOrigin;
    }

    public double getPhysicalDelta() {
        return physicalDelta;
    }
}
