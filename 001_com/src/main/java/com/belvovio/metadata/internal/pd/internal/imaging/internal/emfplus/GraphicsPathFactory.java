package com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.PointConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.GraphicsPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.PointTypeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/**
 * The graphics path factory.
 */
public final class GraphicsPathFactory {
    private GraphicsPathFactory() {
    }

    /**
     * Creates graphics path by EMF+ graphics path record.
     *
     * @param emfPlusPath The EMF+ path record
     * @return The new instance of <see cref="GraphicsPath"/>
     */
    public static GraphicsPath createGraphicsPath(GraphicsPathRecord emfPlusPath) {
        // Paths with the 0x1000 flag set return null instead of a path.
        if ((emfPlusPath.getFlags() & 0x1000) == 4096) {
            return null;
        }

        FloatPoint[] points = PointConverter.toPoints(emfPlusPath.getPoints());
        // The point types must be at least as long as the points, because each point is indexed
        // against its type.
        PointTypeRecord[] pointTypes = TypeCast.toTypedObject(emfPlusPath.getPointTypes(), PointTypeRecord[].class);

        return createFigures(points, pointTypes);
    }

    /**
     * Builds a graphics path from points and their types.
     *
     * @param points     The points array.
     * @param pointTypes The point types array.
     * @return The new instance of <see cref="GraphicsPath"/>
     */
    public static GraphicsPath createFigures(FloatPoint[] points, PointTypeRecord[] pointTypes) {
        GraphicsPath graphicsPath = new GraphicsPath();

        // The fill mode is set before the null check, so even an empty path carries fill mode 1.
        graphicsPath.setFillMode(1);
        ObjectList<FloatPoint> figurePoints = new ObjectList<>();
        PathFigure currFigure = null;
        int lastType = 0;
        int lastFlags = 0;
        if (points == null) {
            return graphicsPath;
        }

        for (int i = 0; i < points.length; i++) {
            // When the segment type changes, the pending points are flushed and the previous point
            // is carried over, so a line followed by a Bezier shares its joint point.
            if (lastType != 0 && (lastType != pointTypes[i].getType())) {
                addFigure(currFigure, figurePoints, lastType);
                figurePoints.clear();
                // If the new type is 0, nothing is carried over, because the start handler clears
                // the points anyway.
                if (pointTypes[i].getType() != 0 && i > 0) {
                    figurePoints.addItem(points[i - 1].copy());
                }
            }

            // type 0 starts a new figure
            boolean startFlag = (pointTypes[i].getType() == 0);
            if (startFlag) {
                figurePoints.clear();
                if (currFigure != null && currFigure.getPointCount() > 0) {
                    // Bit 8 of the last point's flags closes the figure being finished.
                    currFigure.setClosed((lastFlags & 8) == 8);
                    graphicsPath.addFigure(currFigure);
                }

                currFigure = new PathFigure();
            }

            figurePoints.addItem(points[i].copy());

            lastType = pointTypes[i].getType();
            lastFlags = pointTypes[i].getFlags();
        }

        if (figurePoints.size() > 0) {
            // A single pending line point adds nothing, because a polyline needs at least two
            // points.
            addFigure(currFigure, figurePoints, lastType);
        }

        if (currFigure != null && currFigure.getPointCount() > 0) {
            currFigure.setClosed((lastFlags & 8) == 8);
            graphicsPath.addFigure(currFigure);
        }

        return graphicsPath;
    }

    /**
     * Adds the figure to graphics path.
     *
     * @param figure       The figure object
     * @param figurePoints Array of the figure points
     * @param pathPointType The lastType
     */
    private static void addFigure(PathFigure figure, ObjectList<FloatPoint> figurePoints, int pathPointType) {
        // A point sequence not starting with type 0 has no figure yet and fails here.
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }

        // Type 3 is drawn as a Bezier and type 1 as a polyline; any other type adds no geometry.
        if (pathPointType == 3) {
            figure.addBezier(figurePoints.toArray(new FloatPoint[0]));
        } else if ((pathPointType == 1) && (figurePoints.size() > 1)) {
            figure.addPolyLine(figurePoints.toArray(new FloatPoint[0]));
        }
    }
}
