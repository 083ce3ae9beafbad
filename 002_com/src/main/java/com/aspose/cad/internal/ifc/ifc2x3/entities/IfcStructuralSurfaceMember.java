/*
 * Describes an analytical surface member by a predefined type and a thickness, both stored by
 * reference through plain getters and setters.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcStructuralSurfaceTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

/**
 * A fundamental element of analytical model that represents a surface element.
 */
public class IfcStructuralSurfaceMember extends IfcStructuralMember implements b {

    private IfcStructuralSurfaceTypeEnum predefinedType;
    /**
     * The type IfcPositiveLengthMeasure names the intended range, but setThickness stores its
     * argument as given, null included. The field is null until set.
     */
    private IfcPositiveLengthMeasure thickness;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcStructuralSurfaceTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcStructuralSurfaceTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getThickness() {
        return thickness;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setThickness(IfcPositiveLengthMeasure thickness) {
        this.thickness = thickness;
    }
}
