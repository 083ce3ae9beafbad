/*
 * Product representation tied to one IfcMaterial, adding only a representedMaterial reference to
 * what IfcProductRepresentation provides.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcMaterialDefinitionRepresentation extends IfcProductRepresentation implements b {
    private IfcMaterial representedMaterial;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMaterial getRepresentedMaterial() {
        return this.representedMaterial;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRepresentedMaterial(IfcMaterial value) {
        this.representedMaterial = value;
    }
}
