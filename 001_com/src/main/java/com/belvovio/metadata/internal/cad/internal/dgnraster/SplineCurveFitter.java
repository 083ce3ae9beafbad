/*
 * Fits a cubic B-spline to the vertices of a DGN B-spline curve element. The constructor
 * transforms the pole vertices with the given matrix into fitPoints. fit runs computeSpline, which
 * first collapses collinear input, turns two points into a straight cubic Bezier, and for three
 * points may rotate them and then densifies them, before solving knots and control points with the
 * PointListUtil helpers. Call fit first and read the getters only after it returns true; before
 * that, controlPoints and parameters are null.
 */
package com.belvovio.metadata.internal.cad.internal.dgnraster;

import com.belvovio.metadata.internal.cad.cadexceptions.imageformats.CadException;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.cad.fileformats.dgn.DgnPoint;
import com.belvovio.metadata.internal.cad.fileformats.dgn.dgnelements.DgnBSplineCurveElement;
import com.belvovio.metadata.internal.cad.fileformats.dgn.dgnelements.DgnLineElement;
import com.belvovio.metadata.internal.cad.fileformats.dgn.dgnelements.DgnSplineKnotElement;
import com.belvovio.metadata.internal.cad.fileformats.dgn.dgnelements.DgnSplinePoleElement;
import com.belvovio.metadata.internal.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.cad.internal.support.ListHelper;
import com.belvovio.metadata.internal.cad.rasterize.PointListUtil;
import com.belvovio.metadata.internal.cad.internal.transform.DgnPointTransformer;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.cad.system.collections.Generic.List;

public class SplineCurveFitter extends PointListUtil {
    // B-Spline degree
    private final static int splineDegree = 3;

    private DgnLineElement lineElement = null;
    private DgnSplineKnotElement knotElement = null;

    // Cumulative chorTabParam (knots) Vectors length = control + 1
    private double[] parameters; // double[] params

    // Control points for B-Spline
    private double[][] controlPoints; // double[][] cpts

    // Interpolation points, output points;
    private double[][] fitPoints; // double[][] pts

    private int degree = 0;

    // tangent in start and end of point list
    private double[] startTangent;
    private double[] endTangent;

    /**
     * Static, so it holds the matrix of the most recently constructed fitter; the constructor sets
     * it before the init methods read it through transformPoints.
     */
    private static TransformationMatrix elementTransform;

    public SplineCurveFitter(DgnBSplineCurveElement dgnBSplineCurveElement, TransformationMatrix transMat) {
        elementTransform = transMat;

        // With both pole and knot elements present the spline path is used, and with a pole
        // element alone the line path is used. Without a pole element the constructor throws.
        if (dgnBSplineCurveElement.getPoleElement() != null &&
                dgnBSplineCurveElement.getKnotElement() != null) {
            initFromSpline(dgnBSplineCurveElement.getPoleElement(), dgnBSplineCurveElement.getKnotElement());
        } else if (dgnBSplineCurveElement.getPoleElement() != null &&
                dgnBSplineCurveElement.getKnotElement() == null) {
            initFromLine(dgnBSplineCurveElement.getPoleElement());
        } else {
            throw new ArgumentException("Class is intended only for use splines defined scenario 1 or scenario 2 (see dgn specification).");
        }
    }

    private void initFromLine(DgnLineElement dgnLineElement) {
        // init field
        this.lineElement = dgnLineElement;

        this.startTangent = toArray(new DgnPoint(0, 0, 0));
        this.endTangent = toArray(new DgnPoint(0, 0, 0));

        // create an instance of point that is absolute
        this.fitPoints = toCoordinates3D(transformPoints(dgnLineElement.getVertices()));

        // A single transformed vertex cannot define a curve, so fewer than two points is rejected
        // at construction time.
        if (this.fitPoints.length < 2) {
            throw new CadException("Fit points must be over 1.",
                    new ArgumentException("fitPointsParam"));
        }
    }

