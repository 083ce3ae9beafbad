/*
 * Adds to IfcStructuralAction a single enumerated choice, projectedOrTrue. The value is stored and
 * returned by reference and is null until setProjectedOrTrue runs.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcProjectedOrTrueLengthEnum;

/**
 * Generalization for different types of structural planar loading
 * configurations.
 */
public class IfcStructuralPlanarAction extends IfcStructuralAction implements b {

    private IfcProjectedOrTrueLengthEnum projectedOrTrue;

    /**
     * The subclass IfcStructuralPlanarActionVarying numbers its own accessors from 0 again rather
     * than continuing after 1.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcProjectedOrTrueLengthEnum getProjectedOrTrue() {
        return projectedOrTrue;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setProjectedOrTrue(IfcProjectedOrTrueLengthEnum projectedOrTrue) {
        this.projectedOrTrue = projectedOrTrue;
    }
}
