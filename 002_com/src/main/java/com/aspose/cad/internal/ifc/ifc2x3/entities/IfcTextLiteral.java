/*
 * Geometric representation item for text. It holds the presentable text value, the axis placement
 * that positions it and a text path enum. Each is kept in a field and exposed through a getter and
 * setter.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTextPath;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcAxis2Placement;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPresentableText;

public class IfcTextLiteral extends IfcGeometricRepresentationItem implements b {
    /**
     * Null until setLiteral is called; the getter returns the same object that was set.
     */
    private IfcPresentableText literal;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPresentableText getLiteral() {
        return literal;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLiteral(IfcPresentableText value) {
        literal = value;
    }


    /**
     * An IfcAxis2Placement value, stored by reference.
     */
    private IfcAxis2Placement placement;

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcAxis2Placement getPlacement() {
        return placement;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setPlacement(IfcAxis2Placement value) {
        placement = value;
    }


    /**
     * Null until set; no default path is assumed here.
     */
    private IfcTextPath path;

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcTextPath getPath() {
        return path;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setPath(IfcTextPath value) {
        path = value;
    }
}
