/*
 * Abstract layer over IfcObjectDefinition that adds only an object-type label, stored as given and
 * null until setObjectType is called.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcLabel;

public abstract class IfcObject extends IfcObjectDefinition implements b {
    private IfcLabel objectType;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcLabel getObjectType() {
        return this.objectType;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setObjectType(IfcLabel value) {
        this.objectType = value;
    }
}
