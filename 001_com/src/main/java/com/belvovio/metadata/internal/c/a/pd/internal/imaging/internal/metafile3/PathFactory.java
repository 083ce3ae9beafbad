/*
 * Builds GraphicsPath objects from point lists, arcs, arcs with closing lines, rounded rectangles,
 * smoothed curves and mixed polyline/Bezier runs. Each builder makes a new path with one figure,
 * or one per point set in fromPointSets, and appends segments in drawing order, so the order of
 * addSegments calls is the outline's order. Arcs come from ArcToBezier and ArcAngleCalculator.
 * toBezierCurves relies on bezierSegment, and fromSegmentGroups hands each run to addSubpath; no
 * state is kept between calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ArcAngleCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ArcToBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PolyLineSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58k.ObjectList;

final class PathFactory {

    static GraphicsPath fromPoints(FloatPoint[] rect, boolean closed) {
        GraphicsPath path = new GraphicsPath();
        path.addFigure((PathFigure.createFromPoints(rect, closed)));
        return path;
    }
    
    /**
     * Each inner array becomes its own figure, all with the same closed flag; an empty outer array
     * yields a path with no figures.
     */
    static GraphicsPath fromPointSets(FloatPoint[][] rect, boolean closed) {
        GraphicsPath path = new GraphicsPath();
        for (FloatPoint[] fig : rect) {
            path.addFigure((PathFigure.createFromPoints(fig, closed)));
        }
        return path;
    }


    static GraphicsPath fromPoints(FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addFigure(PathFigure.createFromOpenPoints(points));
        return path;
    }

    /**
     * The arc is found from the bounds plus a start and an end point rather than from angles.
     */
    static GraphicsPath fromShapeWithPoints(RectangleF2 bounds, FloatPoint startPoint, FloatPoint endPoint) {
        GraphicsPath path = new GraphicsPath();
        PathFigure pf = new PathFigure();
        path.addFigure(pf);
        pf.addSegments(new ArcAngleCalculator().computeArc(bounds, startPoint, endPoint));
        return path;
    }


    static GraphicsPath fromRectangle(RectangleF2 bounds, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        PathFigure pf = new PathFigure();
        path.addFigure(pf);
        pf.addSegments(new ArcToBezier(bounds, startAngle, sweepAngle));
        return path;
    }

    static GraphicsPath fromRectangle(RectangleF2 bounds) {
        GraphicsPath path = new GraphicsPath();
        PathFigure pf = new PathFigure();
        path.addFigure(pf);
        pf.addSegments(new ArcToBezier(bounds));
        return path;
    }

    static GraphicsPath fromShapeWithOutline(RectangleF2 bounds, FloatPoint startPoint, FloatPoint endPoint) {
        GraphicsPath path = new GraphicsPath();
        PathFigure pf = new PathFigure();
        path.addFigure(pf);
        ArcToBezier bz = ArcAngleCalculator.computeArc(bounds, startPoint, endPoint, 1);
        pf.addSegments(bz);
        // After the arc, a polyline goes to bz.getEllipseCenter() and then to bz.getStartPoint(),
        // so the figure ends where the arc began; dropping either point changes the outline.
        PolyLineSegment s = new PolyLineSegment();
        s.getPoints().addItem(bz.getEllipseCenter());
        s.getPoints().addItem(bz.getStartPoint());
        pf.addSegments(s);
        return path;
    }

    /**
     * Angle-based twin of fromShapeWithOutline, with the same arc, centre, start order.
     */
    static GraphicsPath fromRectangleWithOutline(RectangleF2 bounds, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        PathFigure pf = new PathFigure();
        path.addFigure(pf);
        ArcToBezier bz = new ArcToBezier(bounds, startAngle, sweepAngle);
        pf.addSegments(bz);
        PolyLineSegment s = new PolyLineSegment();
        s.getPoints().addItem(bz.getEllipseCenter());
        s.getPoints().addItem(bz.getStartPoint());
        pf.addSegments(s);
        return path;
    }

    static GraphicsPath fromShapeWithFill(RectangleF2 bounds, FloatPoint startPoint, FloatPoint endPoint) {
        GraphicsPath path = new GraphicsPath();
        PathFigure pf = new PathFigure();
        path.addFigure(pf);
        ArcToBezier bz = ArcAngleCalculator.computeArc(bounds, startPoint, endPoint, 1);
        pf.addSegments(bz);
        // Only the arc's start point is added, so the closing line runs from the arc's end
        // straight back to its start without passing the centre.
        PolyLineSegment s = new PolyLineSegment();
        s.getPoints().addItem(bz.getStartPoint());
        pf.addSegments(s);
        return path;
    }

    /**
     * radius is the full width and height of each corner's ellipse box, so each corner trims half
     * of it off the adjoining edges. Order: top edge, top-right arc, right edge, bottom-right arc,
     * bottom edge, bottom-left arc, left edge, top-left arc. Example: mask (0,0,100,50) and radius
     * (20,10) give r2d2 (10,5); the top edge runs (10,0) to (90,0), then the arc in box
     * (80,0,20,10) goes from (90,0) to (100,5).
     */
    static GraphicsPath fromRoundedRectangle(RectangleF2 mask, SizeF2 radius) {
        GraphicsPath path = new GraphicsPath();
        PathFigure pf = new PathFigure();
        path.addFigure(pf);
        SizeF2 r2d2 = new SizeF2(radius.getWidth() / 2.0f, radius.getHeight() / 2.0f);

        PolyLineSegment v0 = new PolyLineSegment();
        //v0
        v0.getPoints().addItem(new FloatPoint(mask.getLeft() + r2d2.getWidth(), mask.getTop()));
        v0.getPoints().addItem(new FloatPoint(mask.getRight() - r2d2.getWidth(), mask.getTop()));
        pf.addSegments(v0);

        //r1
        ArcAngleCalculator r1Ellipse = new ArcAngleCalculator();
        // The same calculator object serves all four corners; each call gets its own box and end
        // points.
        pf.addSegments(r1Ellipse.computeArc(
                new RectangleF2(mask.getRight() - radius.getWidth(), mask.getTop(), radius.getWidth(), radius.getHeight()),
                new FloatPoint(mask.getRight() - r2d2.getWidth(), mask.getTop()),
                new FloatPoint(mask.getRight(), mask.getTop() + r2d2.getHeight())
        ));

        // Edge segments after the first hold one point, the edge's far end; the near end is the
        // preceding arc's end point.
        PolyLineSegment v1 = new PolyLineSegment();
        //v1
        v1.getPoints().addItem(new FloatPoint(mask.getRight(), mask.getBottom() - r2d2.getHeight()));
        pf.addSegments(v1);

        //r2
        pf.addSegments(r1Ellipse.computeArc(
                new RectangleF2(mask.getRight() - radius.getWidth(), mask.getBottom() - radius.getHeight(), radius.getWidth(), radius.getHeight()),
                new FloatPoint(mask.getRight(), mask.getBottom() - r2d2.getHeight()),
                new FloatPoint(mask.getRight() - r2d2.getWidth(), mask.getBottom())
        ));

        PolyLineSegment v2 = new PolyLineSegment();
        //v2
        v2.getPoints().addItem(new FloatPoint(mask.getLeft() + r2d2.getWidth(), mask.getBottom()));
        pf.addSegments(v2);

        //r3
        pf.addSegments(r1Ellipse.computeArc(
                new RectangleF2(mask.getLeft(), mask.getBottom() - radius.getHeight(), radius.getWidth(), radius.getHeight()),
                new FloatPoint(mask.getLeft() + r2d2.getWidth(), mask.getBottom()),
                new FloatPoint(mask.getLeft(), mask.getBottom() - r2d2.getHeight())
        ));

        PolyLineSegment v3 = new PolyLineSegment();
        //v3
        v3.getPoints().addItem(new FloatPoint(mask.getLeft(), mask.getTop() + r2d2.getHeight()));
        pf.addSegments(v3);

        //r4
        pf.addSegments(r1Ellipse.computeArc(
                new RectangleF2(mask.getLeft(), mask.getTop(), radius.getWidth(), radius.getHeight()),
                new FloatPoint(mask.getLeft(), mask.getTop() + r2d2.getHeight()),
                new FloatPoint(mask.getLeft() + r2d2.getWidth(), mask.getTop())
        ));
        return path;
    }

    /**
     * Builds one cubic from pathSegment[bzI] to pathSegment[bzI+1]: first control is start plus
     * coeff/3 times (next minus previous), second is end minus coeff/3 times (after-next minus
     * start). Previous clamps to 0 and after-next to bzI+1, but bzI+1 itself must exist. Example:
     * points (0,0),(3,0),(6,3), bzI 0, coeff 1 give tangents (3,0) and (6,3), controls (1,0) and
     * (1,-1).
     */
    private static FloatPoint[] bezierSegment(FloatPoint[] pathSegment, int bzI, float coeff) {
        FloatPoint[] bz = new FloatPoint[4];

        //Find previous point
        int prI = bzI - 1;
        if (prI < 0) prI = 0;

        //Find next point
        int nxI = bzI + 1;
        int nnxI = bzI + 2;
        if (nnxI > pathSegment.length - 1) nnxI = nxI;

        FloatPoint pr = pathSegment[bzI].copy();
        FloatPoint nx = pathSegment[nxI].copy();

        FloatPoint nxN = new FloatPoint(coeff * (pathSegment[nxI].getX() - pathSegment[prI].getX()),
                coeff * (pathSegment[nxI].getY() - pathSegment[prI].getY()));
        FloatPoint nnx = new FloatPoint(coeff * (pathSegment[nnxI].getX() - pathSegment[bzI].getX()),
                coeff * (pathSegment[nnxI].getY() - pathSegment[bzI].getY()));

        FloatPoint prC = new FloatPoint((nxN.getX() + 3 * pr.getX()) / 3, (nxN.getY() + 3 * pr.getY()) / 3);
        FloatPoint nxC = new FloatPoint((3 * nx.getX() - nnx.getX()) / 3, (3 * nx.getY() - nnx.getY()) / 3);
        bz[0] = pr;
        bz[1] = prC;
        bz[2] = nxC;
        bz[3] = nx;
        return bz;
    }

    /**
     * n points give k = n-1 curves when open and n when closed, stored as 3k+1 points. A closed
     * list is padded to [last, p0..pn-1, p0, p1] so every curve, including the closing one back to
     * p0, has a previous and two following neighbours; a triangle p0,p1,p2 gives source
     * [p2,p0,p1,p2,p0,p1] and 10 output points.
     */
    static FloatPoint[] toBezierCurves(FloatPoint[] pathSegment, boolean isClosed, float coeff) {
        int k = pathSegment.length - 1;
        if (isClosed) k++;
        // arrays are created pre-filled with point instances, as the values are copied into them
        FloatPoint[] curves = (FloatPoint[]) SystemArray.unbox(
                SystemArray.createInstance(ValueConverter.toType(FloatPoint.class), k * 3 + 1));

        FloatPoint[] source;
        if (isClosed) {
            source = (FloatPoint[]) SystemArray.unbox(
                    SystemArray.createInstance(ValueConverter.toType(FloatPoint.class), pathSegment.length + 3));
            SystemArray.copyRange(pathSegment, 0, source, 1, pathSegment.length);
            pathSegment[pathSegment.length - 1].copyTo(source[0]);
            source[1].copyTo(source[pathSegment.length + 1]);
            source[2].copyTo(source[pathSegment.length + 2]);
        } else {
            source = pathSegment;
        }

        // Curve i fills slots 3i to 3i+3; the shared slot 3i+3 is rewritten by the next curve with
        // the same point.
        for (int i = 0; i < k; i++) {
            int bzI = isClosed ? i + 1 : i;
            FloatPoint[] bz = bezierSegment(source, bzI, coeff);
            bz[0].copyTo(curves[i * 3]);
            bz[1].copyTo(curves[i * 3 + 1]);
            bz[2].copyTo(curves[i * 3 + 2]);
            bz[3].copyTo(curves[i * 3 + 3]);
        }
        return curves;
    }

    /**
     * segGroups holds a type code per point at the same index, so it needs at least pnts.length
     * entries. Code 0 starts a fresh run; when a non-zero code changes, the run is emitted with
     * the old code and the next run begins with the previous point so segments join. Example:
     * codes [0,1,1,3,3] for p0..p4 give a polyline p0,p1,p2, then a Bezier p2,p3,p4 at the last
     * point.
     */
    static GraphicsPath fromSegmentGroups(FloatPoint[] pnts, int[] segGroups, boolean closed) {
        GraphicsPath path = new GraphicsPath();
        PathFigure pf = new PathFigure();
        path.addFigure(pf);
        pf.setClosed(closed);
        int prevGroup = 0;
        ObjectList<FloatPoint> desc = null;
        for (int p = 0; p < pnts.length; p++) {
            if (segGroups[p] == 0) {
                desc = new ObjectList<>();
            }

            //add previous pnt
            if ((prevGroup != 0 && prevGroup != segGroups[p])) {
                addSubpath(pf, desc, prevGroup);
                desc = new ObjectList<>();
                if (p > 0) {
                    desc.addItem(pnts[p - 1].copy());
                }
            }

            if (desc != null) desc.addItem(pnts[p].copy());
            prevGroup = segGroups[p];
            if (p == pnts.length - 1) {
                addSubpath(pf, desc, prevGroup);
            }
        }
        return path;
    }

    /**
     * Code 1 becomes a polyline and code 3 a Bezier; any other code, or a null run, adds nothing.
     */
    private static void addSubpath(PathFigure pf, ObjectList<FloatPoint> desc, int cnvType) {
        if (desc != null) {
            switch (cnvType) {
                case 1:
                    pf.addPolyLine(desc.toArray(new FloatPoint[0]));
                    break;
                case 3:
                    pf.addBezier(desc.toArray(new FloatPoint[0]));
                    break;
            }
        }
    }

    private PathFactory() {
    }
}
