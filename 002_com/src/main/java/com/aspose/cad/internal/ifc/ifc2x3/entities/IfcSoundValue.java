/*
 * Groups one sound measurement: a frequency paired with a level, given either as a time series or
 * as a single derived measure value. All three fields are plain references that are set
 * independently. Nothing here enforces that only one of the two level forms is present, so readers
 * should test both for null.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcDerivedMeasureValue;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcFrequencyMeasure;

public class IfcSoundValue extends IfcPropertySetDefinition implements b {
    private IfcTimeSeries soundLevelTimeSeries;
    private IfcFrequencyMeasure frequency;
    /**
     * This field is an alternative to soundLevelTimeSeries; the two are stored side by side.
     */
    private IfcDerivedMeasureValue soundLevelSingleValue;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcTimeSeries getSoundLevelTimeSeries() {
        return soundLevelTimeSeries;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setSoundLevelTimeSeries(IfcTimeSeries value) {
        soundLevelTimeSeries = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcFrequencyMeasure getFrequency() {
        return frequency;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setFrequency(IfcFrequencyMeasure value) {
        frequency = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcDerivedMeasureValue getSoundLevelSingleValue() {
        return soundLevelSingleValue;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setSoundLevelSingleValue(IfcDerivedMeasureValue value) {
        soundLevelSingleValue = value;
    }
}
