/*
 * Extends IfcGeometricRepresentationItem with one IfcVector repeat factor, held through a getter
 * and a setter numbered 0 and 1 that do no checking.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcOneDirectionRepeatFactor extends IfcGeometricRepresentationItem implements b {
    private IfcVector repeatFactor;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcVector getRepeatFactor() {
        return this.repeatFactor;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRepeatFactor(IfcVector value) {
        this.repeatFactor = value;
    }
}
