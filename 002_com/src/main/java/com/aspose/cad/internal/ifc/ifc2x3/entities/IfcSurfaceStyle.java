/*
 * Extends IfcPresentationStyle with a Side value and a Styles collection typed
 * i<IfcSurfaceStyleElementSelect>. Besides the plain accessors, getStylesItemType reports the
 * element class of Styles.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSurfaceSide;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSurfaceStyleElementSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcSurfaceStyle extends IfcPresentationStyle implements b {
    private IfcSurfaceSide Side;
    private i<IfcSurfaceStyleElementSelect> Styles;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSurfaceSide getSide() {
        return Side;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSide(IfcSurfaceSide value) {
        Side = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcSurfaceStyleElementSelect> getStyles() {
        return Styles;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setStyles(i<IfcSurfaceStyleElementSelect> value) {
        Styles = value;
    }

    /**
     * Builds its result from the IfcSurfaceStyleElementSelect class literal through eL.d.a and
     * never reads Styles, so it gives the same answer when Styles is null or empty. The literal
     * has to be kept in step with the element type of Styles by hand.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getStylesItemType() {
        return com.aspose.cad.internal.eL.d.a(IfcSurfaceStyleElementSelect.class);
    }

}
