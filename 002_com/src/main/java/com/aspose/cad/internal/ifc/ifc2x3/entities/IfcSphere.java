/*
 * Sphere primitive that holds a radius and turns it into drawing geometry. getDrawItems reads the
 * numeric radius and calls createArc seven times, each with its own axis and reference direction
 * argument pair, and collects the results in a new list on every call. The radius must be set
 * first, because getDrawItems dereferences it through two getValue calls and throws a
 * NullPointerException otherwise.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.a_2;
import com.aspose.cad.internal.hn.c;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcSphere extends IfcCsgPrimitive3D implements b {
    private IfcPositiveLengthMeasure radius;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveLengthMeasure getRadius() {
        return radius;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRadius(IfcPositiveLengthMeasure value) {
        radius = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 2)
    public i<d> getDrawItems() {
        i<d> retVal = new i<d>();
        // Two levels of getValue unwrap the measure to a double. For example, a radius of 2.5
        // gives seven full arcs, each with radius 2.5 and centred at the origin.
        double value = getRadius().getValue().getValue();

        // Seven circles are built from axis and reference-direction pairs; each reference
        // direction is perpendicular to its axis.
        retVal.add(createArc(value, new c(1.0, 0.0, 0.0), new c(0.0, 0.0, 1.0)));
        retVal.add(createArc(value, new c(1.0, 0.0, 0.0), new c(0.0, 1.0, 0.0)));

        retVal.add(createArc(value, new c(0.0, 1.0, 0.0), new c(0.0, 0.0, 1.0)));
        retVal.add(createArc(value, new c(0.0, 1.0, 0.0), new c(1.0, 0.0, 0.0)));

        retVal.add(createArc(value, new c(0.0, 0.0, 1.0), new c(1.0, 0.0, 0.0)));
        retVal.add(createArc(value, new c(0.0, 0.0, 1.0), new c(1.0, 0.0, 0.0)));
        retVal.add(createArc(value, new c(0.0, 0.0, 1.0), new c(0.0, 1.0, 0.0)));

        return retVal;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    private a_2 createArc(double radius, c axis, c refDirection) {
        // full 360-degree arc centred at the origin
        a_2 arc = new a_2(0.0, 0.0, radius, 0.0, 360.0);
        arc.a(axis, refDirection);
        return arc;
    }
}
