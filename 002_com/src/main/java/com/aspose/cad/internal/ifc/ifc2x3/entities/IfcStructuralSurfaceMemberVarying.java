package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Surface element with thickness varying along the surface area, described by a
 * shape aspect. It is related to a IfcShapeAspect such that it represents its
 * thickness at defined location.
 */
public class IfcStructuralSurfaceMemberVarying extends IfcStructuralSurfaceMember implements b {

    /**
     * The subsequent thicknesses are a list of positive lengths, each giving the thickness at a
     * location defined by the shape aspect below.
     */
    private i<IfcPositiveLengthMeasure> subsequentThickness;
    private IfcShapeAspect varyingThicknessLocation;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcPositiveLengthMeasure> getSubsequentThickness() {
        return subsequentThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSubsequentThickness(i<IfcPositiveLengthMeasure> subsequentThickness) {
        this.subsequentThickness = subsequentThickness;
    }

    /**
     * This reports the list element type at run time because of generic erasure; it must match the
     * type argument of subsequentThickness.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getSubsequentThicknessItemType() {
        return d.a(IfcPositiveLengthMeasure.class);
    }

    /**
     * The location accessors come after the list accessors, numbered 3 and 4, in the order the
     * fields are declared.
     */
    @com.aspose.cad.internal.hk.b(a = 3)
    public IfcShapeAspect getVaryingThicknessLocation() {
        return varyingThicknessLocation;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public void setVaryingThicknessLocation(IfcShapeAspect varyingThicknessLocation) {
        this.varyingThicknessLocation = varyingThicknessLocation;
    }
}
