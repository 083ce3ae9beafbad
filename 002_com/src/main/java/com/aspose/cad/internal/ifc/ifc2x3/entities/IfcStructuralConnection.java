/*
 * Abstract structural item that adds one boundary-condition reference. The reference is set and
 * read through accessors a = 0 and a = 1 without checks and stays null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcStructuralConnection extends IfcStructuralItem implements b {
    private IfcBoundaryCondition appliedCondition;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcBoundaryCondition getAppliedCondition() {
        return appliedCondition;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setAppliedCondition(final IfcBoundaryCondition value) {
        appliedCondition = value;
    }
}
