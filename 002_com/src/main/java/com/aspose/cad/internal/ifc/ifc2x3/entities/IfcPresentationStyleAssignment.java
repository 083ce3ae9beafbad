/*
 * Keeps a single collection of presentation style selections, stored and returned by reference
 * through its getter and setter with no checks. getStylesItemType reports the element class of
 * that collection by passing IfcPresentationStyleSelect.class to d.a, independent of whether any
 * styles are set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPresentationStyleSelect;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcPresentationStyleAssignment implements b {
    private i<IfcPresentationStyleSelect> styles;

    @com.aspose.cad.internal.hk.b(a = 0)
    public i<IfcPresentationStyleSelect> getStyles() {
        return styles;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setStyles(i<IfcPresentationStyleSelect> value) {
        styles = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getStylesItemType() {
        return d.a(IfcPresentationStyleSelect.class);
    }
}
