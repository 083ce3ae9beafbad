/*
 * Turns spline entities into sampled point lists and a polyline path for drawing. Every public
 * entry point calls sampleCurve, which sends curves of degree 3 or 0 to a piecewise cubic Bezier
 * sampler and all other degrees to a general rational B-spline evaluator. The entry points differ
 * only in samples per segment, the transform used and the apply flag, which selects the detailed
 * point transform. Control points come either from the entity's own lists or from a SplineData
 * built from it, and they are transformed in place before sampling.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline;

import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.Point3D;
import com.belvovio.metadata.internal.c.a.cd.exporters.cadapsentitiesexporter.cadaps3d.TransformationMatrix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.ArrayUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.cadgeometry.PointTransformer;
import com.belvovio.metadata.internal.c.a.cd.internal.cadgeometry.SplineData;
import com.belvovio.metadata.internal.c.a.cd.internal.cadgeometry.TextPathConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadgeometry.ViewTransforms;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.CadEntityConverter2;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrender.GeometryProvider;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Geometry2;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PolyPath;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.VectorPath;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.CadBoundsCalculator;
import com.belvovio.metadata.internal.cad.rasterize.CadDrawContext;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.CadLayoutRasterizer;
import com.belvovio.metadata.internal.c.a.cd.internal.rasterize.GeometryUtils;
import com.belvovio.metadata.internal.cad.rasterize.PointListUtil;
import com.belvovio.metadata.internal.c.a.cd.internal.typeops.TypeOperators;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

/**
 * <p>Converts spline entities to geometry.</p>
 */
public class SplineConverter extends CadEntityConverter2 implements GeometryProvider {
    /**
     * <p>Gets entity type of the provider.</p>
     *
     * @return The provider entity type.
     */
    @Override
    public CadEntityTypeName getEntityType() {
        return CadEntityTypeName.SPLINE;
    }

    /**
     * <p>Converts entity geometry.</p>
     *
     * @param entityBase  The entity to convert.
     * @param cadDrawContext CadDrawContext object.
     * @param pen        The drawing pen.
     * @return The result geometry.
     */
    @Override
    public Geometry2 convert(CadEntityBase entityBase, CadDrawContext cadDrawContext, Pen pen) {
        // The path is built from the entity's line type, layer and scale before any sampling, and
        // it is the object returned once the polyline has been added.
        VectorPath path = GeometryUtils.createPath(pen, entityBase.getLineTypeName(), entityBase.getLayerName(), entityBase.getLineScale(), cadDrawContext);

        PolyPath polypath = new PolyPath();
        // The switch overwrites this default for Low, Medium and High, so only another quality
        // value keeps 20. Without rasterization options the quality counts as Low, which gives 10
        // samples per segment.
        int bezierSegmentPointNumber = 20;
        RasterizationQualityValue slidePoints = (cadDrawContext.getRasterizationOptions() == null) ?
                RasterizationQualityValue.Low : cadDrawContext.getRasterizationOptions().getQuality().getArc();
        switch (slidePoints) {
            case Low:
                bezierSegmentPointNumber = 10;
                break;
            case Medium:
                bezierSegmentPointNumber = 20;
                break;
            case High:
                bezierSegmentPointNumber = 30;
                break;
        }

        // With apply false, each sample goes through PointTransformer.transform rather than
        // transformDetailed.
        List<Vector3D> points = sampleCurve(entityBase, cadDrawContext.getTransform(), bezierSegmentPointNumber, cadDrawContext.getQualityValue(), false);
        if (points == null || points.size() == 0) {
            return null;
        }
        // The zero-length test runs only for a positive page scale, so a scale of 0 or less never
        // discards the curve.
        if (cadDrawContext.pageScale > 0 && isZeroLength(points, cadDrawContext.pageScale)) {
            return null;
        }
        polypath.addPolyline(points.toArray(new Vector3D[0]));
        path.accept(polypath);
        return path;
    }

