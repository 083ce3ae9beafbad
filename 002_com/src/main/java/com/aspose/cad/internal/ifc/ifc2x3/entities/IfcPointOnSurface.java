/*
 * Places a point on a basis surface by two parameter values, U and V. The three fields are
 * independent properties with no checks, so readers must not assume that all three are set
 * together.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcParameterValue;

public class IfcPointOnSurface extends IfcPoint implements b {
    private IfcSurface basisSurface;
    /**
     * First of the two surface parameters; it is stored apart from pointParameterV, so setting one
     * leaves the other unchanged and possibly null.
     */
    private IfcParameterValue pointParameterU;
    private IfcParameterValue pointParameterV;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSurface getBasisSurface() {
        return basisSurface;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setBasisSurface(IfcSurface value) {
        basisSurface = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcParameterValue getPointParameterU() {
        return pointParameterU;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPointParameterU(IfcParameterValue value) {
        pointParameterU = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcParameterValue getPointParameterV() {
        return pointParameterV;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setPointParameterV(IfcParameterValue value) {
        pointParameterV = value;
    }
}
