package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Adds a type object to the inherited related objects. Numbering restarts at 0 here.
 */
public class IfcRelDefinesByType extends IfcRelDefines implements b
{
    /**
     * Null until set. The setter accepts any value, null included.
     */
    private IfcTypeObject relatingType;

    /**
     * Gets the relating type.
     *
     * @return the relating type.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcTypeObject getRelatingType() {
        return this.relatingType;
    }

    /**
     * Sets the relating type.
     *
     * @param value the relating type.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingType(IfcTypeObject value) {
        this.relatingType = value;
    }
}
