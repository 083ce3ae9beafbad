/*
 * Property that groups other properties under a usage name. The nested properties are held in an i
 * of IfcProperty, so a complex property can contain other complex properties.
 * hasPropertiesItemType names that element class through d.a.
 */
package com.aspose.cad.internal.ifc.ifc2x3.entities;

import com.aspose.cad.internal.F.bd;
import com.aspose.cad.internal.eL.d;
import com.aspose.cad.internal.hp.b;
import com.aspose.cad.internal.ifc.ifc2x3.types.IfcIdentifier;
import com.belvovio.metadata.internal.c.a.cd.sy.collections.Generic.i;

public class IfcComplexProperty extends IfcProperty implements b
{
    private IfcIdentifier usageName;
    private i<IfcProperty> properties;

    @com.aspose.cad.internal.hk.b(a = 0)
    public IfcIdentifier getUsageName()
    {
        return usageName;
    }

    @com.aspose.cad.internal.hk.b(a = 1)
    public void setUsageName(IfcIdentifier value)
    {
        usageName = value;
    }


    /**
     * The getter is named hasProperties while the setter is setProperties; both use the same
     * properties field.
     */
    @com.aspose.cad.internal.hk.b(a = 2)
    public i<IfcProperty> hasProperties()
    {
        return properties;
    }

    @com.aspose.cad.internal.hk.b(a = 3)
    public void setProperties(i<IfcProperty> value)
    {
        properties = value;
    }


    @com.aspose.cad.internal.hk.b(a = 4)
    public bd hasPropertiesItemType()
    {
        // Refers to the same IfcProperty class as the properties field's element type.
        return d.a(IfcProperty.class);
    }
}
