/*
 * Abstract base for boundary conditions; it carries only an optional name label, which subclasses
 * extend with stiffness values.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public abstract class IfcBoundaryCondition implements b {
    private IfcLabel name;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }
}
