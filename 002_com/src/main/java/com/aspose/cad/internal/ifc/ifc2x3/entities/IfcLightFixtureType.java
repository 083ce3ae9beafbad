/*
 * Extends IfcFlowTerminalType with one enumerated predefined type behind a plain getter and setter
 * annotated 0 and 1; a new instance leaves it null until the setter runs.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.enums.IfcLightFixtureTypeEnum;

public class IfcLightFixtureType extends IfcFlowTerminalType implements b {
    private IfcLightFixtureTypeEnum predefinedType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLightFixtureTypeEnum getPredefinedType() {
        return this.predefinedType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setPredefinedType(IfcLightFixtureTypeEnum value) {
        this.predefinedType = value;
    }
}
