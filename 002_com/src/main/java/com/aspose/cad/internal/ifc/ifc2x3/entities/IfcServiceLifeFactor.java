/*
 * Extends a property set definition with a predefined factor type and three IfcMeasureValue
 * figures that give an upper, a most used and a lower value. Each field has one getter and one
 * setter, annotated with consecutive numbers from 0 to 7 in declaration order, and none of them
 * validates its input.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcServiceLifeFactorTypeEnum;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcMeasureValue;

public class IfcServiceLifeFactor extends IfcPropertySetDefinition implements b {
    private IfcServiceLifeFactorTypeEnum predefinedType;
    /**
     * The three values are independent fields, so nothing keeps lower at or below most used at or
     * below upper, and nothing requires all three to be the same kind of measure.
     */
    private IfcMeasureValue upperValue;
    private IfcMeasureValue mostUsedValue;
    private IfcMeasureValue lowerValue;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcServiceLifeFactorTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcServiceLifeFactorTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcMeasureValue getUpperValue() {
        return upperValue;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setUpperValue(IfcMeasureValue upperValue) {
        this.upperValue = upperValue;
    }

    @com.aspose.cad.internal.hk.b(a = 4)
    public IfcMeasureValue getMostUsedValue() {
        return mostUsedValue;
    }

    @com.aspose.cad.internal.hk.b(a = 5)
    public void setMostUsedValue(IfcMeasureValue mostUsedValue) {
        this.mostUsedValue = mostUsedValue;
    }

    @com.aspose.cad.internal.hk.b(a = 6)
    public IfcMeasureValue getLowerValue() {
        return lowerValue;
    }

    @com.aspose.cad.internal.hk.b(a = 7)
    public void setLowerValue(IfcMeasureValue lowerValue) {
        this.lowerValue = lowerValue;
    }
}