    /**
     * <p>Determines if entity geometry has zero length.</p>
     *
     * @param points     The entity points.
     * @param pageScale The page scale factor.
     * @return True if entity has zero length.
     */
    @Override
    public boolean isZeroLength(List<Vector3D> points, double pageScale) {
        List<Vector3D> extents = CadBoundsCalculator.computeExtents(points);
        double len = extents.get_Item(1).getX4() - extents.get_Item(0).getX4();
        // The smaller of width and height is used and then scaled. For example, width 2, height
        // 0.00005 and page scale 1 give 0.00005, which counts as zero length.
        len = MathUtils.min(extents.get_Item(1).getY4() - extents.get_Item(0).getY4(), len);
        len *= pageScale;
        // Both bounds are strict, so an extent of exactly 0 returns false. With width 5 and height
        // 0, a flat horizontal spline is kept.
        return len > 0 && len < 0.0001;
    }


    /**
     * <p>Gets entity transformed points.</p>
     *
     * @param entity            The cad entity.
     * @param cadDrawContext       The cad draw context object.
     * @param transform          The entity transformation matrix.
     * @param iterationAllowed    Entity supports iteration.
     * @return The entity points.
     */
    @Override
    public final List<Vector3D> getTransformedPoints(CadEntityBase entity, CadDrawContext cadDrawContext, TransformationMatrix transform, boolean iterationAllowed) {
        // Uses a fixed 8 samples per segment regardless of the arc quality setting.
        return sampleCurve(entity, transform, 8, cadDrawContext.getQualityValue(), false);
    }


    /**
     * <p>Gets entity points in native coordinate system.</p>
     *
     * @param entity              The cad entity.
     * @param cadDrawContext         The cad raster context object.
     * @return The entity points.
     */
    @Override
    public List<Vector3D> getPoints(CadEntityBase entity, CadDrawContext cadDrawContext) {
        // Uses only 4 samples per segment, with the draw context's own transform.
        return sampleCurve(entity, cadDrawContext.getTransform(), 4, cadDrawContext.getQualityValue(), false);
    }


    /**
     * <p>Gets entity sets of points.</p>
     *
     * @param entity            The entity.
     * @param layoutRasterizer The Paperspace Rasterizer.
     * @return The entity points sets.
     */
    @Override
    public List<Vector3D[]> getPointSets(CadEntityBase entity, CadLayoutRasterizer layoutRasterizer) {
        // The list holds at most one array, because the whole spline becomes a single point set.
        // It is empty when sampling returns null.
        TransformationMatrix transform = ViewTransforms.getInsertTransform(layoutRasterizer, true, true, false);
        List<Vector3D[]> result = new List<Vector3D[]>();
        // apply is true here, so samples go through transformDetailed and are then filtered for
        // non-finite coordinates.
        List<Vector3D> points = sampleCurve(entity, transform, 4, layoutRasterizer.getQualityValue(), true);
        if (points != null) {
            result.addItem(points.toArray(new Vector3D[0]));
        }
        return result;
    }

    private static List<Vector3D> sampleCurve(CadEntityBase entity, TransformationMatrix transform, int bezierSegmentPointNumber, RasterizationQualityValue slidePoints, boolean apply) {
        CadSpline cadSpline = (CadSpline) entity;
        // Any entity that is not a CadSpline fails this cast with a ClassCastException.
        if (((CadSpline) entity).getCurveDegree() == 3 || cadSpline.getCurveDegree() == 0) {
            return sampleBezier(entity, transform, bezierSegmentPointNumber, slidePoints, apply);
        } else {
            return sampleBSpline(entity, transform, bezierSegmentPointNumber, slidePoints, apply);
        }
    }

