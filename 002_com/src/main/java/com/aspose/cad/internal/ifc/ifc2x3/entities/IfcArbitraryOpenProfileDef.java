/*
 * A profile drawn from a single bounded curve, with getDrawItems passing that curve's items
 * straight through.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcArbitraryOpenProfileDef extends IfcProfileDef implements b {

    private IfcBoundedCurve curve;

    @com.aspose.cad.internal.hk.b(a = 0)
    @Override
    public i<d> getDrawItems() {
        // Requires curve to be set first; a null curve makes this call throw NullPointerException.
        return getCurve().getDrawItems();
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcBoundedCurve getCurve() {
        return this.curve;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setCurve(IfcBoundedCurve curve) {
        this.curve = curve;
    }
}
