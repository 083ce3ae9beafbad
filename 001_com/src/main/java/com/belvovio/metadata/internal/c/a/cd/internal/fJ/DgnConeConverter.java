/*
 * Builds one N from a cone element's two circles. An am instance converts each circle, and both
 * results go into a new N. Up to two connecting O segments are then added to upper, joining
 * matching entries (index 0 and index 180) of the two circles' nested lists. When
 * expandViewportOnly is set, both circle conversions still run with the flag, and null is returned
 * before any N is made.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fJ;

import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnConeElement;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.metadata.internal.c.a.cd.internal.N.bE;
import com.belvovio.metadata.internal.c.a.cd.internal.cadlwpolyline.am;
import com.belvovio.metadata.internal.drawing.path.G;
import com.belvovio.metadata.internal.drawing.path.N;
import com.belvovio.metadata.internal.drawing.path.O;
import com.belvovio.metadata.internal.drawing.path.P;
import com.belvovio.metadata.internal.drawing.path.Q;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Class for converting DGN Cone element into path geometry
 */
public class DgnConeConverter extends DgnElementConverter {
    @Override
    public List<Integer> getSupportedTypes() {
        List<Integer> types = new List<Integer>();
        types.addItem(23);
        return types;
    }

    @Override
    public N convert(DgnDrawingElementBase entity, com.belvovio.metadata.internal.c.a.cd.internal.fI.d context, boolean expandViewportOnly) {
        DgnConeElement cone = (DgnConeElement) entity;
        am converter = new am();
        N upper = converter.a(cone.getFirstCircle(), context, expandViewportOnly);
        N bottom = converter.a(cone.getSecondCircle(), context, expandViewportOnly);
        if (expandViewportOnly) {
            return null;
        }
        N path = new N();
        path.a((G) upper);
        path.a((G) bottom);
        // Index 180 below requires each of these lists to hold at least 181 entries. The same
        // positions are read on both circles, so each pair joins one circle to the other.
        List<P> firstBasePoints = ((Q) ((O) upper.a(0)).a(0)).a();
        List<P> secondBasePoints = ((Q) ((O) bottom.a(0)).a(0)).a();
        P[] sides = {
                firstBasePoints.get_Item(0),
                secondBasePoints.get_Item(0),
                firstBasePoints.get_Item(180),
                secondBasePoints.get_Item(180),
        };
        // A segment is added only when its two ends differ, so circles that share that entry get
        // no zero-length O.
        if (differs(sides[0], sides[1])) {
            O line = new O();
            line.b(sides[0], sides[1]);
            upper.a(line);
        }
        if (differs(sides[2], sides[3])) {
            O line = new O();
            line.b(sides[2], sides[3]);
            upper.a(line);
        }
        applyStyle(path, context, entity);
        return path;
    }

    /**
     * Compares only b() and c(), so d() is ignored. Double.MIN_VALUE is the smallest positive
     * double, so any result of bE.a above zero counts as a difference.
     */
    private static boolean differs(P p1, P p2) {
        return bE.a(p1.b() - p2.b()) > Double.MIN_VALUE
                || bE.a(p1.c() - p2.c()) > Double.MIN_VALUE;
    }
}
