/*
 * Collects drawable geometry for a surface model bounded by a set of shells. getDrawItems walks
 * sbsmBoundary in order and appends the draw items of each shell whose wrapped value passes the
 * closed-shell check or the open-shell check. Values that fail both checks add nothing to the
 * result.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.aq;
import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcShell;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

import java.util.Iterator;

public class IfcShellBasedSurfaceModel extends IfcGeometricRepresentationItem implements b {
    private i<IfcShell> sbsmBoundary;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        i<d> result = new i<d>();

        // The boundary must be set before drawing, because calling iterator on a null field throws
        // NullPointerException.
        Iterator<IfcShell> iterator = getSbsmBoundary().iterator();
        try {
            while (iterator.hasNext()) {
                IfcShell sh = iterator.next();
                // The closed-shell check runs first, so a value that would pass both checks is
                // drawn once, through the first branch.
                if (com.aspose.cad.internal.eL.d.b(sh.getValue(), IfcClosedShell.class)) {
                    result.addRange(((IfcClosedShell) sh.getValue()).getDrawItems());
                }
                else if (com.aspose.cad.internal.eL.d.b(sh.getValue(), IfcOpenShell.class)) {
                    result.addRange(((IfcOpenShell) sh.getValue()).getDrawItems());
                }
            }
        } finally {
            // Disposal sits in finally, so it still runs if a shell's getDrawItems throws.
            if (com.aspose.cad.internal.eL.d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
        return result;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final i<IfcShell> getSbsmBoundary() {
        return sbsmBoundary;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setSbsmBoundary(i<IfcShell> value) {
        sbsmBoundary = value;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final bd getSbsmBoundaryItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcShell.class);
    }
}
