/*
 * Property set that describes a thermal load on a space. It records the load's source and type as
 * enums, how the value was obtained, an applicable ratio, minimum and maximum power, a time series
 * of values, and free-text labels and a description. The ten fields are exposed through twenty
 * annotated accessors, each getter followed by its setter, numbered 0 to 19 in field order. No
 * setter validates its value or relates it to another field, so every value, including null, is
 * stored as passed.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcPropertySourceEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcThermalLoadSourceEnum;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcThermalLoadTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcPowerMeasure;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcText;

public class IfcSpaceThermalLoadProperties extends IfcPropertySetDefinition implements b {
    /**
     * Typed as a positive ratio measure, but no range check is made when it is set.
     */
    private IfcPositiveRatioMeasure applicableValueRatio;
    /**
     * The enum source has a free-text companion in userDefinedThermalLoadSource; the two are
     * stored separately, and neither setter changes the other field.
     */
    private IfcThermalLoadSourceEnum thermalLoadSource;
    /**
     * Paired in the same way with userDefinedPropertySource; setting one leaves the other
     * unchanged.
     */
    private IfcPropertySourceEnum propertySource;
    private IfcText sourceDescription;
    /**
     * maximumValue and minimumValue are separate power measures whose order is not enforced, so a
     * minimum above the maximum is kept as given.
     */
    private IfcPowerMeasure maximumValue;
    private IfcPowerMeasure minimumValue;
    /**
     * Held by reference and independent of the minimum and maximum values, so a load can carry
     * both a time series and bounds.
     */
    private IfcTimeSeries thermalLoadTimeSeriesValues;
    private IfcLabel userDefinedThermalLoadSource;
    private IfcLabel userDefinedPropertySource;
    /**
     * The field at position n, counting from 0, gets getter value 2n and setter value 2n+1. For
     * example, maximumValue at position 4 gets 8 and 9, and thermalLoadType, the last field at
     * position 9, gets 18 and 19.
     */
    private IfcThermalLoadTypeEnum thermalLoadType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcPositiveRatioMeasure getApplicableValueRatio() {
        return applicableValueRatio;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setApplicableValueRatio(IfcPositiveRatioMeasure value) {
        applicableValueRatio = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcThermalLoadSourceEnum getThermalLoadSource() {
        return thermalLoadSource;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setThermalLoadSource(IfcThermalLoadSourceEnum value) {
        thermalLoadSource = value;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcPropertySourceEnum getPropertySource() {
        return propertySource;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setPropertySource(IfcPropertySourceEnum value) {
        propertySource = value;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcText getSourceDescription() {
        return sourceDescription;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setSourceDescription(IfcText value) {
        sourceDescription = value;
    }

    @com.aspose.cad.internal.hk.b(a = 8)
    public IfcPowerMeasure getMaximumValue() {
        return maximumValue;
    }

    @com.aspose.cad.internal.hk.b(a = 9)
    public void setMaximumValue(IfcPowerMeasure value) {
        maximumValue = value;
    }

    @com.aspose.cad.internal.hk.b(a = 10)
    public IfcPowerMeasure getMinimumValue() {
        return minimumValue;
    }

    @com.aspose.cad.internal.hk.b(a = 11)
    public void setMinimumValue(IfcPowerMeasure value) {
        minimumValue = value;
    }

    @com.aspose.cad.internal.hk.b(a = 12)
    public IfcTimeSeries getThermalLoadTimeSeriesValues() {
        return thermalLoadTimeSeriesValues;
    }

    @com.aspose.cad.internal.hk.b(a = 13)
    public void setThermalLoadTimeSeriesValues(IfcTimeSeries value) {
        thermalLoadTimeSeriesValues = value;
    }

    @com.aspose.cad.internal.hk.b(a = 14)
    public IfcLabel getUserDefinedThermalLoadSource() {
        return userDefinedThermalLoadSource;
    }

    @com.aspose.cad.internal.hk.b(a = 15)
    public void setUserDefinedThermalLoadSource(IfcLabel value) {
        userDefinedThermalLoadSource = value;
    }

    @com.aspose.cad.internal.hk.b(a = 16)
    public IfcLabel getUserDefinedPropertySource() {
        return userDefinedPropertySource;
    }

    @com.aspose.cad.internal.hk.b(a = 17)
    public void setUserDefinedPropertySource(IfcLabel value) {
        userDefinedPropertySource = value;
    }

    @com.aspose.cad.internal.hk.b(a = 18)
    public IfcThermalLoadTypeEnum getThermalLoadType() {
        return thermalLoadType;
    }

    @com.aspose.cad.internal.hk.b(a = 19)
    public void setThermalLoadType(IfcThermalLoadTypeEnum value) {
        thermalLoadType = value;
    }
}
