/*
 * Turns a path's point array and matching type bytes into a GraphicsPath made of figures, walking
 * the points once in order. A start point opens a new figure and resets a small point buffer. A
 * line point adds a two-point polyline from the last point. A curve point fills the buffer until
 * four points make a segments shape. The buffer and its fill index carry over between iterations,
 * so each shape starts at the previous shape's end point. The close flag ends the current figure,
 * and a later point that is not a start point then throws.
 */
package com.belvovio.metadata.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paths.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.PolylineShape;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.SegmentsShape;

public final class FigureBuilder {
    public static GraphicsPath buildFigures(PathData path) {
        GraphicsPath graphicsPath = new GraphicsPath();
        GraphicsFigure figure = null;
        // Four slots hold one segment: the shared start point plus the three curve points that
        // follow it.
        PointF2[] pts = (PointF2[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(PointF2.class), 4));
        int index = 0;
        int count = path.getPointCount();
        FloatPoint[] ptfs = path.getPoints();
        byte[] types = path.getPointTypes();
        for (int i = 0; i < count; i++) {
            PointF2 pt = new PointF2(ptfs[i].getX(), ptfs[i].getY());
            // Type 0 starts a figure, bit 0 marks a line point, bits 0 and 1 a Bezier point, 0x80 closes the figure
            int type = types[i] & 0xff;
            // A start point becomes slot 0, so the next line or curve begins there.
            if (type == 0) {
                figure = new GraphicsFigure();
                graphicsPath.addFigure(figure);
                index = 0;
                pt.CloneTo(pts[index++]);
            } else if ((type & 1) == 1) {
                if (figure == null) {
                    throw new NullPointerException("Wrong logic, figure must be not null!");
                }
                if ((type & 3) == 3) {
                    pt.CloneTo(pts[index++]);
                    // Example: start p0 sets index 1, and curve points p1, p2, p3 raise it to 4.
                    // That emits a shape over p0..p3, and p3 becomes slot 0 of a new array, so the
                    // next curve continues from p3.
                    if (index == 4) {
                        figure.addShape(new SegmentsShape(pts));
                        // A new array is made here rather than reusing the one just handed to
                        // SegmentsShape.
                        pts = (PointF2[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(PointF2.class), 4));
                        pt.CloneTo(pts[0]);
                        index = 1;
                    }
                } else {
                    // Cloned points keep the shape apart from the buffer slot that is overwritten
                    // on the next line.
                    figure.addShape(new PolylineShape(new PointF2[]{pts[0].Clone(), pt.Clone()}));
                    pt.CloneTo(pts[0]);
                    index = 1;
                }
                // A point can both add a shape and close the figure, for example type 0x81, which
                // is a line point with the close flag set.
                if ((type & 0x80) == 128) {
                    figure.setClosed(true);
                    figure = null;
                }
            }
        }
        return graphicsPath;
    }
}
