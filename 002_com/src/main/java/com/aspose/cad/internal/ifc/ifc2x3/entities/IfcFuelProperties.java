/*
 * Stores the fuel-related thermal and composition measures of a material on top of the material
 * properties superclass, each as its own typed wrapper value. Every field starts null and changes
 * only through its own setter, which stores the reference as given, with no conversion or range
 * check.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcHeatingValueMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcThermodynamicTemperatureMeasure;

public class IfcFuelProperties extends IfcMaterialProperties implements b {
    /**
     * A temperature-measure wrapper and not a raw number, so any unit handling belongs to that
     * type and not to this class.
     */
    private IfcThermodynamicTemperatureMeasure combustionTemperature;
    private IfcPositiveRatioMeasure carbonContent;
    /**
     * The lower and higher heating values share one measure type but are independent fields, and
     * nothing here derives or orders one from the other.
     */
    private IfcHeatingValueMeasure lowerHeatingValue;
    private IfcHeatingValueMeasure higherHeatingValue;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcThermodynamicTemperatureMeasure getCombustionTemperature() {
        return combustionTemperature;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setCombustionTemperature(IfcThermodynamicTemperatureMeasure value) {
        this.combustionTemperature = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveRatioMeasure getCarbonContent() {
        return carbonContent;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setCarbonContent(IfcPositiveRatioMeasure value) {
        this.carbonContent = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcHeatingValueMeasure getLowerHeatingValue() {
        return lowerHeatingValue;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setLowerHeatingValue(IfcHeatingValueMeasure value) {
        this.lowerHeatingValue = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcHeatingValueMeasure getHigherHeatingValue() {
        return higherHeatingValue;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setHigherHeatingValue(IfcHeatingValueMeasure value) {
        this.higherHeatingValue = value;
    }
}
