package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcElementCompositionEnum;

/// <summary>
/// The proxy element provides a neutral container for non-standardized or unknown building elements. It is like any other building element 
/// allowed to appear in the spatial structure, nested into an optional aggregated decomposition hierarchy.
///</summary>
public class IfcBuildingElementProxy extends IfcBuildingElement
        implements b {
    /**
     * Null until set; the getter performs no default substitution.
     */
    private IfcElementCompositionEnum compositionType;

    /**
     * The a-values continue the per-class numbering that starts at 0.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcElementCompositionEnum getCompositionType() {
        return this.compositionType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCompositionType(IfcElementCompositionEnum value) {
        this.compositionType = value;
    }

}
