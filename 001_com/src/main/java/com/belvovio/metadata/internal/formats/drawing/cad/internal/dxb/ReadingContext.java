package com.belvovio.metadata.internal.formats.drawing.cad.internal.dxb;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Mutable state shared by all records of one DXB stream. DxbFieldReaders checks closed and
 * startWidth on every numeric read, so changing either changes how all later bytes are read.
 */
public class ReadingContext {
    private String layerName;
    private List<String> layerNames = new List<String>();
    /**
     * Layer name associated with subsequent entities.
     * Every assigned name is also recorded in the layer name list.
     * @param value A new layer name.
     */

    public final String getLayerName() {
        return layerName;
    }

    public final void setLayerName(String value) {
        layerName = value;
        // Every assignment appends, including the constructor's "0". The list keeps duplicates in
        // the order seen and is never empty after construction.
        layerNames.addItem(layerName);
    }

    public final List<String> getLayerNames() {
        return layerNames;
    }

    private double startWidth;
    /**
     * Scale factor applied to coordinates stored as 16-bit integers.
     * @param value A new scale factor.
     */

    public final double getStartWidth() {
        return startWidth;
    }

    public final void setStartWidth(double value) {
        startWidth = value;
    }

    private double endWidth;
    /**
     * Polyline end vertex width.
     * @param value A new width.
     */

    public final double getEndWidth() {
        return endWidth;
    }

    public final void setEndWidth(double value) {
        endWidth = value;
    }

    /**
     * DxbFieldReaders uses this flag to choose between 8-byte and shorter reads for coordinates,
     * fixed-point values and angles alike.
     */
    private boolean closed;
    /**
     * Value indicating whether new coordinates in file are represented as
     * raw 64-bit double values. Otherwise coordinates are represented
     * as scaled 16-bit integers.
     * @param value A new value.
     */

    public final boolean isClosed() {
        return closed;
    }

    public final void setClosed(boolean value) {
        closed = value;
    }

    private short colorIndex = 256;
    /**
     * Color index associated with subsequently recorded entities.
     * Values above 256 are clamped to 256.
     * @param value A new color index.
     */

    public final short getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(short value) {
        // Only the upper bound is enforced; zero and negative values are stored as given.
        if (value > 256) {
            value = 256;
        }

        colorIndex = value;
    }

    private CadLine firstLine;
    /**
     * Most recently created 2D line instance.
     * @param value A new line instance.
     */

    public final CadLine getFirstLine() {
        return firstLine;
    }

    public final void setFirstLine(CadLine value) {
        firstLine = value;
    }

    private CadLine secondLine;
    /**
     * Most recently created 3D line instance.
     * @param value A new line instance.
     */

    public final CadLine getSecondLine() {
        return secondLine;
    }

    public final void setSecondLine(CadLine value) {
        secondLine = value;
    }

    private CadTrace trace;
    /**
     * Most recently created trace instance.
     * @param value A new trace instance.
     */

    public final CadTrace getTrace() {
        return trace;
    }

    public final void setTrace(CadTrace value) {
        trace = value;
    }

    /**
     * Non-null only between a polyline record and its seqend: linkPolyline sets it and linkSeqend
     * sets it back to null. Vertices, bulges and vertex widths are attached only while it is set.
     */
    private List<CadEntityBase> entities;
    /**
     * Entity sequence that relates to previously recorded CadPolyline object.
     * @param value A new sequence.
     */

    public final List<CadEntityBase> getEntities() {
        return entities;
    }

    public final void setEntities(List<CadEntityBase> value) {
        entities = value;
    }

    private Cad2DVertex vertex;
    /**
     * Current vertex.
     * @param value A new vertex instance.
     */

    public final Cad2DVertex getVertex() {
        return vertex;
    }

    public final void setVertex(Cad2DVertex value) {
        vertex = value;
    }

    private Cad2DPoint point;
    /**
     * Most recent point.
     * @param value A new point instance.
     */

    public final Cad2DPoint getPoint() {
        return point;
    }

    public final void setPoint(Cad2DPoint value) {
        point = value;
    }

    /**
     * Initializes a new instance of the {@link ReadingContext} class.
     */
    public ReadingContext() {
        setLayerName("0");
        // A factor of 1 leaves 16-bit coordinates unscaled until readStartWidth stores another
        // value.
        setStartWidth(1);
        // Vertices linked before any width record get both widths set to 0.
        setEndWidth((double) 0);
        // Numbers start out in the short integer form rather than 8-byte doubles.
        setClosed(false);
        setColorIndex((short) 256);
        setFirstLine((CadLine) null);
        setSecondLine((CadLine) null);
        setTrace((CadTrace) null);
        setEntities((List<CadEntityBase>) null);
        setVertex((Cad2DVertex) null);
        setPoint((Cad2DPoint) null);
    }
}
