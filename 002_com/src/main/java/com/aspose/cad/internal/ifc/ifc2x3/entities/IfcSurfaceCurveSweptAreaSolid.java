/*
 * Adds four stored references to IfcSweptAreaSolid, so SweptArea and Position are already present:
 * the Directrix curve, StartParam and EndParam as IfcParameterValue, and a ReferenceSurface of
 * type IfcSurface. The class computes nothing from these values. Each getter returns what its
 * setter last stored, or null before that.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcParameterValue;

public class IfcSurfaceCurveSweptAreaSolid extends IfcSweptAreaSolid implements b
{
    private IfcCurve Directrix;
    private IfcParameterValue StartParam;
    private IfcParameterValue EndParam;
    private IfcSurface ReferenceSurface;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCurve getDirectrix() {
        return Directrix;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDirectrix(IfcCurve value) {
        Directrix = value;
    }

    /**
     * StartParam and EndParam are set independently, and nothing here checks their order or that
     * both are present.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcParameterValue getStartParam() {
        return StartParam;
    }
    @com.aspose.cad.internal.hk.b(a = 3)
    public void setStartParam(IfcParameterValue value) {
        StartParam = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcParameterValue getEndParam() {
        return EndParam;
    }
    @com.aspose.cad.internal.hk.b(a = 5)
    public void setEndParam(IfcParameterValue value) {
        EndParam = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcSurface getReferenceSurface() {
        return ReferenceSurface;
    }
    @com.aspose.cad.internal.hk.b(a = 7)
    public void setReferenceSurface(IfcSurface value) {
        ReferenceSurface = value;
    }

}