    private static List<Vector3D> sampleBSpline(CadEntityBase entity, TransformationMatrix transform, int bezierSegmentPointNumber, RasterizationQualityValue slidePoints, boolean apply) {
        List<Vector3D> list = new List<Vector3D>();

        CadSpline cadSpline = (CadSpline) entity;
        List<Double> knots = new List<Double>();
        List<Point3D> points = new List<Point3D>();

        // Without direct data, SplineData supplies the control points and knots. Otherwise the
        // entity's points are copied into new Point3D objects, so the in-place transforms below do
        // not alter the entity's own points.
        if (!SplineData.hasDirectData(cadSpline)) {
            SplineData splineData = new SplineData(cadSpline);

            points.addRange(ArrayUtils.asGenericList(splineData.getControlPoints()));
            knots.addRange(ArrayUtils.toGenericList(ArrayUtils.asGenericList(splineData.getKnots())));
        } else {
            Iterator controlPointIterator = cadSpline.getControlPoints().iterator();
            try {
                while (controlPointIterator.hasNext()) {
                    Cad3DPoint cad3DPoint = (Cad3DPoint) controlPointIterator.next();
                    points.addItem(new Point3D(cad3DPoint.getX(), cad3DPoint.getY(), cad3DPoint.getZ()));
                }
            } finally {
                // Iterators are disposed only when they implement Disposable, and the finally
                // block ensures this also happens after an exception.
                if (TypeOperators.isInstanceOf(controlPointIterator, Disposable.class)) {
                    ((Disposable) controlPointIterator).dispose();
                }
            }

            Iterator knotIterator = cadSpline.getKnots().iterator();
            try {
                while (knotIterator.hasNext()) {
                    knots.addItem(TypeOperators.unbox(knotIterator.next(), double.class).doubleValue());
                }
            } finally {
                if (TypeOperators.isInstanceOf(knotIterator, Disposable.class)) {
                    ((Disposable) knotIterator).dispose();
                }
            }
        }

        // Divides each of the entity's knots by its last knot and writes the result back at the
        // same index, so the vector ends at 1 and t from 0 to 1 spans the whole curve. For
        // example, 0,0,0,0,2,4,4,4,4 becomes 0,0,0,0,0.5,1,1,1,1.
        double k = cadSpline.getKnots().get_Item(cadSpline.getKnotsNumber() - 1);
        for (int i = 0; i < cadSpline.getKnotsNumber(); i++) {
            knots.set_Item(i, cadSpline.getKnots().get_Item(i) / k);
        }

        // With fewer than 6 knots, or any of the first three knots further than 0.0001 from zero,
        // no curve is evaluated.
        if (knots.size() < 6
            || ((MathUtils.abs(knots.get_Item(0)) > 0.0001f ||
                MathUtils.abs(knots.get_Item(1)) > 0.0001f ||
                MathUtils.abs(knots.get_Item(2)) > 0.0001f))) {
            // Not a clamped knot vector: return the control points themselves
            List<Vector3D> controlPoints = new List<Vector3D>();
            Iterator<Point3D> pointIterator = points.iterator();
            try {
                while (pointIterator.hasNext()) {
                    Point3D point = pointIterator.next();
                    // With apply, each point is transformed in place and copied to a Vector3D.
                    // Without it, the transformPoint helper does the conversion using the quality
                    // value.
                    if (apply) {
                        point.transformNormalize(transform);
                        controlPoints.addItem(new Vector3D(point.getX(), point.getY(), point.getZ()));
                    } else {
                        controlPoints.addItem(transformPoint(point, transform, slidePoints));
                    }
                }
            } finally {
                if (TypeOperators.isInstanceOf(pointIterator, Disposable.class)) {
                    ((Disposable) pointIterator).dispose();
                }
            }
            return controlPoints;
        }

        // Copies the entity's weights. When the entity has none, the loop below appends -1 for
        // each control point. Because the same -1 appears in both numerator and denominator of
        // evaluateNurbsPoint, it cancels, leaving the plain non-rational B-spline.
        List<Double> weights = new List<Double>();
        for (int index = 0; index < cadSpline.getWeights().size(); index++) {
            weights.addItem(cadSpline.getWeights().get_Item(index));
        }

        Iterator<Point3D> pointIterator = points.iterator();
        try {
            while (pointIterator.hasNext()) {
                Point3D controlPoint = pointIterator.next();
                // Control points are transformed before evaluation, so the curve is evaluated in
                // the transformed space.
                controlPoint.transformNormalize(transform);
                if (cadSpline.getWeights().size() == 0) {
                    weights.addItem(-1.0d);
                }
            }
        } finally {
            if (TypeOperators.isInstanceOf(pointIterator, Disposable.class)) {
                ((Disposable) pointIterator).dispose();
            }
        }

        // Samples t = i / (n - 1), so the first sample is at 0 and the last at 1. For n = 4 that
        // gives 0, 1/3, 2/3 and 1.
        for (int i = 0; i < bezierSegmentPointNumber; i++) {
            Point3D point = evaluateNurbsPoint((float) i / (bezierSegmentPointNumber - 1), points, weights, cadSpline.getCurveDegree(), knots);
            // testPoint is computed on every pass but is used only when apply is false.
            Vector3D testPoint = PointTransformer.transform(point, slidePoints);
            if (apply) {
                Vector3D vec = PointTransformer.transformDetailed(point, null, null, slidePoints);
                // Samples with a NaN or infinite coordinate are dropped, so the list can hold
                // fewer than bezierSegmentPointNumber points.
                if (!DoubleUtils.isNaNOrInfinite(vec.getX4()) && !DoubleUtils.isNaNOrInfinite(vec.getY4()) && !DoubleUtils.isNaNOrInfinite(vec.getY4())) {
                    list.addItem(vec);
                }
            } else {
                if (!DoubleUtils.isNaNOrInfinite(testPoint.getX4()) && !DoubleUtils.isNaNOrInfinite(testPoint.getY4())) {
                    list.addItem(testPoint);
                }
            }
        }

        return list;
    }

