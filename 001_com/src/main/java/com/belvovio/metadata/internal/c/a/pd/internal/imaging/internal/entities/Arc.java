/*
 * Represents an arc as circle data plus a start and end angle, and writes it as DXF group pairs
 * after the shared entity header and circle data.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObjectWriter;

/**
 * An arc is similar to a circle, but only part of the circle is displayed.
 */
public class Arc extends Circle2 implements ArcGeometry {

    /**
     * Start angle, returned by getFirstValue and written with group code 50.
     */
    private double startAngle;

    /// <inheritdoc/>
    @Override
    public final double getFirstValue() {
        return startAngle;
    }

    @Override
    public final void setFirstValue(double value) {
        startAngle = value;
    }

    private double endAngle;

    /// <summary>
    /// End angle
    /// </summary>
    @Override
    public final double getSecondValue() {
        return endAngle;
    }

    @Override
    public final void setSecondValue(double value) {
        endAngle = value;
    }
    private short flags;

    @Override
    public final short getFlags2() {
        return flags;
    }

    @Override
    public final void setFlags2(short value) {
        flags = value;
    }

    /**
     * Entity2 maps this value through CadEntityType to the entity name written with code 0 when no
     * name is given.
     */
    @Override
    public int getDataVersion() {
        return 4;
    }

    @Override
    public void writeEntityBody(DwgObjectWriter writer, DataStream stream) {
        // The order is fixed: header, circle data, the AcDbArc subclass marker, angles 50 and 51,
        // then application data last.
        this.writeHeader(writer, stream);
        this.writeCircleData(writer, stream);
        writer.writeString(stream, "100", "AcDbArc");
        writer.writeDouble(stream, 50, this.getFirstValue());
        writer.writeDouble(stream, 51, this.getSecondValue());
        writer.writeAppData(stream, this.getAppData());
    }
}
