/*
 * Adds a single identifier value to the inherited distribution element state, which its getter and
 * setter store and return unchanged.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;

public class IfcDistributionControlElement extends IfcDistributionElement implements b {

    /**
     * Stays null until set; the setter accepts null and replaces any earlier value.
     */
    private IfcIdentifier controlElementId;

    /**
     * Attribute ControlElementId of TYPE IfcIdentifier
     */
    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getControlElementId() {
        return this.controlElementId;
    }

    /**
     * Attribute ControlElementId of TYPE IfcIdentifier
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setControlElementId(IfcIdentifier value) {
        this.controlElementId = value;
    }
}
