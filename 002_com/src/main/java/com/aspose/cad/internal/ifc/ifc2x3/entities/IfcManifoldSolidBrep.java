/*
 * Solid model bounded by one closed shell, whose draw items are exactly those of the outer shell.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcManifoldSolidBrep extends IfcSolidModel implements b {
    private IfcClosedShell outer;

    /**
     * Delegates straight to the outer shell, so setOuter must have stored a non-null shell first,
     * or this call throws NullPointerException.
     */
    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        return getOuter().getDrawItems();
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcClosedShell getOuter() {
        return outer;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setOuter(IfcClosedShell value) {
        outer = value;
    }
}
