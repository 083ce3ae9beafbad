/*
 * Extends the closed profile with a collection of inner curves. getDrawItems is inherited
 * unchanged, so drawing still uses only the outer curve, and the inner curves are reached only
 * through getInnerCurves.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcArbitraryProfileDefWithVoids extends IfcArbitraryClosedProfileDef implements b {
    private i<IfcCurve> innerCurves;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcCurve> getInnerCurves() {
        return this.innerCurves;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setInnerCurves(i<IfcCurve> innerCurves) {
        this.innerCurves = innerCurves;
    }

    /**
     * Reads no field and reports the element class IfcCurve through d.a.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getInnerCurvesItemType() {
        return d.a(IfcCurve.class);
    }
}
