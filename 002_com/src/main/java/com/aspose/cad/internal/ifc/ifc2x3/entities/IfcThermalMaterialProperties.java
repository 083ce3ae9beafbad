/*
 * Adds four thermal quantities to IfcMaterialProperties, each in its own measure type and reached
 * through getter/setter pairs. Values pass through untouched: there is no range check, no unit
 * conversion and no null guard.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcSpecificHeatCapacityMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcThermalConductivityMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcThermodynamicTemperatureMeasure;

public class IfcThermalMaterialProperties extends IfcMaterialProperties implements b {
    private IfcSpecificHeatCapacityMeasure specificHeatCapacity;
    /**
     * Boiling and freezing point share IfcThermodynamicTemperatureMeasure and are never compared,
     * so a freezing point above the boiling point is stored as it is.
     */
    private IfcThermodynamicTemperatureMeasure boilingPoint;
    private IfcThermodynamicTemperatureMeasure freezingPoint;
    private IfcThermalConductivityMeasure thermalConductivity;

    /**
     * The annotation numbers start again at 0 here, even though the class extends
     * IfcMaterialProperties.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSpecificHeatCapacityMeasure getSpecificHeatCapacity() {
        return this.specificHeatCapacity;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSpecificHeatCapacity(IfcSpecificHeatCapacityMeasure value) {
        this.specificHeatCapacity = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcThermodynamicTemperatureMeasure getBoilingPoint() {
        return this.boilingPoint;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setBoilingPoint(IfcThermodynamicTemperatureMeasure value) {
        this.boilingPoint = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcThermodynamicTemperatureMeasure getFreezingPoint() {
        return this.freezingPoint;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setFreezingPoint(IfcThermodynamicTemperatureMeasure value) {
        this.freezingPoint = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcThermalConductivityMeasure getThermalConductivity() {
        return this.thermalConductivity;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setThermalConductivity(IfcThermalConductivityMeasure value) {
        this.thermalConductivity = value;
    }
}
