/*
 * Adds three layer flags and a collection of presentation styles to
 * IfcPresentationLayerAssignment. The flags and the styles are independent properties with plain
 * accessors. getLayerStylesItemType reports the element class of the styles through d.a.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPresentationStyleSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPresentationLayerWithStyle extends IfcPresentationLayerAssignment implements b {
    /**
     * The flags are Boolean wrappers rather than boolean, so each has three states: true, false,
     * or null until set. Unboxing a null flag into a boolean throws.
     */
    private Boolean layerOn;
    private Boolean layerFrozen;
    private Boolean layerBlocked;
    private i<IfcPresentationStyleSelect> layerStyles;

    @com.aspose.cad.internal.hk.b(a = 0)
    public Boolean getLayerOn() {
        return layerOn;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLayerOn(Boolean value) {
        layerOn = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public Boolean getLayerFrozen() {
        return layerFrozen;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLayerFrozen(Boolean value) {
        layerFrozen = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public Boolean getLayerBlocked() {
        return layerBlocked;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLayerBlocked(Boolean value) {
        layerBlocked = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public i<IfcPresentationStyleSelect> getLayerStyles() {
        return layerStyles;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setLayerStyles(i<IfcPresentationStyleSelect> value) {
        layerStyles = value;
    }

    /**
     * Depends only on IfcPresentationStyleSelect.class, so it answers the same even when
     * layerStyles is null.
     */
    @com.aspose.cad.internal.hk.b(a = 8)
    public bd getLayerStylesItemType() {
        return d.a(IfcPresentationStyleSelect.class);
    }
}
