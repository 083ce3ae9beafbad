/*
 * Holds a foreground and a background IfcColour through getter/setter pairs without validation;
 * either may be left null, and the two are never checked against each other.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcColour;

public class IfcTextStyleForDefinedFont implements b {
    private IfcColour colour;
    private IfcColour backgroundColour;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcColour getColour() {
        return this.colour;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setColour(IfcColour value) {
        this.colour = value;
    }

    @com.aspose.cad.internal.hk.b(a = 2)
    public IfcColour getBackgroundColour() {
        return this.backgroundColour;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setBackgroundColour(IfcColour value) {
        this.backgroundColour = value;
    }
}
