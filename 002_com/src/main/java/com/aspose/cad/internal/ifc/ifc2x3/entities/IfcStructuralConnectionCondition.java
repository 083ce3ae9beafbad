/*
 * Abstract root, extending no class here, that carries only a name label. Subclasses inherit
 * getName and setName, numbered a = 0 and a = 1.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public abstract class IfcStructuralConnectionCondition implements b {
    private IfcLabel name;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getName() {
        return name;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setName(final IfcLabel value) {
        name = value;
    }
}