    private void initFromSpline(DgnSplinePoleElement dgnSplinePoleElement, DgnSplineKnotElement dgnSplineKnotElement) {
        // init field
        this.lineElement = dgnSplinePoleElement;

        this.startTangent = toArray(new DgnPoint(0, 0));
        this.endTangent = toArray(new DgnPoint(0, 0));

        // create an instance of point that is absolute
        this.fitPoints = toCoordinates3D(transformPoints(dgnSplinePoleElement.getVertices()));

        // Same two-point minimum as the line path.
        if (this.fitPoints.length < 2) {
            throw new CadException("Fit points must be over 1.",
                    new ArgumentException("fitPointsParam"));
        }
    }

    private boolean computeSpline() {
        // The interpolation points
        double[][] pts = this.fitPoints;
        // The control points on the bezier curve
        double[][] cpts = null;
        // The parameters for pts from fits function
        double[] params = null;
        // Knots for control point
        double[] knots = null;
        // B-Spline curve order
        double order = 0;
        // Direction for the start parameter
        double sDirx = 0;
        double sDiry = 0;
        // Cumulative chorTabParam (knots) Vectors length = control + 1
        double[] fits = null;
        // Whether the points are rotated before interpolation
        boolean isLine = false;
        // Get simplify pts
        double[][][] ptsRef = { pts };
        // This may replace the points with just the two end points, which sends the input down the
        // two-point path below.
        simplifyCollinear(ptsRef);
        pts = ptsRef[0];
        // When interpolation points only have two elements
        if (pts.length == 2) {
            // Create control points using a line
            double[][][] lineCptsRef = { cpts };
            double[][] lineParamsRef = { params };
            lineToBezier(pts, lineCptsRef, lineParamsRef);
            cpts = lineCptsRef[0];
            params = lineParamsRef[0];
            this.fitPoints = pts;
            this.controlPoints = cpts;
            this.parameters = params;
            return true;
        }
        // When interpolation points only have three elements
        if (pts.length == 3) {
            // Compute the middle point C and the distance D in a
            // common vertex inscribed triangle
            double[] dirRef = new double[1];
            double[] dist = new double[1];
            // computeTangent returns the unit vector from the midpoint of the outer points toward
            // the middle point, with its x part in dirRef and its y part in dist.
            isLine = computeTangent(pts, dirRef, dist);
            sDirx = dirRef[0];
            sDiry = dist[0];
            // Rotate points to accomplish two-dimension interpolation and the
            // rotation will not be done if three points on line
            if (isLine) {
                ptsRef[0] = pts;
                // Rotation changes the point rows in place, so rows shared with fitPoints stay
                // rotated until the reverse rotation below.
                rotatePoints(sDirx, sDiry, false, ptsRef);
                pts = ptsRef[0];
            }
            // To ensure the interpolation points is not less than or equal to 3
            double[][] interplotePts = null;
            double[][][] interplotePtsRef = { interplotePts };
            // Three points come back as 23: ten points are inserted into each of the two gaps.
            boolean interpolationFailed = !interpolateCurve(pts, interplotePtsRef);
            interplotePts = interplotePtsRef[0];
            if (interpolationFailed) {
                return false;
            }
            pts = interplotePts;
        }
        // Compute parameters and knots form interpolation point
        double[][] knotsRef = { knots };
        double[] orderRef = new double[1];
        // Inputs of four or more points skip the three-point handling and reach this step
        // unchanged.
        PointListUtil.KnotCalculator.computeKnots(pts, this.degree, knotsRef, orderRef);
        knots = knotsRef[0];
        order = orderRef[0];
        // Compute control point and parameters cumulative
        double[][][] cptsRef = { cpts };
        double[][] fitsRef = { fits };
        PointListUtil.ControlPointSolver.solve(pts, splineDegree, this.startTangent, this.endTangent, knots, 0, cptsRef, fitsRef);
        cpts = cptsRef[0];
        fits = fitsRef[0];
        // Restore points from the rotation above
        if (isLine) {
            ptsRef[0] = pts;
            // Both the fit points and the solved control points are rotated back with the same
            // direction, so the output sits in the original orientation.
            rotatePoints(sDirx, sDiry, true, ptsRef);
            pts = ptsRef[0];
            cptsRef[0] = cpts;
            rotatePoints(sDirx, sDiry, true, cptsRef);
            cpts = cptsRef[0];
        }
        // Get parameters
        PointListUtil.KnotCalculator.normalizeParameters(fits, order);
        this.fitPoints = pts;
        this.controlPoints = cpts;
        this.parameters = fits;
        return true;
    }

