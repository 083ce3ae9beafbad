/*
 * Abstract base holding only the material reference that the material property subclasses, such as
 * IfcMechanicalMaterialProperties, inherit.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public abstract class IfcMaterialProperties implements b {
    private IfcMaterial material;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMaterial getMaterial() {
        return this.material;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setMaterial(IfcMaterial value) {
        this.material = value;
    }
}
