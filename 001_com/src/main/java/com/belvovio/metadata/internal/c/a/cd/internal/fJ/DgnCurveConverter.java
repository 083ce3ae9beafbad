/*
 * Turns two kinds of curve elements into a single N built by N.a with false as its second
 * argument. A B-spline element goes through an f fitter, and its outputs feed a loop of y.a calls.
 * A piecewise cubic evaluation then samples each span between consecutive fit points. A curve-line
 * element is trimmed at both ends and handed to fK.a.a. In viewport-only mode each branch passes
 * its collected P lists to context.a and returns null instead of building a path.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fJ;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.DgnPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnBSplineCurveElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCurveLineElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.metadata.internal.c.a.cd.internal.N.g;
import com.belvovio.metadata.internal.cad.internal.dgnraster.f;
import com.belvovio.metadata.internal.cad.rasterize.y;
import com.belvovio.metadata.internal.drawing.path.N;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Class for converting DGN B-spline curve and curve line elements into path geometry
 */
public class DgnCurveConverter extends DgnElementConverter {
    @Override
    public List<Integer> getSupportedTypes() {
        List<Integer> types = new List<Integer>();
        types.addItem(11);
        types.addItem(27);
        return types;
    }

    @Override
    public N convert(DgnDrawingElementBase entity, com.belvovio.metadata.internal.c.a.cd.internal.fI.d context, boolean expandViewportOnly) {
        // Stays null if the entity matches neither class check. applyStyle then returns at once,
        // and null is returned.
        N path = null;
        if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entity, DgnBSplineCurveElement.class))
            path = convertBSpline((DgnBSplineCurveElement) entity, context, expandViewportOnly);
        if (com.belvovio.metadata.internal.c.a.cd.internal.eT.d.b(entity, DgnCurveLineElement.class)) {
            List<DgnPoint> vertices = new List<DgnPoint>(g.a(((DgnCurveLineElement) entity).getVertices()));
            // Two vertices are dropped from each end before use, so 7 vertices leave 3.
            vertices.removeRange(0, 2);
            vertices.removeRange(vertices.size() - 2, 2);
            if (expandViewportOnly) {
                List<P> points3d = new List<P>();
                for (DgnPoint p : vertices) {
                    points3d.addItem(new P(p.getX(), p.getY(), p.getZ()));
                }
                context.a(points3d);
                return null;
            }
            path = N.a(com.belvovio.metadata.internal.c.a.cd.internal.fK.a.a(vertices.toArray(new DgnPoint[0])), false);
        }
        applyStyle(path, context, entity);
        return path;
    }

    private static N convertBSpline(DgnBSplineCurveElement entity, com.belvovio.metadata.internal.c.a.cd.internal.fI.d context, boolean expandViewportOnly) {
        List<Double> IntervalKnots = new List<Double>();
        List<P> points = new List<P>();
        List<P> fitPoints = new List<P>();
        f curveFitter = new f(entity, context.a);
        if (!curveFitter.a())  //fitting failed
        {
            return null;
        }
        fitPoints.addRange(g.a(curveFitter.d()));
        points.addRange(g.a(curveFitter.c()));
        IntervalKnots
                .addRange(g.b(g.a(curveFitter.b())));
        if (expandViewportOnly) {
            context.a(fitPoints);
            context.a(points);
            return null;
        }
        // n counts two inner control entries per span, so 4 fit points give 3 spans and n = 6.
        int n = (fitPoints.size() - 1) * 2;
        // With 10 knots and 6 points, k = 10 - 2 * (10 - 6 - 1) = 4, so the loop below runs n - k
        // = 2 times. When k >= n it does not run at all.
        int k = IntervalKnots.size() - 2 * ((IntervalKnots.size() - points.size() - 1));
        com.belvovio.metadata.internal.c.a.cd.internal.O.a poles = new com.belvovio.metadata.internal.c.a.cd.internal.O.a();
        for (P p : points) {
            poles.add(p);
        }
        for (int i = 0; i < (n - k); i++) {
            // The knot index reduces to IntervalKnots.size() - poles.size() + 2i. It is recomputed
            // from the current pole count on each pass, so its value follows any change y.a makes
            // to poles.
            y.a(IntervalKnots.get_Item(IntervalKnots.size() - poles.size() - 2 + 2 + i * 2), IntervalKnots, poles);
        }
        int samplesCount = 8;
        List<P> polyline = new List<P>();
        // Span i uses fit points i and i + 1 as its ends and poles 2i + 1 and 2i + 2 between them.
        // poles must therefore hold at least 2 * (fitPoints.size() - 1) + 1 entries.
        for (int poleIndex = 0; poleIndex < fitPoints.size() - 1; poleIndex++) {
            // t runs from 0 to 1 in steps of 1/7. t = 0 yields the span's first fit point exactly
            // and t = 1 its last, so each interior fit point appears twice in the polyline.
            for (int sampleIndex = 0; sampleIndex < samplesCount; sampleIndex++) {
                polyline.addItem(evaluateBezier(sampleIndex / ((float) (samplesCount - 1)), fitPoints.get_Item(poleIndex), (P) poles.get_Item(poleIndex * 2 + 1), (P) poles.get_Item(poleIndex * 2 + 2), fitPoints.get_Item(poleIndex + 1)));
            }
        }
        return N.a(polyline.toArray(new P[0]), false);
    }

    /**
     * Applies the cubic Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t) t^2 and t^3 to b(), c() and
     * d() of the four P values, all in float arithmetic. At t = 0.5 the weights are 0.125, 0.375,
     * 0.375 and 0.125.
     */
    private static P evaluateBezier(float t, P p0, P p1, P p2, P p3) {
        float s = 1 - t;
        float tt = t * t;
        float ss = s * s;
        float sss = ss * s;
        float ttt = tt * t;
        // The result starts from the p0 term in x, y and z.
        P result = new P(p0.b() * sss, p0.c() * sss, p0.d() * sss);
        result.a(result.b() + (p1.b() * (3f * ss * t) + p2.b() * (3f * s * tt) + p3.b() * ttt));
        result.b(result.c() + (p1.c() * (3f * ss * t) + p2.c() * (3f * s * tt) + p3.c() * ttt));
        result.c(result.d() + (p1.d() * (3f * ss * t) + p2.d() * (3f * s * tt) + p3.d() * ttt));
        return result;
    }
}
