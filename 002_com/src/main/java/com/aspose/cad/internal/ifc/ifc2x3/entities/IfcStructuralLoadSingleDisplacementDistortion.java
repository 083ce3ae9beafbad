/*
 * Adds one curvature-measured distortion on top of the six inherited displacement components. Its
 * own accessors are a = 0 and a = 1, and the value stays null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcCurvatureMeasure;

public class IfcStructuralLoadSingleDisplacementDistortion extends IfcStructuralLoadSingleDisplacement implements b {
    private IfcCurvatureMeasure distortion;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCurvatureMeasure getDistortion() {
        return distortion;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDistortion(final IfcCurvatureMeasure value) {
        distortion = value;
    }
}
