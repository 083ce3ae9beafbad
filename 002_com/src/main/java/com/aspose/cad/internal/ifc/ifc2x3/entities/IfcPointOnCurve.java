/*
 * Pairs a basis curve with one parameter value that places a point on that curve. Both are plain
 * fields that are set and read independently. Nothing here evaluates the curve at the parameter,
 * and neither value is checked for null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcParameterValue;

public class IfcPointOnCurve extends IfcPoint implements b {
    private IfcCurve basisCurve;
    private IfcParameterValue pointParameter;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCurve getBasisCurve() {
        return basisCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setBasisCurve(IfcCurve value) {
        basisCurve = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcParameterValue getPointParameter() {
        return pointParameter;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPointParameter(IfcParameterValue value) {
        pointParameter = value;
    }
}
