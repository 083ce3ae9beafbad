/*
 * Extends IfcPresentationStyle, as IfcSurfaceStyle does, but holds only StyleOfSymbol, typed
 * IfcSymbolStyleSelect, which is stored and returned by reference.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSymbolStyleSelect;

public class IfcSymbolStyle extends IfcPresentationStyle implements b
{
    private IfcSymbolStyleSelect StyleOfSymbol;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSymbolStyleSelect getStyleOfSymbol() {
        return StyleOfSymbol;
    }
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setStyleOfSymbol(IfcSymbolStyleSelect value) {
        StyleOfSymbol = value;
    }

}