    /**
     * Computes the rational combination sum(P_i * w_i * N_i) / sum(w_i * N_i). One basis value is
     * computed per weight, and points are read at the same indexes, so the two lists are expected
     * to have equal length. Coordinates are narrowed to float, and the fourth component is set to
     * 1.
     */
    private static Point3D evaluateNurbsPoint(double t, List<Point3D> points, List<Double> weights, int degree, List<Double> knots) {
        double x = 0;
        double y = 0;
        double z = 0;
        double weightSum = 0;

        double[] u = new double[weights.size()];
        for (int i = 0; i < weights.size(); i++) { // Generate the basis functions
            u[i] = basisFunction(t, i, degree, knots);
            weightSum += u[i] * weights.get_Item(i);
        }

        for (int i = 0; i < points.size(); i++) {
            x += (points.get_Item(i).getX() * weights.get_Item(i) * u[i] / weightSum);
            y += (points.get_Item(i).getY() * weights.get_Item(i) * u[i] / weightSum);
            z += (points.get_Item(i).getZ() * weights.get_Item(i) * u[i] / weightSum);
        }

        return new Point3D((float) x, (float) y, (float) z, 1.0);
    }

    /**
     * Returns the degree-p basis value N_k,p(t) over the normalized knots. It fills a triangular
     * table, starting from the degree-0 step functions on the spans that support function k and
     * raising one degree per pass of the outer loop.
     */
    private static double basisFunction(double t, int k, int p, List<Double> knots) {
        double[] n = new double[p + 1];

        int m = knots.size() - 1;
        // Because Double.MIN_VALUE is the smallest positive double, these tests only pass on exact
        // equality. At t equal to the first knot, function 0 is 1. At t equal to the last knot,
        // function m-p-1 (the last one) is 1. This makes a clamped curve reach its end control
        // points.
        if ((k == 0 && MathUtils.abs(t - knots.get_Item(0)) < Double.MIN_VALUE) ||
            (k == (m - p - 1) && MathUtils.abs(t - knots.get_Item(m)) < Double.MIN_VALUE)) {
            return 1.0;
        } else if (t < knots.get_Item(k) || t >= knots.get_Item(k + p + 1)) {
            return 0.0;
        }

        // Sets the degree-0 values: n[j] is 1 only on the span [knot k+j, knot k+j+1) that
        // contains t.
        for (int j = 0; j <= p; j++) {
            if ((t >= knots.get_Item(k + j)) && (t < knots.get_Item(k + j + 1)))
                n[j] = 1.0;
            else
                n[j] = 0.0;
        }

        // Each pass raises the degree by one. saved carries the left-hand term into the next
        // entry. A zero entry is skipped rather than divided, which avoids dividing by a
        // zero-length span between repeated knots.
        for (int e = 1; e <= p; e++) {
            double saved = 0;
            if (MathUtils.abs(n[0]) > Double.MIN_VALUE)
                saved = ((t - knots.get_Item(k)) * n[0]) / (knots.get_Item(k + e) - knots.get_Item(k));
            for (int j = 0; j < (p - e + 1); j++) {
                double ukpj1 = knots.get_Item(k + j + 1);
                double ukpje = knots.get_Item(k + j + e + 1);
                if (MathUtils.abs(n[j + 1]) < Double.MIN_VALUE) {
                    n[j] = saved;
                    saved = 0;
                } else {
                    double temp = n[j + 1] / (ukpje - ukpj1);
                    n[j] = saved + (ukpje - t) * temp;
                    saved = (t - ukpj1) * temp;
                }
            }
        }

        // After p passes, n[0] holds N_k,p(t).
        return n[0];
    }

