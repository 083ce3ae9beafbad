/*
 * Adds a single predefined sensor type enum to the distribution control element type, kept in a
 * field with a plain getter and setter and null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcSensorTypeEnum;

public class IfcSensorType extends IfcDistributionControlElementType implements b {
    private IfcSensorTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcSensorTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcSensorTypeEnum predefinedType) {
        this.predefinedType = predefinedType;
    }
}
