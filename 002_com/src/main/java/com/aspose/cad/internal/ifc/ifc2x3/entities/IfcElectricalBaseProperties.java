/*
 * Extends the energy properties with electrical ratings: the current type, input voltage and
 * frequency, two currents, two power inputs and an input phase count. Each value has its own
 * getter and setter, and no method reads any other field. Nothing is derived, validated or
 * cross-checked, so any combination of values can be stored. The object fields stay null until
 * set, while inputPhase, an int, starts at 0.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcElectricCurrentEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcElectricCurrentMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcElectricVoltageMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcFrequencyMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPowerMeasure;

public class IfcElectricalBaseProperties extends IfcEnergyProperties implements b {
    /**
     * Stores the enum as given; nothing ties it to the voltage or frequency values, so a caller
     * can pair any current type with any frequency.
     */
    private IfcElectricCurrentEnum electricCurrentType;
    private IfcElectricVoltageMeasure inputVoltage;
    private IfcFrequencyMeasure inputFrequency;
    /**
     * This field and minimumCircuitCurrent share one measure type and are set independently, so no
     * order between the two values is enforced.
     */
    private IfcElectricCurrentMeasure fullLoadCurrent;
    private IfcElectricCurrentMeasure minimumCircuitCurrent;
    /**
     * This field and ratedPowerInput are likewise independent; a rated input above the maximum is
     * accepted without complaint.
     */
    private IfcPowerMeasure maximumPowerInput;
    private IfcPowerMeasure ratedPowerInput;
    /**
     * As the only primitive field, this reads 0 until set, so an unset phase and a phase count of
     * 0 look the same; any int, negative included, is accepted.
     */
    private int inputPhase;


    /**
     * The annotation values run from 0 to 15 over the eight getter and setter pairs in field
     * order, getters even and setters odd.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcElectricCurrentEnum getElectricCurrentType() {
        return electricCurrentType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setElectricCurrentType(IfcElectricCurrentEnum value) {
        this.electricCurrentType = value;
    }


    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcElectricVoltageMeasure getInputVoltage() {
        return inputVoltage;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setInputVoltage(IfcElectricVoltageMeasure value) {
        this.inputVoltage = value;
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcFrequencyMeasure getInputFrequency() {
        return inputFrequency;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setInputFrequency(IfcFrequencyMeasure value) {
        this.inputFrequency = value;
    }


    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcElectricCurrentMeasure getFullLoadCurrent() {
        return fullLoadCurrent;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setFullLoadCurrent(IfcElectricCurrentMeasure value) {
        this.fullLoadCurrent = value;
    }


    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcElectricCurrentMeasure getMinimumCircuitCurrent() {
        return minimumCircuitCurrent;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setMinimumCircuitCurrent(IfcElectricCurrentMeasure value) {
        this.minimumCircuitCurrent = value;
    }


    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcPowerMeasure getMaximumPowerInput() {
        return maximumPowerInput;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setMaximumPowerInput(IfcPowerMeasure value) {
        this.maximumPowerInput = value;
    }


    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcPowerMeasure getRatedPowerInput() {
        return ratedPowerInput;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setRatedPowerInput(IfcPowerMeasure value) {
        this.ratedPowerInput = value;
    }


    /**
     * Returns the primitive directly, so callers never receive null here, unlike the other
     * getters.
     */
    @com.aspose.cad.internal.hk.b(a = 14)
    public int getInputPhase() {
        return inputPhase;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setInputPhase(int value) {
        this.inputPhase = value;
    }
}
