package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

/**
 * Extends IfcRelDefinesByProperties with a list of overriding properties. Numbering restarts at 0
 * in this class.
 */
public class IfcRelOverridesProperties extends IfcRelDefinesByProperties implements b
{
    /**
     * Held by reference. Null until set.
     */
    private i<IfcProperty> overridingProperties;

    /**
     * Gets the overriding properties.
     *
     * @return the overriding properties.
     */
    @com.aspose.cad.internal.hk.b(a = 0)
	public i<IfcProperty> getOverridingProperties() {
        return this.overridingProperties;
    }

    /**
     * Sets the overriding properties.
     *
     * @param value the overriding properties.
     */
    @com.aspose.cad.internal.hk.b(a = 1)
    public void setOverridingProperties(i<IfcProperty> value) {
        // Stores the given list directly, without a copy or null check.
        this.overridingProperties = value;
    }

    /**
     * Gets the overriding properties item type.
     *
     * @return the overriding properties item type.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public bd getOverridingPropertiesItemType()
    {
        return d.a(IfcProperty.class);
    }
}
