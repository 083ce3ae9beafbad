/*
 * Links one representation item to a list of presentation style assignments and a label. Each has
 * a getter and a setter, and one more method reports the list's element type.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * The presentation style assignment of named styles and post-defined
 * presentation styles to geometric representations.
 */
public class IfcStyledItem extends IfcRepresentationItem implements b {

    private IfcRepresentationItem item;
    /**
     * The list is held by reference, so changes made through getStyles reach the same list that
     * was set. It is null until setStyles runs.
     */
    private i<IfcPresentationStyleAssignment> styles;
    private IfcLabel name;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcRepresentationItem getItem() {
        return item;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setItem(IfcRepresentationItem item) {
        this.item = item;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcPresentationStyleAssignment> getStyles() {
        return styles;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setStyles(i<IfcPresentationStyleAssignment> styles) {
        this.styles = styles;
    }

    /**
     * Builds its result on each call from the IfcPresentationStyleAssignment class literal,
     * matching the list's element type. Because it sits between the style accessors and the name
     * accessors, getName is numbered 5 and setName 6.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public bd getStylesItemType() {
        return d.a(IfcPresentationStyleAssignment.class);
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public IfcLabel getName() {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public void setName(IfcLabel name) {
        this.name = name;
    }
}
