/*
 * Holds the moisture-related measures of a material as five fields, each read and written through
 * a plain getter and setter pair. The accessors do no checks and set no defaults, so any field
 * stays null until its setter runs. Every accessor carries an hk.b annotation whose index a runs
 * from 0 to 9 in declaration order, with each getter just before its setter. These fields are
 * added to whatever IfcMaterialProperties already carries.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIsothermalMoistureCapacityMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMoistureDiffusivityMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcVaporPermeabilityMeasure;

public class IfcHygroscopicMaterialProperties extends IfcMaterialProperties implements b {
    /**
     * The upper and lower resistance factors share the positive-ratio type but are stored
     * independently, and nothing in this class ties one to the other or compares them.
     */
    private IfcPositiveRatioMeasure upperVaporResistanceFactor;
    private IfcPositiveRatioMeasure lowerVaporResistanceFactor;
    /**
     * Moisture capacity, permeability and diffusivity each have their own measure type, so a value
     * of one kind cannot be passed to another's setter without a compile error.
     */
    private IfcIsothermalMoistureCapacityMeasure isothermalMoistureCapacity;
    private IfcVaporPermeabilityMeasure vaporPermeability;
    private IfcMoistureDiffusivityMeasure moistureDiffusivity;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveRatioMeasure getUpperVaporResistanceFactor() {
        return this.upperVaporResistanceFactor;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setUpperVaporResistanceFactor(IfcPositiveRatioMeasure value) {
        this.upperVaporResistanceFactor = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveRatioMeasure getLowerVaporResistanceFactor() {
        return this.lowerVaporResistanceFactor;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setLowerVaporResistanceFactor(IfcPositiveRatioMeasure value) {
        this.lowerVaporResistanceFactor = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcIsothermalMoistureCapacityMeasure getIsothermalMoistureCapacity() {
        return this.isothermalMoistureCapacity;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setIsothermalMoistureCapacity(IfcIsothermalMoistureCapacityMeasure value) {
        this.isothermalMoistureCapacity = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcVaporPermeabilityMeasure getVaporPermeability() {
        return this.vaporPermeability;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setVaporPermeability(IfcVaporPermeabilityMeasure value) {
        this.vaporPermeability = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcMoistureDiffusivityMeasure getMoistureDiffusivity() {
        return this.moistureDiffusivity;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setMoistureDiffusivity(IfcMoistureDiffusivityMeasure value) {
        this.moistureDiffusivity = value;
    }
}
