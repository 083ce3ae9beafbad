package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcCooledBeamTypeEnum;

/** <summary>A cooled beam is an energy conversion element used to cool air.
 * The IfcCooledBeamType defines a standard type for an IfcCooledBeam.
 * </summary>
 */
public class IfcCooledBeamType extends IfcEnergyConversionDeviceType implements b {
    /** <summary>An identification of predefined types of a cooled beam type element from which the type required may be set.</summary>
     */
    private IfcCooledBeamTypeEnum predefinedType;

    /** <summary>An identification of predefined types of a cooled beam type element from which the type required may be set.</summary>
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcCooledBeamTypeEnum getPredefinedType() {
        // The predefined type is null when unset, so callers must check it before use.
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcCooledBeamTypeEnum value) {
        this.predefinedType = value;
    }
}
