/*
 * Extends IfcEnergyConversionDeviceType with one IfcTubeBundleTypeEnum value, exposed by a getter
 * and setter that store and return the reference as given; it is null until set.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcTubeBundleTypeEnum;

/**
 * Entity class
 */
public class IfcTubeBundleType extends IfcEnergyConversionDeviceType implements b {


    private IfcTubeBundleTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcTubeBundleTypeEnum getPredefinedType() {
        return predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcTubeBundleTypeEnum value) {
        predefinedType = value;
    }
}
