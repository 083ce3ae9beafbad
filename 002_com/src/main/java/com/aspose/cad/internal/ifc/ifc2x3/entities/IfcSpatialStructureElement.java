/*
 * Abstract base for spatial elements such as IfcSite and IfcSpace that adds a long name label and
 * a composition type enum to IfcProduct. Subclasses declare their own accessors with annotation
 * values that also start at 0, so the values are unique only within one class, not across the
 * hierarchy.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcElementCompositionEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public abstract class IfcSpatialStructureElement extends IfcProduct implements b {
    private IfcLabel longName;
    private IfcElementCompositionEnum compositionType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getLongName() {
        return longName;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setLongName(IfcLabel value) {
        longName = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcElementCompositionEnum getCompositionType() {
        return compositionType;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setCompositionType(IfcElementCompositionEnum value) {
        compositionType = value;
    }
}
