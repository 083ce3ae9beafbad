/*
 * Stores one material layer as three independent mutable fields (the material, the layer thickness
 * and the ventilated value), each reached through its own getter and setter with no checking or
 * defaulting.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLogical;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveLengthMeasure;

public class IfcMaterialLayer implements b {
    private IfcMaterial material;
    private IfcPositiveLengthMeasure layerThickness;
    private IfcLogical ventilated;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcMaterial getMaterial() {
        return this.material;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setMaterial(IfcMaterial value) {
        this.material = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveLengthMeasure getLayerThickness() {
        return this.layerThickness;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLayerThickness(IfcPositiveLengthMeasure value) {
        this.layerThickness = value;
    }

    /**
     * Despite the is-prefix, this returns the stored IfcLogical object rather than a primitive
     * boolean, and it yields null until setVentilated has been called.
     */
    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcLogical isVentilated() {
        return this.ventilated;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setVentilated(IfcLogical value) {
        this.ventilated = value;
    }
}
