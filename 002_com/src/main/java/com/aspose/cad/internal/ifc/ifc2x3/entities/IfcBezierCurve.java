/*
 * Draws a Bezier curve as a chain of straight pieces. createControlPoints copies the control
 * points into c values, with z set to 0 for two-coordinate points, and repeats the first point
 * when the curve is closed. getDrawItems then steps t from 0 toward 1 and calls evaluate at each
 * step. evaluate sums the points weighted by Bernstein polynomials, and the same control list
 * serves every one of those calls.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class IfcBezierCurve extends IfcBSplineCurve implements b {

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        i<d> DrawItems = new i<>();
        i<c> controlPoints = createControlPoints();
        c pHead = controlPoints.get_Item(0);
        // three line segments per control point
        for (double t = 0; t < 1; t += 1.0D / (controlPoints.size() * 3)) {
            c pTail = evaluate(controlPoints, t);
            DrawItems.addItem(new com.aspose.cad.internal.hn.b(pHead, pTail));
            // Copies the sample so the next piece starts from its own c object rather than sharing
            // pTail.
            pHead = new c(pTail.a(), pTail.b(), pTail.c());
        }

        // Ends the chain at the last control point, where the curve lies at t = 1, because the
        // loop stops short of t = 1.
        DrawItems.addItem(new com.aspose.cad.internal.hn.b(pHead, controlPoints.get_Item(controlPoints.size() - 1)));
        return DrawItems;
    }

    /**
     * Reads coordinates 0 and 1 of each IfcCartesianPoint as IfcLengthMeasure, and coordinate 2
     * only when there are exactly three; any other count gives z = 0.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    private i<c> createControlPoints() {
        i<c> points = new i<c>();
        Iterator<IfcCartesianPoint> iterator = getControlPointsList().iterator();
        try {
            while (iterator.hasNext()) {
                IfcCartesianPoint p = iterator.next();
                points.addItem(new c(((IfcLengthMeasure) p.getCoordinates().get_Item(0)).getValue(), ((IfcLengthMeasure) p.getCoordinates().get_Item(1)).getValue(), p.getCoordinates().size() == 3 ? ((IfcLengthMeasure) p.getCoordinates().get_Item(2)).getValue() : 0));
            }
        } finally {
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
        // A null closed flag counts as open. A closed curve gets a copy of the first point
        // appended, so the sampling returns to the start.
        if (getClosedCurve() != null && getClosedCurve()) {
            points.addItem(new c(((IfcLengthMeasure) ((IfcCartesianPoint) getControlPointsList().get_Item(0)).getCoordinates().get_Item(0)).getValue(), ((IfcLengthMeasure) ((IfcCartesianPoint) getControlPointsList().get_Item(0)).getCoordinates().get_Item(1)).getValue(), ((IfcCartesianPoint) getControlPointsList().get_Item(0)).getCoordinates().size() == 3 ? ((IfcLengthMeasure) ((IfcCartesianPoint) getControlPointsList().get_Item(0)).getCoordinates().get_Item(2)).getValue() : 0));
        }
        return points;
    }

    /**
     * Returns the sum over i of C(n, i) * t^i * (1 - t)^(n - i) * P_i, where n is one less than
     * the point count. At t = 0.5 with four points the weights are 1/8, 3/8, 3/8 and 1/8.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    private c evaluate(i<c> points, double t) {
        // Works on copies because the passes below scale values in place, and the caller passes
        // the same list for every sample.
        i<c> results = new i<c>();
        Iterator<c> iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                c p = iterator.next();
                results.addItem(new c(p.a(), p.b(), p.c()));
            }
        } finally {
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
        final c p = new c();

        int order, n, i;
        double u1;

        order = points.size();
        n = order - 1;

        // Bernstein form: binomial coefficient * t^i * (1 - t)^(n - i)
        int binomial = 1;
        // Scales point i by C(n, i), then derives C(n, i + 1) = C(n, i) * (n - i) / (i + 1). It
        // multiplies before dividing so the integer stays exact; for n = 3 the factors are 1, 3,
        // 3, 1.
        for (i = 0; i <= n; i++) {
            (results.get_Item(i)).a((results.get_Item(i)).a() * binomial);
            results.get_Item(i).b(results.get_Item(i).b() * binomial);
            results.get_Item(i).c(results.get_Item(i).c() * binomial);
            binomial = (n - i) * binomial / (i + 1);
        }

        u1 = 1;
        for (i = 0; i <= n; i++) {
            results.get_Item(i).a(results.get_Item(i).a() * u1);
            results.get_Item(i).b(results.get_Item(i).b() * u1);
            results.get_Item(i).c(results.get_Item(i).c() * u1);
            u1 *= t;
        }
        u1 = 1;
        // Walks backward so point n gets (1 - t)^0 and point 0 gets (1 - t)^n.
        for (i = n; i >= 0; i--) {
            results.get_Item(i).a(results.get_Item(i).a() * u1);
            results.get_Item(i).b(results.get_Item(i).b() * u1);
            results.get_Item(i).c(results.get_Item(i).c() * u1);
            u1 *= 1 - t;
        }
        for (i = 0; i <= n; i++) {
            p.a(p.a() + results.get_Item(i).a());
            p.b(p.b() + results.get_Item(i).b());
            p.c(p.c() + results.get_Item(i).c());
        }

        return p;
    }
}
