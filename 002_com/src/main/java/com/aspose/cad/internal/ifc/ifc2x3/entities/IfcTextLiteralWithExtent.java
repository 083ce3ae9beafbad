/*
 * Text literal that also stores a planar extent and a box alignment, inheriting the literal,
 * placement and path from IfcTextLiteral.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcBoxAlignment;

public class IfcTextLiteralWithExtent extends IfcTextLiteral implements b {
    private IfcPlanarExtent extent;

    /**
     * Annotation numbers start again at 0 here, separate from those on the inherited
     * IfcTextLiteral accessors.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPlanarExtent getExtent() {
        return extent;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setExtent(IfcPlanarExtent value) {
        extent = value;
    }


    /**
     * Null until setBoxAlignment is called, like extent.
     */
    private IfcBoxAlignment boxAlignment;

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcBoxAlignment getBoxAlignment() {
        return boxAlignment;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setBoxAlignment(IfcBoxAlignment value) {
        boxAlignment = value;
    }
}
