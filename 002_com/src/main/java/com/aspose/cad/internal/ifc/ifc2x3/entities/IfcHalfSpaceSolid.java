/*
 * Holds a half-space solid as a base surface plus an agreement flag, on top of the geometric
 * representation item. It gives no drawing output: getDrawItems returns null, where the geometric
 * set returns an empty list.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hn.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcHalfSpaceSolid extends IfcGeometricRepresentationItem implements b {
    private IfcSurface baseSurface;
    /**
     * A primitive boolean, so it reads false until setAgreementFlag is called.
     */
    private boolean agreementFlag;

    @Override
    @com.aspose.cad.internal.hk.b(a = 0)
    public i<d> getDrawItems() {
        // Callers gathering draw items must check for null before they use this result.
        return null;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public final IfcSurface getBaseSurface() {
        return baseSurface;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public final void setBaseSurface(IfcSurface value) {
        this.baseSurface = value;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public final boolean getAgreementFlag() {
        return agreementFlag;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public final void setAgreementFlag(boolean value) {
        this.agreementFlag = value;
    }

}
