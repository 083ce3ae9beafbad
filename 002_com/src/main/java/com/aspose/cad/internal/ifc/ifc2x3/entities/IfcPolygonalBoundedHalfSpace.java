/*
 * Adds a 3D placement and a bounded boundary curve to IfcHalfSpaceSolid, both kept as plain
 * properties that are set and read independently.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPolygonalBoundedHalfSpace extends IfcHalfSpaceSolid implements b {
    private IfcAxis2Placement3D position;
    private IfcBoundedCurve polygonalBoundary;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAxis2Placement3D getPosition() {
        return position;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPosition(IfcAxis2Placement3D value) {
        position = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcBoundedCurve getPolygonalBoundary() {
        return polygonalBoundary;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPolygonalBoundary(IfcBoundedCurve value) {
        polygonalBoundary = value;
    }

    @Override
    @com.aspose.cad.internal.hk.b(a = 4)
    public i<d> getDrawItems() {
        // Returns null rather than a collection, so any caller that iterates draw items needs a
        // null check here; position and polygonalBoundary play no part in the result.
        return null;
    }
}