    /**
     * A RuntimeException raised while computing is reported as false rather than passed on.
     */
    public boolean fit() {
        try {
            if (lineElement != null && knotElement != null) {
                return false;
            } else {
                return computeSpline();
            }
        } catch (RuntimeException ex) {
            return false;
        }
    }

    public double[] getParameters() {
        return this.parameters;
    }

    public Vector3D[] getControlPoints() {
        // Only x and y are kept; any z value in the rows is dropped.
        return toPoints(this.controlPoints);
    }

    public Vector3D[] getFitPoints() {
        return toPoints(this.fitPoints);
    }

    private static double[] toArray(DgnPoint dgnPoint) {
        return new double[]{dgnPoint.getX(), dgnPoint.getY(), dgnPoint.getZ()};
    }

    private static Vector3D[] toPoints(double[][] coordinates) {
        Vector3D[] results = new Vector3D[coordinates.length];
        for (int i = 0; i < coordinates.length; i++) {
            results[i] = new Vector3D(coordinates[i][0], coordinates[i][1]);
        }
        return results;
    }

    private static double[][] toCoordinates3D(List<DgnPoint> list) {
        int nPoints = list.size();
        double[][] coordinates = new double[nPoints][];
        for (int i = 0; i < nPoints; i++) {
            coordinates[i] = new double[3];
            coordinates[i][0] = list.get_Item(i).getX();
            coordinates[i][1] = list.get_Item(i).getY();
            coordinates[i][2] = list.get_Item(i).getZ();
        }
        return coordinates;
    }

    private static double[][] toCoordinates2D(List<FloatPoint> list) {
        int nPoints = list.size();
        double[][] coordinates = new double[nPoints][];
        for (int i = 0; i < nPoints; i++) {
            coordinates[i] = new double[2];
            coordinates[i][0] = list.get_Item(i).getX();
            coordinates[i][1] = list.get_Item(i).getY();
        }
        return coordinates;
    }

    private static List<DgnPoint> transformPoints(DgnPoint[] dgnPoints) {
        List<DgnPoint> vertices = new List<>();
        for (DgnPoint pts : dgnPoints) {
            vertices.addItem(DgnPointTransformer.transform(pts, elementTransform));
        }
        return vertices;
    }

    // Collapses the points to their end points when all of them lie on one line
    private static void simplifyCollinear(double[][][] pts) {
        if (pts[0].length < 3) {
            return;
        }
        double vx = pts[0][0][0] - pts[0][1][0];
        double vy = pts[0][0][1] - pts[0][1][1];
        double angleEpsilon = 0.0001;
        boolean simple = true;
        for (int i = 1; i < pts[0].length - 1; i++) {
            double vx1 = pts[0][i][0] - pts[0][i + 1][0];
            double vy1 = pts[0][i][1] - pts[0][i + 1][1];
            if (MathUtils.abs(vx1 * vy - vy1 * vx) > angleEpsilon) {
                simple = false;
                break;
            }
        }
        if (simple) {
            int mxIdx = pts[0].length - 1;
            // The two remaining points keep only x and y.
            pts[0] = new double[][]{{pts[0][0][0], pts[0][0][1]},
                    {pts[0][mxIdx][0], pts[0][mxIdx][1]}};
        }
    }

    private static void lineToBezier(double[][] pts, double[][][] cpts, double[][] fits) {
        double vx = pts[0][0] - pts[1][0];
        double vy = pts[0][1] - pts[1][1];
        double dist = MathUtils.sqrt(vx * vx + vy * vy);
        // A clamped knot vector: four zeros then four copies of the length. For example, (0,0) to
        // (3,0) gives {0,0,0,0,3,3,3,3}.
        fits[0] = new double[]{0.0, 0.0, 0.0, 0.0, dist, dist, dist, dist};
        cpts[0] = new double[4][];
        cpts[0][0] = new double[]{pts[0][0], pts[0][1]};
        cpts[0][3] = new double[]{pts[1][0], pts[1][1]};
        // The inner control points sit at one third and two thirds of the segment, e.g. (1,0) and
        // (2,0) for the example above.
        for (int i = 1; i < 3; i++) {
            cpts[0][i] = new double[]{
                    pts[0][0] - i * vx / 3.0,
                    pts[0][1] - i * vy / 3.0};
        }
    }

