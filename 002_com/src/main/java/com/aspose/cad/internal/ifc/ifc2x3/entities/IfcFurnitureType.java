package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcAssemblyPlaceEnum;

/**
 * Extends the furnishing element type with one assembly-place enum value, which the setter stores
 * as given and the getter returns unchanged; it is null until set.
 */
public class IfcFurnitureType extends IfcFurnishingElementType implements b {
    private IfcAssemblyPlaceEnum assemblyPlace;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcAssemblyPlaceEnum getAssemblyPlace() {
        return assemblyPlace;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setAssemblyPlace(IfcAssemblyPlaceEnum value) {
        this.assemblyPlace = value;
    }
}