    /**
     * Builds a chain of cubic Bezier segments. Consecutive fit points are the segment ends, and
     * the two inner control points of each segment are taken from the control polygon after knot
     * insertion.
     */
    private static List<Vector3D> sampleBezier(CadEntityBase entity, TransformationMatrix transform, int bezierSegmentPointNumber, RasterizationQualityValue slidePoints, boolean apply) {
        CadSpline cadSpline = (CadSpline) entity;

        List<Point3D> cvPoints = new List<Point3D>();
        List<Point3D> fitPoints = new List<Point3D>();
        List<Double> knots = new List<Double>();

        if (!SplineData.hasDirectData(cadSpline)) {
            SplineData splineData = new SplineData(cadSpline);
            // An invalid SplineData yields null, which convert turns into a null geometry.
            if (!splineData.isValid()) {
                return null;
            }

            fitPoints.addRange(ArrayUtils.asGenericList(splineData.getFitPoints()));
            cvPoints.addRange(ArrayUtils.asGenericList(splineData.getControlPoints()));
            knots.addRange(ArrayUtils.toGenericList(ArrayUtils.asGenericList(splineData.getKnots())));
        } else {
            Iterator controlPointIterator = cadSpline.getControlPoints().iterator();
            try {
                while (controlPointIterator.hasNext()) {
                    Cad3DPoint cadPoint = (Cad3DPoint) controlPointIterator.next();
                    cvPoints.addItem(new Point3D(cadPoint.getX(), cadPoint.getY(), cadPoint.getZ()));
                }
            } finally {
                if (TypeOperators.isInstanceOf(controlPointIterator, Disposable.class)) {
                    ((Disposable) controlPointIterator).dispose();
                }
            }

            Iterator fitPointIterator = cadSpline.getFitPoints().iterator();
            try {
                while (fitPointIterator.hasNext()) {
                    Cad3DPoint cadPoint = (Cad3DPoint) fitPointIterator.next();
                    fitPoints.addItem(new Point3D(cadPoint.getX(), cadPoint.getY(), cadPoint.getZ()));
                }
            } finally {
                if (TypeOperators.isInstanceOf(fitPointIterator, Disposable.class)) {
                    ((Disposable) fitPointIterator).dispose();
                }
            }

            Iterator knotIterator = cadSpline.getKnots().iterator();
            try {
                while (knotIterator.hasNext()) {
                    knots.addItem(TypeOperators.unbox(knotIterator.next(), double.class).doubleValue());
                }
            } finally {
                if (TypeOperators.isInstanceOf(knotIterator, Disposable.class)) {
                    ((Disposable) knotIterator).dispose();
                }
            }
        }

        // Each segment between consecutive fit points needs two inner control points. With 3 fit
        // points, nPoints is 4, and indexes up to 4 of interpolatedPoints are read below.
        int nPoints = (fitPoints.size() - 1) * 2; // 3rd degree
        // This equals 2 * controlPoints + 2 - knots. For example, 5 control points and 9 knots
        // give 3, so with 3 fit points the loop below runs 4 - 3 = 1 time. When nPoints is not
        // larger, no knot is inserted.
        int knotDistance = knots.size() - 2 * (knots.size() - cvPoints.size() - 1);
        ObjectList interpolatedPoints = new ObjectList();

        // The list holds the same Point3D objects as cvPoints, so the later in-place transform
        // applies to both.
        for (Point3D point : cvPoints) {
            interpolatedPoints.add(point);
        }

        for (int i = 0; i < (nPoints - knotDistance); i++) {
            // The -1 + 1 cancels, so the knot index is knots.size() - interpolatedPoints.size() +
            // 2i. It is recomputed on every pass from the current sizes of the two lists handed to
            // insertPoint.
            PointListUtil.insertPoint(knots.get_Item(knots.size() - interpolatedPoints.size() - 1 + 1 + i * 2), knots, interpolatedPoints);
        }

        // Transforms run after knot insertion, so the insertion works on untransformed
        // coordinates.
        for (int i = 0; i < interpolatedPoints.size(); i++) {
            ((Point3D) interpolatedPoints.get_Item(i)).transformNormalize(transform);
        }

        for (int i = 0; i < fitPoints.size(); i++) {
            fitPoints.get_Item(i).transformNormalize(transform);
        }

        List<Vector3D> list = new List<Vector3D>();

        // Segment i goes from fit point i to fit point i+1, with inner control points at indexes
        // 2i+1 and 2i+2. At t = 1 a segment ends exactly on the next fit point, and the next
        // segment starts there at t = 0, so each shared end point is sampled twice.
        for (int i = 0; i < fitPoints.size() - 1; i++) {
            for (int k = 0; k < bezierSegmentPointNumber; k++) {
                Point3D point = bezierPoint((float) k / (bezierSegmentPointNumber - 1), fitPoints.get_Item(i), (Point3D) interpolatedPoints.get_Item(i * 2 + 1), (Point3D) interpolatedPoints.get_Item(i * 2 + 2), fitPoints.get_Item(i + 1));
                Vector3D testPoint = PointTransformer.transform(point, slidePoints);
                if (apply) {
                    Vector3D vec = PointTransformer.transformDetailed(point, null, null, slidePoints);
                    // In apply mode Z is also checked, while the non-apply branch checks only X
                    // and Y.
                    if (!DoubleUtils.isNaNOrInfinite(vec.getX4()) && !DoubleUtils.isNaNOrInfinite(vec.getY4()) && !DoubleUtils.isNaNOrInfinite(vec.getZ())) {
                        list.addItem(vec);
                    }
                } else {
                    if (!DoubleUtils.isNaNOrInfinite(testPoint.getX4()) && !DoubleUtils.isNaNOrInfinite(testPoint.getY4())) {
                        list.addItem(testPoint);
                    }
                }
            }
        }
        // Simplification is skipped when there are fewer than two points.
        if (list.size() > 1) {
            list = TextPathConverter.simplifyPoints(list);
        }
        return list;
    }

    /**
     * Evaluates the cubic in Bernstein form: (1-t)^3*aa + 3(1-t)^2*t*bb + 3(1-t)*t^2*cc + t^3*dd,
     * where u2 is t^2 and u3 is (1-t)^2. At t = 0.5 the four weights are 0.125, 0.375, 0.375 and
     * 0.125.
     */
    private static Point3D bezierPoint(float t, Point3D aa, Point3D bb, Point3D cc, Point3D dd) {
        float u1 = 1 - t;
        float u2 = t * t;
        float u3 = u1 * u1;

        return Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Addition(Point3D.op_Multiply(aa, u3 * u1), Point3D.op_Multiply(bb, 3f * u3 * t)), Point3D.op_Multiply(cc, 3f * u1 * u2)), Point3D.op_Multiply(dd, u2 * t));
    }
}
