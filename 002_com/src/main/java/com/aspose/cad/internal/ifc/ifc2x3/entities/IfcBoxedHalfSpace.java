/*
 * Extends the half-space solid with one bounding-box reference, which the annotated getter and
 * setter store and return unchanged, with no checks.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcBoxedHalfSpace extends IfcHalfSpaceSolid
        implements b {
    private IfcBoundingBox enclosure;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcBoundingBox getEnclosure() {
        return this.enclosure;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setEnclosure(IfcBoundingBox value) {
        this.enclosure = value;
    }

}
