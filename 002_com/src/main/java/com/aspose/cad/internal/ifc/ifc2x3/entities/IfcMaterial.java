/*
 * Names a material through a single IfcLabel field that the setter stores and the getter returns
 * as the same reference.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public class IfcMaterial implements b {
    private IfcLabel name;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return this.name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(IfcLabel value) {
        this.name = value;
    }
}
