/*
 * Adds a projected-or-true length enum to IfcStructuralAction through accessors a = 0 and a = 1.
 * IfcStructuralLinearActionVarying extends this class and numbers its own accessors from 0 again.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcProjectedOrTrueLengthEnum;

public class IfcStructuralLinearAction extends IfcStructuralAction implements b {
    private IfcProjectedOrTrueLengthEnum projectedOrTrue;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcProjectedOrTrueLengthEnum getProjectedOrTrue() {
        return projectedOrTrue;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setProjectedOrTrue(final IfcProjectedOrTrueLengthEnum value) {
        projectedOrTrue = value;
    }
}