    private static boolean computeTangent(double[][] pts, double[] dirRef, double[] distRef) {
        int ptsSize = pts.length;
        boolean isLine = false;
        // Gives false only when each x exceeds the previous one by at least 10; any smaller step
        // or decrease sets the flag and a direction is computed.
        for (int i = 1; i < ptsSize; i++) {
            if (pts[i - 1][0] > pts[i][0] ||
                    pts[i][0] - pts[i - 1][0] < 10) {
                isLine = true;
                break;
            }
        }
        // The interpolation points are on same line
        if (!isLine) {
            dirRef[0] = 0;
            distRef[0] = 0;
            return false;
        }

        double[] ptA = pts[0];
        double[] ptB = pts[1];
        double[] ptC = pts[2];
        int dim = ptA.length;
        double[] ptD = new double[dim];
        for (int i = 0; i < dim; i++) {
            ptD[i] = (ptC[i] + ptA[i]) / 2;
        }
        double a = MathUtils.sqrt(MathUtils.pow(ptA[0] - ptB[0], 2) +
                MathUtils.pow(ptA[1] - ptB[1], 2));
        double b = MathUtils.sqrt(MathUtils.pow(ptB[0] - ptC[0], 2) +
                MathUtils.pow(ptB[1] - ptC[1], 2));
        double c = MathUtils.sqrt(MathUtils.pow(ptC[0] - ptA[0], 2) +
                MathUtils.pow(ptC[1] - ptA[1], 2));

        // This is the median length from B to D, the midpoint of A and C, so dividing B - D by it
        // gives a unit vector.
        double halfH = MathUtils.sqrt(
                2 * a * a + 2 * b * b - c * c) / 2;
        distRef[0] = (ptB[1] - ptD[1]) / halfH;
        dirRef[0] = (ptB[0] - ptD[0]) / halfH;
        return true;
    }

    private static void rotatePoints(double dirx, double diry, boolean reverse, double[][][] pts) {
        // get direction vector
        if (reverse) {
            dirx = -dirx;
        }

        // rotation
        for (int i = 0; i < pts[0].length; i++) {
            // Maps the direction (dirx, diry) onto +y; for example, with (1,0) the point (1,0)
            // becomes (0,1). Negating dirx when reverse is set gives the inverse rotation.
            double x = pts[0][i][0] * diry - pts[0][i][1] * dirx;
            double y = pts[0][i][0] * dirx + pts[0][i][1] * diry;
            pts[0][i][0] = x;
            pts[0][i][1] = y;
        }
    }

    private static boolean interpolateCurve(double[][] pts, double[][][] newPtsRef) {
        int ptsSize = pts.length;
        List<double[]> newPts = ListHelper.fromArray(pts);
        // Get a linear function of two points by projection
        PointListUtil.LinearInterpolator imf = new PointListUtil.LinearInterpolator();
        imf.setPoints(pts);
        // Loop of the interval in all interpolation points
        int j = ptsSize - 1;
        // Intervals are walked from the last to the first, so inserting at j never shifts the
        // points of intervals not yet processed.
        for (int i = ptsSize - 1 - 1; i > -1; i--) {
            int intervals = 10;
            // Each gap is split into 11 equal x steps; for example, x from 0 to 11 gives steps of
            // 1. The inserted points have z 0.
            double step = (pts[i + 1][0] - pts[i][0]) / (intervals + 1);
            double dx = pts[i + 1][0];
            // Get some new points by linear functions of two points
            for (int k = 0; k < intervals; k++) {
                dx -= step;
                double dy = imf.interpolate(dx, i);
                // All values for one gap go in at the same index while dx decreases, so they end
                // up in ascending x order, e.g. 1 to 10.
                newPts.insertItem(j, new double[]{dx, dy, 0});
            }
            j = j - 1;
        }
        newPtsRef[0] = newPts.toArray(new double[0][0]);
        return true;
    }
}
