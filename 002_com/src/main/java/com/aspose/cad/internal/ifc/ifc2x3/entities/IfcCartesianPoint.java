/*
 * Represents a point as a list of length measures, one per coordinate; the setter keeps the given
 * list object and the getter hands back that same reference.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcCartesianPoint extends IfcPoint
        implements b {
    private i<IfcLengthMeasure> coordinates;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcLengthMeasure> getCoordinates() {
        return this.coordinates;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCoordinates(i<IfcLengthMeasure> value) {
        this.coordinates = value;
    }

    /**
     * Reports the coordinate element type by passing IfcLengthMeasure.class to d.a; it never reads
     * the list, so it works even when no coordinates are set.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getCoordinatesItemType() {
        return d.a(IfcLengthMeasure.class);
    }

}
