package org.javaseis.grid;

import org.javaseis.properties.AxisDefinition;

/**
 * A replacement of the JavaSeis library's GridDefinition, with the members this program
 * calls: the axes of a dataset (see {@link org.javaseis.io.Seisio} for the layout on disk),
 * the samples first, then the traces, frames, volumes and hypercubes.
 */
public class GridDefinition {

    protected final AxisDefinition[] axes;

    public GridDefinition(AxisDefinition[] axes) {
        this.axes = axes;
    }

    public int getNumDimensions() {
        return axes.length;
    }

    public AxisDefinition getAxis(int index) {
        return axes[index];
    }

    /** The length of the axis, 1 where the grid has no such axis. */
    protected long lengthOf(int index) {
        return index < axes.length ? axes[index].getLength() : 1;
    }

    public long getNumSamplesPerTrace() {
        return lengthOf(0);
    }

    public long getNumTracesPerFrame() {
        return lengthOf(1);
    }

    public long getNumFramesPerVolume() {
        return lengthOf(2);
    }

    public long getNumVolumesPerHypercube() {
        return lengthOf(3);
    }

    public long getAxisLength(int index) {
        return axes[index].getLength();
    }

    public long getAxisLogicalOrigin(int index) {
        return axes[index].getLogicalOrigin();
    }

    public long getAxisLogicalDelta(int index) {
        return axes[index].getLogicalDelta();
    }

    public double getAxisPhysicalOrigin(int index) {
        return axes[index].getPhysicalOrigin();
    }

    public double getAxisPhysicalDelta(int index) {
        return axes[index].getPhysicalDelta();
    }

    public String getAxisLabelString(int index) {
        return axes[index].getLabel();
    }

    public String getAxisUnitsString(int index) {
        return axes[index].getUnits();
    }

    public String getAxisDomainString(int index) {
        return axes[index].getDomain();
    }
}
