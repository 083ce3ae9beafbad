/*
 * Extends IfcMaterialProperties with nine optical ratio values, all of type
 * IfcPositiveRatioMeasure, covering transmittance, emissivity and reflectance. Each value has a
 * getter and a setter that store and return the reference unchanged. No range is enforced and no
 * relation between values is checked here, so every field is independent and reads as null until
 * set. The accessors carry annotation numbers 0 through 17, getter before setter, in field
 * declaration order.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;

public class IfcOpticalMaterialProperties extends IfcMaterialProperties implements b {
    /**
     * The three transmittance fields come first and take accessor numbers 0 to 5; setting one
     * never changes another.
     */
    private IfcPositiveRatioMeasure visibleTransmittance;
    private IfcPositiveRatioMeasure solarTransmittance;
    private IfcPositiveRatioMeasure thermalIrTransmittance;
    /**
     * Emissivity is stored back before front, and the reflectance pairs below do not share one
     * order: visible goes back then front, while solar goes front then back.
     */
    private IfcPositiveRatioMeasure thermalIrEmissivityBack;
    private IfcPositiveRatioMeasure thermalIrEmissivityFront;
    private IfcPositiveRatioMeasure visibleReflectanceBack;
    private IfcPositiveRatioMeasure visibleReflectanceFront;
    private IfcPositiveRatioMeasure solarReflectanceFront;
    private IfcPositiveRatioMeasure solarReflectanceBack;

    /**
     * Getter numbers are even and setter numbers odd, and each pair starts one step past the
     * previous field's setter.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveRatioMeasure getVisibleTransmittance() {
        return this.visibleTransmittance;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setVisibleTransmittance(IfcPositiveRatioMeasure value) {
        this.visibleTransmittance = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcPositiveRatioMeasure getSolarTransmittance() {
        return this.solarTransmittance;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setSolarTransmittance(IfcPositiveRatioMeasure value) {
        this.solarTransmittance = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPositiveRatioMeasure getThermalIrTransmittance() {
        return this.thermalIrTransmittance;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setThermalIrTransmittance(IfcPositiveRatioMeasure value) {
        this.thermalIrTransmittance = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcPositiveRatioMeasure getThermalIrEmissivityBack() {
        return this.thermalIrEmissivityBack;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setThermalIrEmissivityBack(IfcPositiveRatioMeasure value) {
        this.thermalIrEmissivityBack = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcPositiveRatioMeasure getThermalIrEmissivityFront() {
        return this.thermalIrEmissivityFront;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setThermalIrEmissivityFront(IfcPositiveRatioMeasure value) {
        this.thermalIrEmissivityFront = value;
    }

    /**
     * Visible reflectance follows its field order, so back takes 10 and 11 ahead of front at 12
     * and 13.
     */
    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcPositiveRatioMeasure getVisibleReflectanceBack() {
        return this.visibleReflectanceBack;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setVisibleReflectanceBack(IfcPositiveRatioMeasure value) {
        this.visibleReflectanceBack = value;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcPositiveRatioMeasure getVisibleReflectanceFront() {
        return this.visibleReflectanceFront;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setVisibleReflectanceFront(IfcPositiveRatioMeasure value) {
        this.visibleReflectanceFront = value;
    }

    /**
     * Solar reflectance reverses that order, with front at 14 and 15 ahead of back at 16 and 17;
     * the numbers track declaration order, not a fixed front-back rule.
     */
    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcPositiveRatioMeasure getSolarReflectanceFront() {
        return this.solarReflectanceFront;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setSolarReflectanceFront(IfcPositiveRatioMeasure value) {
        this.solarReflectanceFront = value;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public IfcPositiveRatioMeasure getSolarReflectanceBack() {
        return this.solarReflectanceBack;
    }

    @com.aspose.cad.internal.hk.b(a = 17)
    public void setSolarReflectanceBack(IfcPositiveRatioMeasure value) {
        this.solarReflectanceBack = value;
    }
}
