/*
 * Concrete structural member that adds only a curve-type enum, which stays null until
 * setPredefinedType is called. IfcStructuralCurveMemberVarying inherits this pair unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcStructuralCurveTypeEnum;

public class IfcStructuralCurveMember extends IfcStructuralMember implements b {
    private IfcStructuralCurveTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcStructuralCurveTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(final IfcStructuralCurveTypeEnum value) {
        predefinedType = value;
    }
}
