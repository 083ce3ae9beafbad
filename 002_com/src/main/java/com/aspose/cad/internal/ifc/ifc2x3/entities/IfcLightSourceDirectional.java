/*
 * Concrete light source that adds one IfcDirection orientation to the inherited fields, with its
 * own accessor annotations restarting at 0 and 1.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

public class IfcLightSourceDirectional extends IfcLightSource implements b {
    private IfcDirection orientation;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcDirection getOrientation() {
        return this.orientation;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setOrientation(IfcDirection value) {
        this.orientation = value;
    }
}
