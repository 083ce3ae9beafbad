package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.hp.b;

/**
 * Adds a property set to the objects inherited from IfcRelDefines. Its a values start again at 0
 * in this class.
 */
public class IfcRelDefinesByProperties extends IfcRelDefines implements b
{
    /**
     * Null until set. No check links it to the related objects.
     */
    private IfcPropertySetDefinition relatingPropertyDefinition;

    /**
     * Gets the relating property definition.
     *
     * @return the relating property definition.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public IfcPropertySetDefinition getRelatingPropertyDefinition() {
        return this.relatingPropertyDefinition;
    }

    /**
     * Sets the relating property definition.
     *
     * @param value the relating property definition.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setRelatingPropertyDefinition(IfcPropertySetDefinition value) {
        this.relatingPropertyDefinition = value;
    }
}
