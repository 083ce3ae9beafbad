/*
 * A profile whose drawable items come entirely from one outer curve, which must be set before
 * getDrawItems is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcArbitraryClosedProfileDef extends IfcProfileDef implements b {
     private IfcCurve outerCurve;

    @com.aspose.cad.internal.hk.b(a = 0)
    @Override
    public i<d> getDrawItems() {
        // Delegates to the outer curve and returns its items unchanged; if outerCurve is still
        // null, this line throws NullPointerException.
        return getOuterCurve().getDrawItems();
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcCurve getOuterCurve() {
        return this.outerCurve;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setOuterCurve(IfcCurve outerCurve) {
        this.outerCurve = outerCurve;
    }
}
