/*
 * Abstract class that adds a boolean flag and a reference to an IfcStructuralReaction to
 * IfcStructuralActivity. Its accessors only assign or return the fields and are numbered 0 to 3 in
 * getter-then-setter order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcStructuralAction extends IfcStructuralActivity implements b {
    /**
     * Primitive boolean, so it reads false until set and can never be absent.
     */
    private boolean destabilizingLoad;
    private IfcStructuralReaction causedBy;

    @com.aspose.cad.internal.hk.b(a = 0)
    public boolean getDestabilizingLoad() {
        return destabilizingLoad;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setDestabilizingLoad(final boolean value) {
        destabilizingLoad = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcStructuralReaction getCausedBy() {
        return causedBy;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setCausedBy(final IfcStructuralReaction value) {
        causedBy = value;
    }
}
