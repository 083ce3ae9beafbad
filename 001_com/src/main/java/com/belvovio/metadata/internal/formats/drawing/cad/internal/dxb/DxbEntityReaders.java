/*
 * Turns DXB record payloads into CAD entity objects and updates the shared ReadingContext between
 * records. The read methods that return an entity pull their fields through DxbFieldReaders, whose
 * coordinate, angle and fixed-point reads change size with the context's closed flag and start
 * width. The link and chain methods then take that entity and record it in the context, or fill in
 * its missing start points from the previous line or trace, so a line end or trace edge depends on
 * a full line or trace read before it. Polyline, vertex and seqend handling share the context's
 * entity list: a polyline opens it, vertices append to it, and a seqend ends it. The void read
 * methods change only context state that governs later records.
 */
package com.belvovio.metadata.internal.formats.drawing.cad.internal.dxb;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class DxbEntityReaders {

    /**
     * Reads x1, y1, x2, y2 in that order; each coordinate is 8 bytes in closed mode or 2 bytes
     * scaled by start width otherwise, so the payload is 32 or 8 bytes.
     */
    public final CadEntityBase readLine(DxbFieldReaders reader) {
        double x1 = reader.readCoordinate();
        double y1 = reader.readCoordinate();
        double x2 = reader.readCoordinate();
        double y2 = reader.readCoordinate();

        CadLine line = CadLine.b();
        line.getFirstPoint().setX(x1);
        line.getFirstPoint().setY(y1);
        line.getSecondPoint().setX(x2);
        line.getSecondPoint().setY(y2);

        return line;
    }

    /**
     * Follows the readLine layout with z after each point's y, which makes 48 or 12 bytes.
     */
    public final CadEntityBase readLine3D(DxbFieldReaders reader) {
        double x1 = reader.readCoordinate();
        double y1 = reader.readCoordinate();
        double z1 = reader.readCoordinate();
        double x2 = reader.readCoordinate();
        double y2 = reader.readCoordinate();
        double z2 = reader.readCoordinate();

        CadLine line = CadLine.b();
        line.getFirstPoint().setX(x1);
        line.getFirstPoint().setY(y1);
        line.getFirstPoint().setZ(z1);
        line.getSecondPoint().setX(x2);
        line.getSecondPoint().setY(y2);
        line.getSecondPoint().setZ(z2);

        return line;
    }

    public final CadEntityBase readPoint(DxbFieldReaders reader) {
        double x = reader.readCoordinate();
        double y = reader.readCoordinate();

        CadPoint point = new CadPoint();
        point.getPointLocation().setX(x);
        point.getPointLocation().setY(y);

        return point;
    }

    /**
     * The radius also goes through readCoordinate, so in scaled mode it is multiplied by the start
     * width like the centre: raw 40 with start width 0.25 gives a radius of 10.
     */
    public final CadEntityBase readCircle(DxbFieldReaders reader) {
        double cx = reader.readCoordinate();
        double cy = reader.readCoordinate();
        double radius = reader.readCoordinate();

        CadCircle circle = CadCircle.c();
        circle.getCenterPoint().setX(cx);
        circle.getCenterPoint().setY(cy);
        circle.setRadius(radius);

        return circle;
    }

    /**
     * In scaled mode each angle is a 32-bit integer divided by 1e6, so 1570796 becomes 1.570796;
     * in closed mode it is an 8-byte double.
     */
    public final CadEntityBase readArc(DxbFieldReaders reader) {
        double cx = reader.readCoordinate();
        double cy = reader.readCoordinate();
        double radius = reader.readCoordinate();
        double startA = reader.readAngle();
        double endA = reader.readAngle();

        CadArc arc = CadArc.b();
        arc.getCenterPoint().setX(cx);
        arc.getCenterPoint().setY(cy);
        arc.setRadius(radius);
        arc.setStartAngle(startA);
        arc.setEndAngle(endA);

        return arc;
    }

    /**
     * The third and fourth points read here are what chainTrace later copies into the next trace
     * edge.
     */
    public final CadEntityBase readTrace(DxbFieldReaders reader) {
        double x1 = reader.readCoordinate();
        double y1 = reader.readCoordinate();
        double x2 = reader.readCoordinate();
        double y2 = reader.readCoordinate();
        double x3 = reader.readCoordinate();
        double y3 = reader.readCoordinate();
        double x4 = reader.readCoordinate();
        double y4 = reader.readCoordinate();

        CadTrace trace = new CadTrace();
        trace.getFirstPoint().setX(x1);
        trace.getFirstPoint().setY(y1);
        trace.getSecondPoint().setX(x2);
        trace.getSecondPoint().setY(y2);
        trace.getThirdPoint().setX(x3);
        trace.getThirdPoint().setY(y3);
        trace.getFourthPoint().setX(x4);
        trace.getFourthPoint().setY(y4);

        return trace;
    }

    public final CadEntityBase readSolid(DxbFieldReaders reader) {
        double x1 = reader.readCoordinate();
        double y1 = reader.readCoordinate();
        double x2 = reader.readCoordinate();
        double y2 = reader.readCoordinate();
        double x3 = reader.readCoordinate();
        double y3 = reader.readCoordinate();
        double x4 = reader.readCoordinate();
        double y4 = reader.readCoordinate();

        CadSolid solid = new CadSolid();
        solid.getFirstCorner().setX(x1);
        solid.getFirstCorner().setY(y1);
        solid.getSecondCorner().setX(x2);
        solid.getSecondCorner().setY(y2);
        solid.getThirdCorner().setX(x3);
        solid.getThirdCorner().setY(y3);
        solid.getFourthCorner().setX(x4);
        solid.getFourthCorner().setY(y4);

        return solid;
    }

    /**
     * Reads no bytes; the marker matters only through linkSeqend.
     */
    public final CadEntityBase readSeqend(DxbFieldReaders reader) {
        return new CadSeqend();
    }

    /**
     * Any nonzero flag is stored as 1 (for example, 4 becomes 1). Zero leaves the flag as
     * constructed.
     */
    public final CadEntityBase readPolyline(DxbFieldReaders reader) {
        short flag = reader.readShort();

        CadPolyline polyline = new CadPolyline();
        if (flag != 0) {
            polyline.setFlag((short) 1);
        }

        return polyline;
    }

    /**
     * Only the location is read; widths come later from linkVertex and readVertexWidths.
     */
    public final CadEntityBase readVertex(DxbFieldReaders reader) {
        double x = reader.readCoordinate();
        double y = reader.readCoordinate();

        Cad2DVertex vertex = new Cad2DVertex();
        vertex.getLocationPoint().setX(x);
        vertex.getLocationPoint().setY(y);

        return vertex;
    }

    /**
     * Reads four corners of x, y, z each, which is 96 or 24 bytes.
     */
    public final CadEntityBase readFace(DxbFieldReaders reader) {
        double x1 = reader.readCoordinate();
        double y1 = reader.readCoordinate();
        double z1 = reader.readCoordinate();
        double x2 = reader.readCoordinate();
        double y2 = reader.readCoordinate();
        double z2 = reader.readCoordinate();
        double x3 = reader.readCoordinate();
        double y3 = reader.readCoordinate();
        double z3 = reader.readCoordinate();
        double x4 = reader.readCoordinate();
        double y4 = reader.readCoordinate();
        double z4 = reader.readCoordinate();

        Cad3DFace face = new Cad3DFace();
        face.getFirstCorner().setX(x1);
        face.getFirstCorner().setY(y1);
        face.getFirstCorner().setZ(z1);
        face.getSecondCorner().setX(x2);
        face.getSecondCorner().setY(y2);
        face.getSecondCorner().setZ(z2);
        face.getThirdCorner().setX(x3);
        face.getThirdCorner().setY(y3);
        face.getThirdCorner().setZ(z3);
        face.getFourthCorner().setX(x4);
        face.getFourthCorner().setY(y4);
        face.getFourthCorner().setZ(z4);

        return face;
    }

    /**
     * Only the end point is read. The first point stays as constructed until chainLine copies the
     * previous line's end into it.
     */
    public final CadEntityBase readLineEnd(DxbFieldReaders reader) {
        double x = reader.readCoordinate();
        double y = reader.readCoordinate();

        CadLine line = CadLine.b();
        line.getSecondPoint().setX(x);
        line.getSecondPoint().setY(y);

        return line;
    }

    /**
     * Only the third and fourth points are read; chainTrace supplies the first and second.
     */
    public final CadEntityBase readTraceEdge(DxbFieldReaders reader) {
        double x3 = reader.readCoordinate();
        double y3 = reader.readCoordinate();
        double x4 = reader.readCoordinate();
        double y4 = reader.readCoordinate();

        CadTrace trace = new CadTrace();
        trace.getThirdPoint().setX(x3);
        trace.getThirdPoint().setY(y3);
        trace.getFourthPoint().setX(x4);
        trace.getFourthPoint().setY(y4);

        return trace;
    }

    public final CadEntityBase readLineEnd3D(DxbFieldReaders reader) {
        double x = reader.readCoordinate();
        double y = reader.readCoordinate();
        double z = reader.readCoordinate();

        CadLine line = CadLine.b();
        line.getSecondPoint().setX(x);
        line.getSecondPoint().setY(y);
        line.getSecondPoint().setZ(z);

        return line;
    }

    /**
     * Makes this line the origin for later 2D line ends. If eT.d.a yields null, the context is
     * unchanged and null is returned.
     */
    public final CadEntityBase linkLine(CadEntityBase entity, ReadingContext context) {
        CadLine line = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, CadLine.class);
        if (line != null) {
            context.setFirstLine(line);
        }

        return line;
    }

    public final CadEntityBase linkTrace(CadEntityBase entity, ReadingContext context) {
        CadTrace trace = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, CadTrace.class);
        if (trace != null) {
            context.setTrace(trace);
        }

        return trace;
    }

    /**
     * Appends the seqend to the open vertex list, then clears the list. Vertices after it are
     * dropped by linkVertex until another polyline opens a list. The method returns null in every
     * case.
     */
    public final CadEntityBase linkSeqend(CadEntityBase entity, ReadingContext context) {
        CadSeqend seqend = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, CadSeqend.class);
        if (seqend != null && context.getEntities() != null) {
            context.getEntities().addItem(seqend);
            context.setEntities((List<CadEntityBase>) null);
        }

        return null;
    }

    /**
     * Makes the polyline's k() list, created through e() when it is null, the context's entity
     * list. Following vertices, bulges and widths then land in this polyline.
     */
    public final CadEntityBase linkPolyline(CadEntityBase entity, ReadingContext context) {
        CadPolyline polyline = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, CadPolyline.class);
        if (polyline != null) {
            if (polyline.k() == null) {
                polyline.e(new List<CadEntityBase>());
            }

            context.setEntities(polyline.k());
        }

        return polyline;
    }

    /**
     * Both widths start at the context's end width: 0 at first, later the last value from
     * readVertexWidths. Without an open list the vertex is discarded. The method returns null in
     * every case.
     */
    public final CadEntityBase linkVertex(CadEntityBase entity, ReadingContext context) {
        Cad2DVertex vertex = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, Cad2DVertex.class);
        if (vertex != null && context.getEntities() != null) {
            vertex.setStartingWidth(context.getEndWidth());
            vertex.setEndingWidth(context.getEndWidth());

            context.getEntities().addItem(vertex);
        }

        return null;
    }

    /**
     * Records the line as the origin for chainLine3D.
     */
    public final CadEntityBase linkSecondLine(CadEntityBase entity, ReadingContext context) {
        CadLine line = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, CadLine.class);
        if (line != null) {
            context.setSecondLine(line);
        }

        return line;
    }

    /**
     * Copies only x and y. For example, if the previous line ends at (3,4) and this end point is
     * (7,1), the result is (3,4)-(7,1), and it becomes the next origin.
     */
    public final CadEntityBase chainLine(CadEntityBase entity, ReadingContext context) {
        CadLine line = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, CadLine.class);
        if (line != null && context.getFirstLine() != null) {
            line.getFirstPoint().setX(context.getFirstLine().getSecondPoint().getX());
            line.getFirstPoint().setY(context.getFirstLine().getSecondPoint().getY());

            context.setFirstLine(line);
        }

        return line;
    }

    /**
     * The new edge's first and second points are the previous trace's third and fourth. This makes
     * consecutive edges share a side, and the new trace becomes the next origin.
     */
    public final CadEntityBase chainTrace(CadEntityBase entity, ReadingContext context) {
        CadTrace trace = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, CadTrace.class);
        if (trace != null && context.getTrace() != null) {
            trace.getFirstPoint().setX(context.getTrace().getThirdPoint().getX());
            trace.getFirstPoint().setY(context.getTrace().getThirdPoint().getY());
            trace.getSecondPoint().setX(context.getTrace().getFourthPoint().getX());
            trace.getSecondPoint().setY(context.getTrace().getFourthPoint().getY());

            context.setTrace(trace);
        }

        return trace;
    }

    /**
     * Like chainLine, but copies z as well and reads from and updates secondLine.
     */
    public final CadEntityBase chainLine3D(CadEntityBase entity, ReadingContext context) {
        CadLine line = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(entity, CadLine.class);
        if (line != null && context.getSecondLine() != null) {
            line.getFirstPoint().setX(context.getSecondLine().getSecondPoint().getX());
            line.getFirstPoint().setY(context.getSecondLine().getSecondPoint().getY());
            line.getFirstPoint().setZ(context.getSecondLine().getSecondPoint().getZ());

            context.setSecondLine(line);
        }

        return line;
    }

    /**
     * readDouble always consumes 8 bytes, even in scaled mode. Later scaled coordinates multiply
     * by this value: start width 0.5 and raw 250 give 125.
     */
    public final void readStartWidth(DxbFieldReaders reader, ReadingContext context) {
        context.setStartWidth(reader.readDouble());
    }

    /**
     * setLayerName also appends to the layer name list, so a repeated name is recorded again.
     */
    public final void readLayerName(DxbFieldReaders reader, ReadingContext context) {
        context.setLayerName(reader.readString());
    }

    /**
     * Replaces the context point with a new one on each call; no entity is created.
     */
    public final void readPointLocation(DxbFieldReaders reader, ReadingContext context) {
        double x = reader.readCoordinate();
        double y = reader.readCoordinate();

        context.setPoint(new Cad2DPoint());
        context.getPoint().setX(x);
        context.getPoint().setY(y);
    }

    /**
     * In scaled mode the value is a 32-bit integer divided by 65536, so 32768 gives 0.5. The bytes
     * are consumed even when the list's last entry is not a vertex and the value is dropped.
     */
    public final void readBulge(DxbFieldReaders reader, ReadingContext context) {
        double bulge = reader.readFixedPoint();
        if (context.getEntities() != null && context.getEntities().size() > 0) {
            Cad2DVertex vertex = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(context.getEntities().get_Item(context.getEntities().size() - 1), Cad2DVertex.class);
            if (vertex != null) {
                vertex.setBugle(bulge);
            }
        }
    }

    /**
     * The end width is stored even without an open list, so later vertices from linkVertex start
     * with it.
     */
    public final void readVertexWidths(DxbFieldReaders reader, ReadingContext context) {
        double startWidth = reader.readCoordinate();
        double endWidth = reader.readCoordinate();

        if (context.getEntities() != null && context.getEntities().size() > 0) {
            Cad2DVertex vertex = com.belvovio.metadata.internal.c.a.cd.internal.eT.d.a(context.getEntities().get_Item(context.getEntities().size() - 1), Cad2DVertex.class);
            if (vertex != null) {
                vertex.setStartingWidth(startWidth);
                vertex.setEndingWidth(endWidth);
            }
        }

        context.setEndWidth(endWidth);
    }

    /**
     * Switches all later coordinate, fixed-point and angle reads between 8-byte doubles and scaled
     * integers.
     */
    public final void readClosedFlag(DxbFieldReaders reader, ReadingContext context) {
        if (reader.readShort() != 0) {
            context.setClosed(true);
        } else {
            context.setClosed(false);
        }
    }

    /**
     * setColorIndex clamps values above 256 (300 becomes 256), but passes lower values through
     * unchanged.
     */
    public final void readColorIndex(DxbFieldReaders reader, ReadingContext context) {
        context.setColorIndex(reader.readShort());
    }
}
